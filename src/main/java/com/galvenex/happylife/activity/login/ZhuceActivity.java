/*
 * Runs the sign-up screen: the user types a phone number, asks for an SMS code, enters a password
 * twice and submits. The code button starts a countdown kept in the shared field time and driven
 * by delayed handler messages: 1001 ticks once a second and 1002 resets the button. Some replies
 * to the code request end the countdown early through closeHandler. A successful registration
 * shows an image dialog and stores the returned user data in shared preferences. Message 1003 then
 * closes the dialog and finishes the screen two seconds later.
 */
package com.galvenex.happylife.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.bean.login.CodeDataBean;
import com.galvenex.happylife.bean.login.RegisterDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册界面
 */

@ContentView(R.layout.activity_zhuce)
public class ZhuceActivity extends MyBassActivity implements View.OnClickListener {

    //上下文
    Context context;
    //手机号输入框和验证码输入框及密码
    @ViewInject(R.id.numberET)
    EditText numberET;
    @ViewInject(R.id.codeET)
    EditText codeET;
    @ViewInject(R.id.passET)
    EditText passET;
    //确认密码
    @ViewInject(R.id.passwordET)
    EditText passwordET;
    //title
    @ViewInject(R.id.titelTV)
    TextView titleTV;
    //获取验证码按钮和下一步按钮
    @ViewInject(R.id.codebtn)
    Button codebtn;
    @ViewInject(R.id.nextbtn)
    Button nextbtn;
    //返回
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    //获取验证码
    private final String CODE_URL = "https://api.example/Register/sendCode";
    //倒计时60s
    private int time = 60;
    //更新ui按钮
    private Handler handler = new Handler() {
        int count = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick lowers time and reschedules itself while time stays above zero. Starting
            // from 60, the text runs from "( 59s )" down to "( 0s )", and one more second later
            // 1002 re-enables the button, about 61 seconds after the tap.
            if (msg.what == 1001) {
                time--;
                codebtn.setText("( " + time + "s )");
                if (time > 0) {
                    handler.sendEmptyMessageDelayed(1001, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                }
            } else if (msg.what == 1002) {
                // Restores time to 60 so the next countdown starts full, then makes the button
                // usable again.
                time = 60;
                codebtn.setText(R.string.get_code);
                codebtn.setClickable(true);
                codebtn.setBackgroundResource(R.drawable.next_btn);
            }else if (msg.what == 1003){
                ((Dialog) msg.obj).dismiss();
                // Reached for message 1003, whose obj is the dialog from registerOkDialog; the
                // screen closes once that dialog is dismissed.
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops every pending tick, reset or close message so none of them touches codebtn or
        // calls finish after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyKitKatTranslucency();
        context = ZhuceActivity.this;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        //title
        titleTV.setText(R.string.register);
        codebtn.setOnClickListener(this);
        nextbtn.setOnClickListener(this);
        backBnt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen, the code button requests a code after validation, and
        // the next button submits after validation.
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
            case R.id.codebtn:
                if (isGetCode()) {
                    setCodeButton();
                }
                break;
            case R.id.nextbtn:
                if (isRegister()) {
                    registerHttp();
                }
                break;
        }
    }
    /**
     * 注册地址
     */
    private final String REGISTER_URL = "https://api.example/Public/register";

    //手机号必须11位数字
    private boolean isGetCode() {
        // Only the length of the text is checked, so any 11 characters pass (for example
        // "12345678901"), and "12345" shows the toast and returns false.
        boolean isCode = false;
        //手机号长度  必须11位
        if (numberET.getText().toString().length() != 11) {
            Toast.makeText(ZhuceActivity.this, R.string.phone_no_is_11, Toast.LENGTH_SHORT).show();
        } else {
            isCode = true;
        }
        return isCode;
    }

    //获取验证码的请求参数
    private RequestParameters codeUploadData() {
        RequestParameters requestParameters = new RequestParameters();
        // The type value "register" is sent with the mobile number to the code endpoint.
        requestParameters.put("mobile", numberET.getText().toString());
        requestParameters.put("type", "register");
        return requestParameters;
    }

    private void getCodeHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取验证码", CODE_URL, codeUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                // A response equal to "Error" is handled as a network failure: a toast is shown
                // and the countdown is reset at once.
                if (!response.equals("Error")) {
                    Gson gson = new Gson();
                    // If parsing yields null, nothing is shown and the countdown keeps running.
                    CodeDataBean codeDataBean = gson.fromJson(response, CodeDataBean.class);
                    if (codeDataBean != null) {
                        //验证码发送成功
                        if (codeDataBean.getCode() == 1000) {
                            Toast.makeText(ZhuceActivity.this, R.string.code_get, Toast.LENGTH_SHORT).show();
                            //本号码已经注册
                        } else if (codeDataBean.getCode() == 1001) {
                            Toast.makeText(ZhuceActivity.this, R.string.phone_no_register, Toast.LENGTH_SHORT).show();
                            closeHandler();
                            //非法手机号
                        } else if (codeDataBean.getCode() == 1002) {
                            Toast.makeText(ZhuceActivity.this, R.string.phone_no_style, Toast.LENGTH_SHORT).show();
                            closeHandler();
                            //获取验证次数过多
                        } else if (codeDataBean.getCode() == 1006) {
                            Toast.makeText(ZhuceActivity.this, R.string.please_no_get, Toast.LENGTH_SHORT).show();
                        } else {
                            MyToast.toastNetworkError(ZhuceActivity.this);
                            closeHandler();
                        }

                    }
                } else {
                    MyToast.toastNetworkError(ZhuceActivity.this);
                    closeHandler();
                }

            }
        });
    }

    //设置验证码按钮
    private void setCodeButton() {
        // The button is disabled and shows "( 60s )" before the request goes out, so further taps
        // do nothing until message 1002 runs.
        codebtn.setClickable(false);
        codebtn.setBackgroundResource(R.drawable.login_btn_press);
        codebtn.setText("( " + time + "s )");
        //获取验证码
        getCodeHttp();
        //刷新ui
        handler.sendEmptyMessageDelayed(1001, 1000);
    }

    /**
     * 关闭倒计时
     */
    private void closeHandler() {
        // removeCallbacksAndMessages(null) clears every pending message of this handler, not only
        // ticks. The 1002 sent right after resets time to 60 and re-enables the button without
        // waiting.
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1002);
    }

    /**
     * 注册前校验输入
     */
    private boolean isRegister() {
        // Checks run in order and only the first failure is reported: a phone length other than
        // 11, an empty code, a password shorter than 6 characters, an empty confirmation, then a
        // mismatch. For example "abc123" against "abc124" clears both password fields.
        boolean isRegister = false;
        if (numberET.getText().toString().length() != 11) {
            Toast.makeText(ZhuceActivity.this, R.string.phone_no_is_11, Toast.LENGTH_SHORT).show();
        } else if (!(codeET.getText().toString().length() > 0)) {
            Toast.makeText(ZhuceActivity.this, R.string.please_input_code, Toast.LENGTH_SHORT).show();
        } else if (!(passET.getText().toString().length() >= 6)) {
            Toast.makeText(ZhuceActivity.this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
        } else if (!(passwordET.getText().toString().length() > 0)) {
            Toast.makeText(ZhuceActivity.this, R.string.please_sure_login_password, Toast.LENGTH_SHORT).show();
        } else if (!passwordET.getText().toString().equals(passET.getText().toString())) {
            passET.setText("");
            passwordET.setText("");
            Toast.makeText(ZhuceActivity.this, R.string.password_difference, Toast.LENGTH_SHORT).show();
        } else {
            isRegister = true;
        }
        return isRegister;
    }

    /**
     * 注册的请求参数
     */
    private RequestParameters registerUploadData() {
        // Only the first password field is sent; the confirmation was compared in isRegister and
        // goes no further.
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("mobile", numberET.getText().toString());
        requestParameters.put("password", passET.getText().toString());
        requestParameters.put("code", codeET.getText().toString());
        return requestParameters;
    }

    private void registerHttp() {
        // The loading dialog is created before the request and closed first in the callback,
        // whatever the response is.
        final HttpLoading loading = new HttpLoading(ZhuceActivity.this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("注册", REGISTER_URL, registerUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                loading.closeDialog();
                // As with the code request, "Error" means network failure, and a null parse result
                // shows nothing.
                if (!response.equals("Error")) {
                    Gson gson = new Gson();
                    RegisterDataBean registerDataBean = gson.fromJson(response, RegisterDataBean.class);
                    if (registerDataBean != null) {
                        //注册成功
                        if (registerDataBean.getCode() == 1000) {
                            // The success dialog is shown first, then the returned data is saved;
                            // the screen closes two seconds later through message 1003.
                            registerOkDialog();
                            keepLoginData(registerDataBean.getData());
                            //手机号已注册
                        } else if (registerDataBean.getCode() == 1001) {
                            Toast.makeText(ZhuceActivity.this, R.string.phone_no_register, Toast.LENGTH_SHORT).show();
                            //验证码错误
                        } else if (registerDataBean.getCode() == 1007) {
                            Toast.makeText(ZhuceActivity.this, R.string.code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ZhuceActivity.this, R.string.register_no, Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    MyToast.toastNetworkError(ZhuceActivity.this);
                }
            }
        });
    }

    /**
     * 注册成功弹窗
     */
    private void registerOkDialog() {
        // The dialog cannot be cancelled by the user; it carries itself as the obj of message
        // 1003, which dismisses it after 2000 ms.
        Dialog dialog = new Dialog(this, R.style.testDialog);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.register_ok);
        dialog.setContentView(imageView);
        dialog.setCancelable(false);
        dialog.show();
        handler.sendMessageDelayed(handler.obtainMessage(1003, dialog), 2000);
    }

    /**
     * 保存数据
     */
    private void keepLoginData(RegisterDataBean.DataBean dataBean) {
        // Each server field is stored under its own key. issetpwd is fixed to "0" and the isOnline
        // and islogin flags mark the user as signed in.
        SharedUtils.setStringPrefs(this, "nickname", dataBean.getNickname());
        SharedUtils.setStringPrefs(this, "uid", dataBean.getUid());
        SharedUtils.setStringPrefs(this, "token", dataBean.getToken());
        SharedUtils.setStringPrefs(this, "mobile", dataBean.getMobile());
        SharedUtils.setStringPrefs(this, "avatar", dataBean.getAvatar());
        SharedUtils.setStringPrefs(this, "realname", dataBean.getRealname());
        SharedUtils.setStringPrefs(this, "issetpwd", "0");
        SharedUtils.setStringPrefs(this, "isOnline", "online");
        SharedUtils.setStringPrefs(this, "islogin", "true");
    }

}
