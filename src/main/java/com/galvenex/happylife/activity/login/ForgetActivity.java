/*
 * Resets a login password by phone number: the code button posts a verification-code request and
 * starts a 60-second countdown on itself, and the next button validates the four fields and posts
 * the reset. The countdown lives in the shared field time and in the handler's messages: 1001 for
 * each tick, 1002 to restore the button and 1003 to close after success. setCodeButton must
 * schedule the first tick, and closeHandler cancels pending ticks and restores the button when the
 * code request fails. onDestroy drops every pending message.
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
import com.galvenex.happylife.bean.HttpDataBean;
import com.galvenex.happylife.bean.login.CodeDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget)
public class ForgetActivity  extends MyBassActivity implements  View.OnClickListener{

    Context context;

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    @ViewInject(R.id.titelTV)
    TextView titleTV;

    @ViewInject(R.id.codebtn)
    Button codebtn;

    @ViewInject(R.id.nextbtn)
    Button nextbtn;

    @ViewInject(R.id.numberET)
    EditText numberET;

    @ViewInject(R.id.codeET)
    EditText codeET;

    @ViewInject(R.id.passET)
    EditText passET;

    @ViewInject(R.id.passwordET)
    EditText passwordET;

    private final String CODE_URL = "https://web.app.example/Register/sendCode";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyKitKatTranslucency();
        context = this;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        // A non-empty "title" extra replaces the default heading and pre-fills the phone field
        // from the "mobile" preference that LoginActivity stores at login; without the extra the
        // field starts empty and the default forget-password heading is shown.
        String title = getIntent().getStringExtra("title");
        if(title != null && !title.equals("")){
            titleTV.setText(title);
            String mobile = SharedUtils.getStringPrefs(this,"mobile","");
            numberET.setText(mobile);
        }else {
            titleTV.setText(R.string.forget_login_password);
        }

        codebtn.setOnClickListener(this);
        nextbtn.setOnClickListener(this);
        backBnt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.codebtn:
                // The code button is made unclickable for the whole countdown, so a second request
                // can only start after message 1002 re-enables it.
                if(isGetCode() == true){
                    setCodeButton();
                }
                break;
            case R.id.nextbtn:
                if (isRegister()){
                    registerHttp();
                }

                break;
            case R.id.backBnt:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Seconds left on the code button; it counts down from 60 and only message 1002 sets it back
     * to 60.
     */
    private int time = 60;

    private boolean isGetCode(){
        boolean getCode = false;
        // Only the length is checked, so any 11 characters pass; for example "0123456789" (10
        // characters) shows the 11-digit toast and sends nothing.
        if(numberET.getText().toString().length() != 11){
            Toast.makeText(this, R.string.phone_no_is_11,Toast.LENGTH_SHORT).show();
            return getCode;
        }

        getCode = true;
        return  getCode;
    }

    private RequestParameters codeUploadData(){
        RequestParameters parameters = new RequestParameters();
        parameters.put("mobile",numberET.getText().toString());
        parameters.put("type","forget");
        return  parameters;
    }

    private void getCodeHttp(){
        HttpClient httpClient = new HttpClient();
        httpClient.post("修改密码获取验证码", CODE_URL, codeUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // A result of exactly "Error" is treated as a failed request; otherwise the body
                // is parsed, and a null parse result is ignored, which leaves the countdown
                // running.
                if(result.equals("Error") == false){
                    Gson gson = new Gson();
                    CodeDataBean dataBean = gson.fromJson(result, CodeDataBean.class);
                    if(dataBean != null) {
                        // Codes 1000 and 1006 keep the countdown running; 1002, 1003 and any other
                        // code stop it through closeHandler so the user can ask again at once.
                        if (dataBean.getCode() == 1000) {
                            Toast.makeText(ForgetActivity.this, R.string.code_get, Toast.LENGTH_SHORT).show();
                        } else if (dataBean.getCode() == 1002) {
                            Toast.makeText(ForgetActivity.this, R.string.phone_no_style, Toast.LENGTH_SHORT).show();
                            closeHandler();
                        } else if (dataBean.getCode() == 1003) {
                            Toast.makeText(ForgetActivity.this, R.string.no_phone_register, Toast.LENGTH_SHORT).show();
                            closeHandler();
                        } else if (dataBean.getCode() == 1006) {
                            Toast.makeText(ForgetActivity.this, R.string.please_no_get, Toast.LENGTH_SHORT).show();
                        } else {
                            MyToast.toastNetworkError(ForgetActivity.this);
                            closeHandler();
                        }
                    }
                } else {
                    MyToast.toastNetworkError(ForgetActivity.this);
                    closeHandler();
                }
            }
        });
    }

    private void setCodeButton(){

        // The button is locked and shows "( 60s )" before the request goes out, and the first tick
        // is scheduled one second later.
        codebtn.setClickable(false);
        codebtn.setBackgroundResource(R.drawable.login_btn_press);
        codebtn.setText("( " + time + "s )");
        getCodeHttp();
        handler.sendEmptyMessageDelayed(1001,1000);
    }

    // 1001: countdown tick, 1002: reset the code button, 1003: close the screen
    private Handler handler = new Handler(){
        int count;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick lowers time and reschedules itself while time stays above zero; starting
            // from 60, the sixtieth tick shows "( 0s )" and schedules 1002 one second later, which
            // restores the button about 61 seconds after the click.
            if(msg.what == 1001){
                time--;
                codebtn.setText("( " + time + "s )");
                if(time > 0) {
                    handler.sendEmptyMessageDelayed(1001, 1000);
                }else {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                }
            }else if(msg.what == 1002){
                // Resetting time here lets the next countdown start again from 60.
                time = 60;
                codebtn.setText(R.string.get_code);
                codebtn.setClickable(true);
                codebtn.setBackgroundResource(R.drawable.next_btn);
            }else if(msg.what == 1003){
                // The dialog arrives as the message object from setOkDialog and is dismissed
                // before finish, so it is closed before the activity goes away.
                if(msg.obj instanceof Dialog){
                    ((Dialog) msg.obj).dismiss();
                }
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clears pending ticks and any delayed 1003, so none of them runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void closeHandler(){
        // Pending messages of every kind are dropped, then 1002 is sent without delay, so the
        // button is restored immediately however much of the countdown remained.
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1002);
    }

    /**
     * Checks run in order and stop at the first failure with its own toast: an 11-character phone,
     * a non-empty code, a new password of at least 6 characters, a non-empty confirmation, then
     * equality.
     */
    private boolean isRegister(){
        boolean register = false;
        if(numberET.getText().toString().length() != 11){
            Toast.makeText(this, R.string.phone_no_is_11,Toast.LENGTH_SHORT).show();
            return register;
        }
        if(codeET.getText().toString().length() == 0){
            Toast.makeText(this, R.string.please_input_code,Toast.LENGTH_SHORT).show();
            return register;
        }
        if(passET.getText().toString().length() < 6){
            Toast.makeText(this, R.string.please_input_password,Toast.LENGTH_SHORT).show();
            return register;
        }
        if(passwordET.getText().toString().length() == 0){
            Toast.makeText(this, R.string.please_sure_login_password,Toast.LENGTH_SHORT).show();
            return register;
        }
        // On a mismatch both password fields are cleared, so "abc123" against "abc124" makes the
        // user retype both.
        if(passwordET.getText().toString().equals(passET.getText().toString()) == false){
            passET.setText("");
            passwordET.setText("");
            Toast.makeText(this,R.string.password_difference,Toast.LENGTH_SHORT).show();
            return register;
        }
        register = true;
        return  register;
    }

    private final String REGISTER_URL = "https://web.app.example/Public/resetpassword";
    private RequestParameters registerUploadData(){
        RequestParameters parameters = new RequestParameters();
        parameters.put("mobile",numberET.getText().toString());
        // Only passET is sent, because isRegister has already required passwordET to match it.
        parameters.put("password",passET.getText().toString());
        parameters.put("code",codeET.getText().toString());
        return  parameters;
    }

    private void registerHttp(){
        // The loading dialog is closed first in the callback on every outcome.
        final HttpLoading loading = new HttpLoading(this);

        HttpClient httpClient = new HttpClient();
        httpClient.post("忘记密码", REGISTER_URL, registerUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if(result.equals("Error") == false){
                    Gson gson = new Gson();
                    HttpDataBean dataBean = gson.fromJson(result, HttpDataBean.class);
                    if(dataBean != null){
                        // Only 1000 leads to the success dialog and closing; 1007 and 1011 get
                        // their own toasts and any other code gets a generic failure toast, which
                        // leaves the form open for another try.
                        if(dataBean.getCode() == 1000){
                            setOkDialog();
                        }else if(dataBean.getCode() == 1007){
                            Toast.makeText(ForgetActivity.this, R.string.code_error, Toast.LENGTH_SHORT).show();
                        }else if(dataBean.getCode() == 1011){
                            Toast.makeText(ForgetActivity.this, R.string.password_no_difference, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(ForgetActivity.this, R.string.set_password_no, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    MyToast.toastNetworkError(ForgetActivity.this);
                }
            }
        });

    }

    private void setOkDialog(){
        Dialog dialog = new Dialog(this, R.style.testDialog);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.set_new_password_ok);
        dialog.setContentView(imageView);
        // The dialog cannot be cancelled, so it stays up until message 1003 dismisses it two
        // seconds later and finishes the activity.
        dialog.setCancelable(false);
        dialog.show();

        handler.sendMessageDelayed(handler.obtainMessage(1003, dialog),2000);
    }
}
