package com.galvenex.happylife.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.galvenex.happylife.main.activity.MainActivity;

/**
 * 推送接收: the app's JPush receiver. A tapped notification opens MainActivity with the
 * notification's extras (it looks the push up by their flag); a custom message is broadcast
 * inside the app, through PushManager, to MainActivity's MessageReceiver.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent open = new Intent(context, MainActivity.class);
            open.putExtras(intent);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(open);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent message = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            message.putExtra("message", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            message.putExtra("extras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            PushManager.getInstance(context).sendBroadcast(message);
        }
    }
}
