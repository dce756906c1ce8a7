/*
 * Runs the first step of changing the account's phone number. It shows the number stored under the
 * "mobile" preference and can request a verification code for that number. It also requires a code
 * to be typed before moving on. Get Code starts the request and a Handler countdown that keeps the
 * button disabled. Next passes the typed code to ChangPhoneFinishActivity under request code 2000,
 * and a 1001 result from that screen is passed back to this screen's caller.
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
 * 更换手机号
 */
@ContentView(R.layout.activity_change_phone_3_1)
public class ChangPhoneActivity extends MyBassActivity implements View.OnClickListener {

    private IconfontNewTextView tvBack;
    private TextView tvTitle, tvPhone, tvGetCode, tvNext;
    private EditText etCode;

    private Context context;

    private final String CODE_URL = "https://api.service.example/Register/sendCode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        NavigationSetUtil.setStatusBarMode(this,true);

        // initView must run first because initClick sets listeners on the views it looks up.
        initView();
        initClick();
    }

    private void initView() {
        tvBack = (IconfontNewTextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvNext = (TextView) findViewById(R.id.tv_next);
        etCode = (EditText) findViewById(R.id.et_code);

        context = this;

        tvTitle.setText("更换手机号");

        // The stored number defaults to an empty string, and uploadCode reads it back from this
        // TextView, not from preferences.
        String mobile = SharedUtils.getStringPrefs(context, "mobile", "");
        tvPhone.setText(mobile);
    }

    private void initClick() {
        tvBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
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
            case R.id.tv_next:
                onClickNext();
                break;
        }
    }

    //获取参数
    private RequestParameters uploadCode(){
        RequestParameters params = new RequestParameters();

        // The code goes to the currently stored number with type "forget", while
        // ChangPhoneFinishActivity sends "change" for the new number.
        params.put("mobile", tvPhone.getText().toString());
        params.put("type", "forget");

        return params;
    }

    //获取验证码
    private void getCodeHttp() {
        HttpClient http = new HttpClient();
        http.post("获取验证码", CODE_URL, uploadCode(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The listener gets the literal string "Error" when the request fails; anything
                // else is parsed as JSON, and only code 1000 gives feedback, so other server codes
                // show nothing.
                if (!result.equals("Error")) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int code = obj.optInt("code");
                        if(code == 1000){
                            Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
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
     * Seconds left on the resend countdown, shared by onClickCode and the handler and reset to 60
     * when the countdown ends.
     */
    private int time = 60;
    private void onClickCode(){
        tvGetCode.setText("重新获取（" + time + "）");
        tvGetCode.setTextColor(Color.parseColor("#999999"));
        tvGetCode.setClickable(false);
        getCodeHttp();
        // Each tick is delayed 1001 ms. Starting from time = 60, the label shows 59, 58 … 0, and
        // the tick after 0 re-enables the button, so it stays locked for about 61 seconds.
        handler.sendEmptyMessageDelayed(1001, 1001);
    }


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message either decrements time and posts the next tick, or, at 0, ends the
            // chain by restoring the clickable, darker label.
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

    @Override
    public void onDestroy() {
        // Removing pending ticks stops the self-rescheduling chain, so no tick reaches the views
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //下一步
    private void onClickNext() {
        if(isNext()){
            Intent intent = new Intent(this, ChangPhoneFinishActivity.class);
            intent.putExtra("code", etCode.getText().toString());
            startActivityForResult(intent, 2000);
            // The field is cleared after launch, so coming back without success means typing the
            // code again.
            etCode.setText("");
        }
    }

    private boolean isNext() {
        boolean isOk = false;

        // Only emptiness is checked here; whether the code is valid is left to the server in the
        // next step.
        if(etCode.getText().toString().length() == 0){
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
        }else{
            isOk = true;
        }

        return isOk;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2000){
            // ChangPhoneFinishActivity sets 1001 on success and on a token error, so this screen
            // closes in both cases; any other result, such as pressing back, keeps it open for
            // another try.
            if(resultCode == 1001){
                setResult(1001);
                finish();
            }
        }
    }
}
