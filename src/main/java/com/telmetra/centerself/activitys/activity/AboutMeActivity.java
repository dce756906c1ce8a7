/*
 * Shows an about text fetched from the server. On creation it binds the views, makes the back icon
 * close the screen, then posts the saved token to the about endpoint. A parsed reply with code
 * 1000 puts its data text into the text view. The literal reply "Error" shows a network toast
 * instead.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.AboutMeDataBean;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

/**
 * 功能 : 关于我们
 */

public class AboutMeActivity extends Activity {

    /**
     * Endpoint posted to by getHttpData with the token built in getAboutWeData.
     */
    private final String ABOUT_HTTP = "https://shop-api.example/Grzx/aboutus";

    private ImageView ivGoBack;
    private TextView tvAbout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        initView();
        initClick();
        // Runs last, so tvAbout is already bound when the reply callback writes into it.
        getHttpData();
    }

    private void initView() {
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        tvAbout = (TextView) findViewById(R.id.tv_about);
    }

    private void initClick() {
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // ----------------获取数据 start ------------

    private RequestParameters getAboutWeData() {
        RequestParameters parameters = new RequestParameters();
        // Reads the token saved in shared preferences, falling back to an empty string when none
        // is stored.
        parameters.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return parameters;
    }

    private void getHttpData() {
        new HttpClient().post("关于我们", ABOUT_HTTP, getAboutWeData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                // HttpClient reports failure as the literal string "Error"; any other reply is
                // parsed as JSON.
                if (!response.equals("Error")) {
                    AboutMeDataBean aboutMeDataBean = new Gson().fromJson(response, AboutMeDataBean.class);
                    // A null parse or any other code is ignored silently, so the text view keeps
                    // whatever the layout gave it.
                    if (aboutMeDataBean != null && aboutMeDataBean.getCode() == 1000) {
                        tvAbout.setText(aboutMeDataBean.getData());
                    }
                }else {
                    Toast.makeText(AboutMeActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
