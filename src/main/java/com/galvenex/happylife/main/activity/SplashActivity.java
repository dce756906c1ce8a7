/*
 * Splash screen that moves to MainActivity after five seconds, on a tap through turnClick, or at
 * once if reading the cached adverts fails. It clears the "refreshshequ" flag, then reads adverts
 * cached under "homeadvertise" on an io thread. It keeps the adverts whose page is "guide" and
 * shows them in advertView. Every exit goes through navigateToMain, whose finished flag makes sure
 * MainActivity is started only once.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.network.GetAdvertisementJson;
import com.galvenex.happylife.databinding.SplashBinding;
import com.galvenex.happylife.main.adapter.AdvertAdapter;
import com.galvenex.happylife.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Message 0 is the five-second timeout; onDestroy and navigateToMain remove it so it cannot
     * fire after the screen is gone or has already moved on.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            navigateToMain();
        }
    };
    private boolean finished;
    private SplashBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        resetRefreshFlag();
        loadAdvertisements();
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(0);
        super.onDestroy();
    }

    private void resetRefreshFlag() {
        Prefs.putBoolean("refreshshequ", false);
    }

    private void loadAdvertisements() {
        Observable.create(new ObservableOnSubscribe<List<GetAdvertisementJson.Data>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GetAdvertisementJson.Data>> emitter) throws Exception {
                final List<GetAdvertisementJson.Data> advertisements = (List<GetAdvertisementJson.Data>) Prefs.readObject("homeadvertise");
                List<GetAdvertisementJson.Data> guides = new ArrayList<>();
                // With no cached adverts nothing is emitted, so advertView is not made visible and
                // only the timeout or a tap moves on.
                if (advertisements != null && advertisements.size() != 0) {
                    for (int i = 0; i < advertisements.size(); i++) {
                        // A cached advert whose page is null throws here, which reaches the error
                        // consumer and leaves the splash at once.
                        if (advertisements.get(i).page.equals("guide")) {
                            guides.add(advertisements.get(i));
                        }
                    }
                    emitter.onNext(guides);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GetAdvertisementJson.Data>>() {
                    @Override
                    public void accept(List<GetAdvertisementJson.Data> datas) throws Exception {
                        // Adverts exist but none belong to the guide page: the list is empty and
                        // the view also stays hidden.
                        if (datas != null && datas.size() != 0) {
                            AdvertAdapter advertAdapter = new AdvertAdapter(SplashActivity.this, datas);
                            binding.advertView.setAdapter(advertAdapter);
                            binding.advertView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        navigateToMain();
                    }
                });
    }

    public void navigateToMain() {
        // Drops the pending timeout first, so a tap or an error does not leave a second call
        // queued.
        handler.removeMessages(0);
        // Guards against the timeout, an error and a tap each starting MainActivity.
        if (!finished) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            finished = true;
        }
    }

    public void turnClick(View view) {
        navigateToMain();
    }
}
