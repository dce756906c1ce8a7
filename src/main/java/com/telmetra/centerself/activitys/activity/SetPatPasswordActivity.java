/*
 * Lets the user set a six-digit payment password. The send-code button posts the stored phone with
 * type "forget", keeps the code from a successful reply in the field code, and starts a one-second
 * countdown on the button through the handler. Submitting checks the length, the confirmation and
 * the entered code against the stored code on the device. If all pass, it posts only the token and
 * the new password. onDestroy clears pending handler messages so the countdown stops with the
 * activity.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.AboutMeDataBean;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

/**
 * 修改支付密码--------------SetPatPasswordActivity
 */
public class SetPatPasswordActivity extends Activity implements View.OnClickListener {

    private ImageView ivGoBack;
    private TextView tvTitle;
    private EditText etNewPassword;
    private EditText etSurePassword;
    private EditText etInputNews;
    private Button bGetNews;
    private Button bSureSet;
    /**
     * Stays empty until a send-code reply returns code 1000. passwordIsOK rejects every submission
     * while it is empty.
     */
    private String code = "";
    private final String GET_NEWS_URL = "https://shop.example/Register/sendCode";
    private final String NEW_PASSWORD_URL = "https://shop.example/Grzx/Setwalletpwd";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        initView();
        initClick();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending countdown message, so no tick touches the button
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etSurePassword = (EditText) findViewById(R.id.et_sure_password);
        etInputNews = (EditText) findViewById(R.id.et_input_news);
        bGetNews = (Button) findViewById(R.id.b_get_news);
        bSureSet = (Button) findViewById(R.id.b_sure_set);
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvTitle.setText("修改密码");
    }

    private void initClick(){
        ivGoBack.setOnClickListener(this);
        bGetNews.setOnClickListener(this);
        bSureSet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_go_back) {
            finish();
        } else if (id == R.id.b_get_news) {
            // The button stays unclickable until the countdown reaches its end in handleMessage,
            // whether or not the request succeeds.
            bGetNews.setClickable(false);
            getNewsHttp();
            // The countdown starts immediately and does not wait for the send-code reply.
            handler.sendEmptyMessage(1001);
        } else if (id == R.id.b_sure_set) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View focus = this.getCurrentFocus();
            // Hides the keyboard only when some view holds focus, because getCurrentFocus can
            // return null.
            if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if(passwordIsOK()){
                setNewPasswordHttp();
            }
        }
    }

    //--------获取验证码
    private RequestParameters getNewsData(){
        RequestParameters parameters=new RequestParameters();
        parameters.put("type","forget");
        // The phone number comes from shared preferences and defaults to an empty string.
        parameters.put("phone", SharedUtils.getStringPrefs(this,"phone",""));
        return parameters;
    }

    private void getNewsHttp(){
        HttpClient client=new HttpClient();
        client.post("获取验证码", GET_NEWS_URL, getNewsData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                if(!response.equals("Error")){
                    AboutMeDataBean bean=new Gson().fromJson(response,AboutMeDataBean.class);
                    if(bean!=null){
                        if(bean.getCode()==1000){
                            // The verification code is taken from the reply's data field and kept
                            // for the local comparison in passwordIsOK.
                            code=bean.getData();
                        }else if(bean.getCode()==1006){
                            Toast.makeText(SetPatPasswordActivity.this,R.string.one_time_once,Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(SetPatPasswordActivity.this,R.string.network_exception,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //--------设置新密码
    private RequestParameters getSetPasswordData(){
        RequestParameters parameters=new RequestParameters();
        parameters.put("token",SharedUtils.getStringPrefs(this,"token",""));
        // Only the token and the new password are sent; the confirmation and the entered code are
        // checked locally only.
        parameters.put("password",etNewPassword.getText().toString());
        return parameters;
    }

    private void setNewPasswordHttp(){
        final LoadingDialog dialog=new LoadingDialog(this);
        dialog.show();
        HttpClient client=new HttpClient();
        client.post("修改密码", NEW_PASSWORD_URL, getSetPasswordData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                if(!response.equals("Error")){
                    HttpNoDataBean bean=new Gson().fromJson(response,HttpNoDataBean.class);
                    if(bean!=null){
                        if(bean.getCode()==1000){
                            Toast.makeText(SetPatPasswordActivity.this,R.string.set_ok,Toast.LENGTH_SHORT).show();
                            finish();
                        }else if(bean.getCode()==0){
                            finish();
                        }else{
                            Toast.makeText(SetPatPasswordActivity.this,R.string.no,Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(SetPatPasswordActivity.this,R.string.network_exception,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //--------验证数据
    private boolean passwordIsOK(){
        // Exactly six characters are required, so "12345" and "1234567" are both rejected here.
        if(etNewPassword.getText().length()!=6){
            Toast.makeText(this,R.string.password_6,Toast.LENGTH_SHORT).show();
            return false;
        }else if(!etNewPassword.getText().toString().equals(etSurePassword.getText().toString())){
            Toast.makeText(this,R.string.password_difference,Toast.LENGTH_SHORT).show();
            return false;
        }else if(code.length()==0|!code.equals(etInputNews.getText().toString())){
            Toast.makeText(this,R.string.y_difference,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Starts at 61 and is decremented before it is shown, so the first label reads "60s" and the
     * button is re-enabled about 61 seconds after the tap.
     */
    private int countdown = 61;
    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that builds the activity.
     */
    Handler handler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                Resources resource = (Resources) getResources();
                Drawable bn1 = resource.getDrawable(R.drawable.get_news_button_bn);
                bGetNews.setBackground(bn1);
                countdown--;
                // For example, the tick that takes countdown from 10 to 9 shows "9s后重发".
                bGetNews.setText(countdown + "s后重发");
                // The tick that reaches -1 resets the counter to 61, re-enables the button and
                // restores its background and label. Every other tick schedules the next one a
                // second later.
                if (countdown < 0) {
                    countdown = 61;
                    bGetNews.setClickable(true);
                    Drawable bn2 = resource.getDrawable(R.drawable.set_pay_password_button_bn);
                    bGetNews.setBackground(bn2);
                    bGetNews.setText("获取验证码");
                } else {
                    handler.sendEmptyMessageDelayed(1001, 1000L);
                }
            }
        }
    };

}
