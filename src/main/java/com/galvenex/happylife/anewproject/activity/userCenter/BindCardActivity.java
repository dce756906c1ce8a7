/*
 * Screen that binds a member card. It checks that a number was typed, then posts it with the saved
 * uid and token while a loading dialog is shown. When the reply arrives, the dialog closes, any
 * new token is saved, and the result code decides whether the screen finishes with success, goes
 * to token handling, or shows the server's message.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginData;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 绑定会员卡: the card number typed in is bound to the user; on success the screen closes with
 * RESULT_OK so that MyUserCardActivity reloads.
 */
@ContentView(R.layout.activity_bind_card_3_2)
public class BindCardActivity extends MyBassActivity implements View.OnClickListener {
    private TextView tvBack, tvTitle, tvFinish;
    private EditText etCard;

    private final String BIND_URL = "https://app.example/Home/Membercard/bind_card";

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        etCard = (EditText) findViewById(R.id.et_card);
        tvTitle.setText("绑定会员卡");
        tvBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_finish:
                // trim() means input made only of spaces counts as empty, and no request is sent.
                if (etCard.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "请输入会员卡号", Toast.LENGTH_SHORT).show();
                } else {
                    bindHttp();
                }
                break;
        }
    }

    private RequestParameters uploadBind() {
        RequestParameters params = new RequestParameters();
        // Missing uid or token values are sent as empty strings.
        params.put("uid", SharedUtils.getStringPrefs(this, "uid", ""));
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        // The trimmed number is sent, the same value the empty check above tested.
        params.put("card_number", etCard.getText().toString().trim());
        return params;
    }

    private void bindHttp() {
        final HttpLoading loading = new HttpLoading(this);
        new HttpClient().post("绑定会员卡", BIND_URL, uploadBind(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The dialog closes first, so every path below, including a parse error, leaves no
                // dialog on screen.
                loading.closeDialog();
                // The string "Error" from HttpClient is treated as a network failure and gets the
                // network-error toast.
                if (result.equals("Error")) {
                    MyToast.toastNetworkError(BindCardActivity.this);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    String token = obj.optString("token");
                    // A non-empty token in the reply replaces the saved one. This happens before
                    // the code is checked, so it is kept even when the bind fails.
                    if (token.length() > 0) {
                        SharedUtils.setStringPrefs(BindCardActivity.this, "token", token);
                    }
                    if (code == 1000) {
                        Toast.makeText(BindCardActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        // RESULT_OK is the signal for the calling screen to reload.
                        setResult(RESULT_OK);
                        finish();
                    } else if (code == 1050) {
                        // For code 1050, LoginData.tokenError handles the token error and this
                        // screen closes.
                        LoginData.tokenError(BindCardActivity.this);
                        finish();
                    } else {
                        // Any other code shows the server's "msg", or 绑定失败 when the reply has no
                        // msg.
                        Toast.makeText(BindCardActivity.this, obj.optString("msg", "绑定失败"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An invalid reply is only logged, so the screen stays open with no message.
                    e.printStackTrace();
                }
            }
        });
    }
}
