/*
 * Ends a login session by resetting the preference keys LoginActivity writes. On an expired token
 * it shows a toast, tells the user center to log out, clears those keys and opens LoginActivity.
 */
package com.galvenex.happylife.anewproject.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.utils.SharedUtils;

//退出登录数据
public class LoginData {
    //退出登录
    public static void logout(Context context) {
        // Keys are overwritten with "notonline", "false" and empty strings rather than removed.
        SharedUtils.setStringPrefs(context, "isOnline", "notonline");
        SharedUtils.setStringPrefs(context, "islogin", "false");//是否登录
        SharedUtils.setStringPrefs(context, "nickname","");
        SharedUtils.setStringPrefs(context, "uid", "");
        SharedUtils.setStringPrefs(context, "token", "");
        SharedUtils.setStringPrefs(context, "mobile", "");
        SharedUtils.setStringPrefs(context, "avatar", "");
        SharedUtils.setStringPrefs(context, "realname", "");

    }
    //token值错误
    public static void tokenError(Context context)
    {
        Toast.makeText(context,"登录过期", Toast.LENGTH_SHORT).show();
        // The user center is told before the preferences are reset.
        MainService2.getUserCenterActivity().logout();
        logout(context);

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        ((Activity)context).finish();
    }
    /**
     * The flag lets a caller keep its current screen open. The one-argument version always casts
     * context to Activity, so it needs an Activity.
     */
    public static void tokenError(Context context,boolean isFinish)
    {
        Toast.makeText(context,"登录过期", Toast.LENGTH_SHORT).show();
        MainService2.getUserCenterActivity().logout();
        logout(context);

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        if(isFinish)
        {
            ((Activity)context).finish();
        }

    }
}
