/*
 * Registers a push alias with the JPush SDK through a Handler. setAlias only posts a message. The
 * handler then calls setAliasAndTags with null tags and mAliasCallback, and the callback logs the
 * outcome. On a timeout code the same alias is posted again after a delay, so retries repeat for
 * as long as timeouts keep coming back.
 */
package com.galvenex.happylife.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galvenex.happylife.logger.Logger;

import java.util.Set;

public class JPush {

    private Context context;
    public JPush(Context context) {
        this.context = context;
    }

    /**
     * 极光推送自定义的消息短别名
     */
    public void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private static final int MSG_SET_ALIAS = 1001;

    /**
     * The SDK calls this with the result code and the alias it was asked to set.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Logger.e(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.e(logs);
                    // The 1000 * 60 delay is 60000 ms. Reposting the same alias starts another
                    // attempt through handleMessage.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Logger.e(logs);
            }
        }

    };
    /**
     * A Handler built without a Looper argument binds to the thread that constructs JPush, so that
     * thread needs a Looper. Declaring it after mAliasCallback is fine because it is only read
     * once a message is handled.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Logger.e("Set alias in handler.");
                    // The application context is passed so the SDK call is not tied to the
                    // caller's context.
                    JPushInterface.setAliasAndTags(context.getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Logger.e("Unhandled msg - " + msg.what);
            }
        }
    };
}
