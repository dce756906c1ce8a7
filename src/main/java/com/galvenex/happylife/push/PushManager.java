/*
 * Sends and receives the app's in-process broadcasts through LocalBroadcastManager, so push
 * messages reach registered receivers without leaving the app.
 */
package com.galvenex.happylife.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 推送消息的广播: custom push messages are broadcast inside the app, to the receivers
 * registered here.
 */
public class PushManager {
    private LocalBroadcastManager broadcastManager;

    private PushManager(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Each call makes a new wrapper, but LocalBroadcastManager.getInstance returns one shared
     * manager per process. A receiver registered through one wrapper therefore gets broadcasts
     * sent through any other.
     */
    public static PushManager getInstance(Context context) {
        return new PushManager(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        broadcastManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Delivery is asynchronous, on the main thread, and only to receivers registered through this
     * manager whose filter matches.
     */
    public void sendBroadcast(Intent intent) {
        broadcastManager.sendBroadcast(intent);
    }
}
