/*
 * Changes the login password. The screen validates the old, new and confirmation entries locally,
 * then posts the old and new passwords together with the stored uid and token. It handles the
 * server result code. A refreshed token from the response is saved before that code is checked. On
 * success or on a token error it returns result 1001 and closes.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.content.Context;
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
import com.galvenex.happylife.view.IconfontNewTextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 更换登录密码
 */
@ContentView(R.layout.activity_change_login_pasword_3_1)
public class ChangeLoginPasswordActivity extends MyBassActivity implements View.OnClickListener {
    private IconfontNewTextView tvBack;
    private TextView tvTitle;
    private TextView tvFinish;
    private EditText etOldPassword, etNewPassword, etSurePassword;

    private Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        NavigationSetUtil.setStatusBarMode(this, true);

        // initView runs before initClick because the listeners are set on the views it looks up.
        initView();
        initClick();
    }

    private void initView() {
        tvBack = (IconfontNewTextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etSurePassword = (EditText) findViewById(R.id.et_sure_password);

        tvTitle.setText("更改登录密码");

        context = this;
    }

    private void initClick() {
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
                // The request is only sent when every local check passes; each failure shows one
                // toast and sends nothing.
                if (isOk()) {
                    changeLoginPasswordHttp();
                }
                break;
        }
    }

    private boolean isOk() {
        boolean isOk = false;

        // The checks run in order and stop at the first failure. For example, a 5-character old
        // password is reported even if the new entries also differ, and a mismatch is only
        // reported once both passwords are at least 6 characters.
        if (etOldPassword.getText().toString().length() < 6) {
            Toast.makeText(context, "原密码至少为6位", Toast.LENGTH_SHORT).show();
        } else if (etNewPassword.getText().toString().length() < 6) {
            Toast.makeText(context, "新密码至少为6位", Toast.LENGTH_SHORT).show();
        } else if (!etSurePassword.getText().toString().equals(etNewPassword.getText().toString())) {
            Toast.makeText(context, "新密码与确认密码不相符", Toast.LENGTH_SHORT).show();
        } else {
            isOk = true;
        }

        return isOk;
    }

    //上传登录密码
    private RequestParameters uploadLoginPassword() {
        // Identity comes from the stored uid and token, which default to empty strings when they
        // are absent.
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");

        RequestParameters params = new RequestParameters();

        params.put("uid", uid);
        params.put("token", token);
        params.put("oldpwd", etOldPassword.getText().toString());
        params.put("newpwd", etNewPassword.getText().toString());

        return params;
    }

    private final String LOGIN_PASSWORD_URL = "https://api.service.example/Personal/Editloginpwd";

    //修改登录密码
    private void changeLoginPasswordHttp() {
        final HttpLoading loading = new HttpLoading(context);
        HttpClient http = new HttpClient();
        http.post("修改登录密码", LOGIN_PASSWORD_URL, uploadLoginPassword(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {

                // The dialog is closed before the result is inspected, so it closes for both
                // failures and server replies.
                loading.closeDialog();
                if (!result.equals("Error")) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String token = obj.getString("token");
                        // A non-empty token in the response replaces the stored one before the
                        // code is read, so later requests use it even if the change failed.
                        if(token!=null&&token.length()>0){
                            SharedUtils.setStringPrefs(context,"token",token);
                        }
                        int code = obj.optInt("code");
                        // Code 1000 and token error 1050 both return 1001 and close. Code 1033
                        // clears only the old password for a retry, and 0 closes without a result.
                        // Any other code leaves the screen as it is.
                        if (code == 1000) {
                            Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                            setResult(1001);
                            finish();
                        } else if (code == 1050) {
                            LoginData.tokenError(context);
                            setResult(1001);
                            finish();
                        } else if (code == 1033) {
                            Toast.makeText(context, "旧密码错误", Toast.LENGTH_SHORT).show();
                            etOldPassword.setText("");
                        } else if (code == 0) {
                            Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyToast.toastNetworkError(context);
                }

            }
        });
    }
}
