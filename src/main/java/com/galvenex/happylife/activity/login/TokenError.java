/*
 * Puts the app back into a logged-out state after a token error: tokenError overwrites the login
 * preferences. Both tokenOld variants also show a token toast and open LoginActivity for result
 * 1001 from the activity held by MainService.getActivity1(), so that activity receives the login
 * result. tokenOldFinish also finishes the calling context, which must be an Activity.
 */
package com.galvenex.happylife.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;

public class TokenError {

    public static void tokenError(Context context){
        // Mirrors LoginActivity.keepLoginData: the two flags get logged-out values and the six
        // profile keys are blanked.
        SharedUtils.setStringPrefs(context, "isOnline", "notonline");
        SharedUtils.setStringPrefs(context, "islogin","false");
        SharedUtils.setStringPrefs(context, "nickname", "");
        SharedUtils.setStringPrefs(context, "uid","");
        SharedUtils.setStringPrefs(context, "token", "");
        SharedUtils.setStringPrefs(context, "mobile", "");
        SharedUtils.setStringPrefs(context, "avatar", "");
        SharedUtils.setStringPrefs(context, "realname", "");
    }

    /**
     * token错误后，关闭当前activity
     */
    public static void tokenOldFinish(Context context){
        Toast.makeText(context, R.string.token_error, Toast.LENGTH_SHORT).show();
        tokenError(context);
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity)MainService.getActivity1().getContext()).startActivityForResult(intent,1001);
        ((Activity)context).finish();
    }

    /**
     * token错误后，不关闭当前activity
     */
    public static void tokenOld(Context context){
        Toast.makeText(context,R.string.token_error,Toast.LENGTH_SHORT).show();
        tokenError(context);
        Intent intent = new Intent(context,LoginActivity.class);
        ((Activity)MainService.getActivity1().getContext()).startActivityForResult(intent,1001);
    }
}
