/*
 * Polls the server for friend requests while the service runs. A Runnable on the main-thread
 * Handler runs once at onCreate and then reschedules itself every PERIOD. Each run that finds a
 * stored token fires checkFriend on the io scheduler and reads the reply on the main thread; a
 * code of "1000" posts AddMsgEvent on the default EventBus. onDestroy stops the loop and disposes
 * the last request.
 */
package com.galvenex.happylife.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.galvenex.happylife.bean.event.AddMsgEvent;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.http.api.ApiClient;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 好友请求: while it runs, asks the server every 30 s whether someone asked to be the logged-in
 * user's friend (code 1000), and then posts AddMsgEvent.
 */
public class CheckAddFriendService extends Service {
    /**
     * 30 * 1000 = 30000 ms between the start of one check and the next.
     */
    private static final long PERIOD = 30 * 1000;
    /**
     * Created with the service, so on the main thread, which means check always runs on the main
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the most recent subscription; each tick replaces it.
     */
    private Disposable request;

    private Runnable check = new Runnable() {
        @Override
        public void run() {
            // With no token (the default "" here) no request is made, but the loop still
            // reschedules below, so polling resumes by itself once a token is saved.
            String token = Prefs.getString("token", "");
            if (!TextUtils.isEmpty(token)) {
                request = ApiClient.getService().checkFriend(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Code>() {
                            @Override
                            public void accept(Code code) throws Exception {
                                if (code.code.equals("1000")) {
                                    EventBus.getDefault().post(new AddMsgEvent());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
            }
            // Rescheduled whether or not a request went out, so the loop runs until onDestroy
            // removes it.
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // post rather than postDelayed, so the first check happens at once instead of after 30 s.
        handler.post(check);
    }

    @Override
    public void onDestroy() {
        // Callbacks are removed first so no new request can start after the current one is
        // disposed.
        handler.removeCallbacks(check);
        if (request != null) {
            request.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service has to be started.
        return null;
    }
}
