/*
 * Runs the second step of changing the phone number. The user types a new number, requests a code
 * for it and submits both the new code and the first step's code to the change endpoint. Get Code
 * is gated by an 11-character check and runs the same one-second countdown as the first step.
 * Finish is gated by isNext, then changePhoneHttp posts the change and acts on the server code.
 * Result 1001 tells ChangPhoneActivity to close as well.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginData;
import com.galvenex.happylife.anewproject.service.MainService2;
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
 * 更换手机号完成
 */
@ContentView(R.layout.activity_change_phone_finish_3_1)
public class ChangPhoneFinishActivity extends MyBassActivity implements View.OnClickListener {

    private IconfontNewTextView tvBack;
    private TextView tvTitle, tvGetCode, tvFinish;
    private EditText etPhone, etCode;

    private Context context;

    private String phone, oldCode, mobile;

    private Context nextContext;

    private final String CODE_URL = "https://api.service.example/Register/sendCode";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        NavigationSetUtil.setStatusBarMode(this, true);

        initView();
        // initIntent runs after initView and reads the first step's code from the "code" extra.
        // The value is null if the screen is opened without that extra.
        initIntent();
        initClick();
    }

    private void initView() {
        tvBack = (IconfontNewTextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        etCode = (EditText) findViewById(R.id.et_code);

        context = this;

        tvTitle.setText("更换手机号");
        mobile = SharedUtils.getStringPrefs(context, "mobile", "");
    }

    private void initIntent() {
        Intent intent = getIntent();
        oldCode = intent.getStringExtra("code");
    }

    private void initClick() {
        tvBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_get_code:
                onClickCode();
                break;
            case R.id.tv_finish:
                onClickFinish();
                break;
        }
    }

    //获取参数
    private RequestParameters uploadCode(){
        RequestParameters params = new RequestParameters();

        // Unlike the first step, the code goes to the number typed here, with type "change".
        params.put("mobile", etPhone.getText().toString());
        params.put("type", "change");

        return params;
    }

    //获取验证码
    private void getCodeHttp() {
        HttpClient http = new HttpClient();
        http.post("获取验证码", CODE_URL, uploadCode(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // "Error" means the request failed. Code 1000 confirms sending, 1001 reports that
                // the number is already in use, and 1006 shows the please_no_get string. Any other
                // code shows nothing.
                if (!result.equals("Error")) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int code = obj.optInt("code");
                        if(code == 1000){
                            Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                        }else if(code == 1001){
                            Toast.makeText(context, "该手机号已被使用，请使用另外的手机号", Toast.LENGTH_SHORT).show();
                        }else if(code == 1006){
                            Toast.makeText(context, R.string.please_no_get, Toast.LENGTH_SHORT).show();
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

    /**
     * Seconds left on the countdown; the handler decrements it and sets it back to 60 after it
     * reaches 0.
     */
    private int time = 60;
    private void onClickCode(){
        if(isGetCode()){
            tvGetCode.setText("重新获取（" + time + "）");
            tvGetCode.setTextColor(Color.parseColor("#999999"));
            tvGetCode.setClickable(false);
            getCodeHttp();
            // Each tick is delayed 1001 ms. From 60 the label counts down to 0, and the following
            // tick unlocks the button, so it stays locked for about 61 seconds.
            handler.sendEmptyMessageDelayed(1001, 1001);
        }
    }

    private boolean isGetCode(){
        boolean isOK = false;
        int length = etPhone.getText().toString().length();
        // The only test is exactly 11 characters. A 10- or 12-character entry shows the toast, and
        // no request or countdown starts.
        if(length != 11){
            Toast.makeText(context, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
        }else {
            isOK = true;
        }

        return isOK;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message either decrements time and posts the next tick, or, at 0, ends the
            // chain and restores the clickable, darker label.
            if(msg.what == 1001){
                if(time > 0){
                    time--;
                    tvGetCode.setText("重新获取（" + time + "）");
                    handler.sendEmptyMessageDelayed(1001, 1001);
                }else{
                    tvGetCode.setClickable(true);
                    time = 60;
                    tvGetCode.setTextColor(Color.parseColor("#333333"));
                    tvGetCode.setText("获取验证");
                }
            }
        }
    };

    //完成
    private void onClickFinish() {
        if(isNext()){
            changePhoneHttp();
        }
    }

    //获取参数
    private RequestParameters uploadChangePhone(){
        // The old number is reread from preferences. Both codes go in one request: oldcode is the
        // one typed in the first step for the stored number, and newcode is the one for the number
        // typed here.
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        String mobile = SharedUtils.getStringPrefs(context, "mobile", "");

        RequestParameters params = new RequestParameters();

        params.put("uid", uid);
        params.put("token", token);
        params.put("oldmobile", mobile);
        params.put("newmobile", etPhone.getText().toString());
        params.put("oldcode", oldCode);
        params.put("newcode", etCode.getText().toString());

        return params;
    }

    private final String CHANGE_URL = "https://api.service.example/Public/Editmobile";

    //修改手机号
    private void changePhoneHttp() {
        // The loading dialog is closed at the start of both response branches, before any result
        // is inspected.
        final HttpLoading loading = new HttpLoading(context);
        HttpClient http = new HttpClient();
        http.post("更换手机号", CHANGE_URL, uploadChangePhone(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                if (!result.equals("Error")) {
                    loading.closeDialog();
                    try {
                        JSONObject obj = new JSONObject(result);
                        String token = obj.getString("token");
                        // A non-empty token in the response replaces the stored one before the
                        // code is checked, so later requests use it whatever this result was.
                        if(token!=null&&token.length()!=0){
                            SharedUtils.setStringPrefs(context,"token",token);
                        }
                        int code = obj.optInt("code");
                        // On 1000, the new number is saved under "mobile" so later screens show
                        // it, the user center is told through loginOk, and 1001 is returned so the
                        // first step closes too.
                        if(code == 1000){
                            SharedUtils.setStringPrefs(context, "mobile", etPhone.getText().toString());
                            MainService2.getUserCenterActivity().loginOk();
                            Toast.makeText(context, "手机号更换成功", Toast.LENGTH_SHORT).show();
                            setResult(1001);
                            finish();
                        }else if(code == 1050){
                            LoginData.tokenError(context);
                            setResult(1001);
                            finish();
                        }else if(code == 1007){
                            Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                            finish();
                        }else if(code == 1008){
                            Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                            etCode.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loading.closeDialog();
                    MyToast.toastNetworkError(context);
                }
            }
        });
    }

    //判断是否填写
    private boolean isNext() {
        boolean isOK = false;
        int lengthPhone = etPhone.getText().toString().length();
        int lengthCode = etCode.getText().toString().length();
        // The checks run in order, so an 11-character number with an empty code gets the "enter
        // the code" toast, and a wrong-length number is reported first even when the code is also
        // empty.
        if(lengthPhone != 11){
            Toast.makeText(context, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
        }else if(lengthCode == 0){
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
        }else {
            isOK = true;
        }
        return isOK;
    }
}
