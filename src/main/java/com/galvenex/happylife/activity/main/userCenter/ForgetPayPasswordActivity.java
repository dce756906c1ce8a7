/*
 * Checks the user through an SMS code before resetting the pay password. The phone number comes
 * from prefs. Tapping the code button checks that it is 11 characters, disables the button, posts
 * mobile and type "forget" to CODE_URL, and starts a 60-second countdown driven by handler
 * messages. Some server codes end the countdown early through closeHandler. "Next" only needs a
 * non-empty code; it passes "forget" and that code to SetPayPasswordActivity, then finishes.
 * onDestroy drops any queued messages.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.bean.login.CodeDataBean;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;

import org.xutils.view.annotation.ContentView;

/**
 * 忘记密码
 */
@ContentView(R.layout.activity_forget_pay_password)
public class ForgetPayPasswordActivity extends MyBassActivity implements View.OnClickListener {

    //----------------界面控件-----------------
    private LinearLayout llTitle;
    private RelativeLayout rlTitle;
    private TextView tvCode;
    private TextView tvNext;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etCode;
    private TextView etPhone;
    private final String CODE_URL = "https://web.happylife.example/Register/sendCode";//链接

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Queued countdown ticks are removed before the activity is torn down, so none of them
        // update tvCode afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        initView();
        initClick();
    }

    private void initView() {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvNext = (TextView) findViewById(R.id.tv_next);
        etCode = (EditText) findViewById(R.id.et_code);
        etPhone = (TextView) findViewById(R.id.et_phone);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlTitle.setBackgroundColor(Color.WHITE);
        llTitle.setBackgroundColor(Color.parseColor("#434544"));
        tvTitle.setText(R.string.forget_login_password);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        ivBack.setImageResource(R.mipmap.back_black);
        etPhone.setText(SharedUtils.getStringPrefs(this, "mobile", ""));
        // The default title string is replaced only when the intent carries a non-empty "title"
        // extra.
        String title = getIntent().getStringExtra("title");
        if (title != null && title.length() != 0) {
            tvTitle.setText(title);
        }
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
//                获取验证码
            case R.id.tv_code:
                if (isGetCode()) {
                    // setCodeButton makes tvCode unclickable, so more taps are ignored until
                    // message 1002 restores it.
                    setCodeButton();
                }
                break;
//                下一步
            case R.id.tv_next:
                if (isNext()) {
                    Intent intent = new Intent(this, SetPayPasswordActivity.class);
                    intent.putExtra("forget", "forget");
                    // The code is sent on for the next screen to use; here it is only checked for
                    // being non-empty.
                    intent.putExtra("code", etCode.getText().toString());
                    startActivity(intent);
                    // Finishing here means pressing back from the set-password screen does not
                    // return to this one.
                    finish();
                }
                break;
        }
    }

    /* 验证手机号码*/
    private boolean isGetCode() {
        boolean state = false;

        // Only the length is checked. Any 11-character text passes, while a 10-character entry
        // shows the toast and returns false.
        if (etPhone.getText().toString().length() != 11) {
            Toast.makeText(this, R.string.phone_no_is_11, Toast.LENGTH_SHORT).show();
        } else {
            state = true;
        }
        return state;
    }


    //------------------获取验证码----------------------start
    /**
     * 请求验证码
     */
    private RequestParameters codeUploadData() {
        RequestParameters params = new RequestParameters();
        params.put("mobile", etPhone.getText().toString());
        params.put("type", "forget");
        return params;
    }

    /**
     * 获取验证码
     */
    private void getCodeHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("修改支付密码获取验证码", CODE_URL, codeUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // A result equal to "Error" is treated as a failed request and shows the
                // network-error toast.
                if (!result.equals("Error")) {
                    Gson gson = new Gson();
                    CodeDataBean codeDataBean = gson.fromJson(result, CodeDataBean.class);
                    // If Gson returns null (for example for an empty body), nothing is shown and
                    // the countdown keeps running.
                    if (codeDataBean != null) {
                        if (codeDataBean.getCode() == 1000) {
                            Toast.makeText(ForgetPayPasswordActivity.this, R.string.code_get, Toast.LENGTH_SHORT).show();
                        } else if (codeDataBean.getCode() == 1002) {//手机号码格式错误
                            Toast.makeText(ForgetPayPasswordActivity.this, R.string.phone_no_style, Toast.LENGTH_SHORT).show();
                            closeHandler();
                        } else if (codeDataBean.getCode() == 1003) {//手机号码不存在
                            Toast.makeText(ForgetPayPasswordActivity.this, R.string.no_phone_register, Toast.LENGTH_SHORT).show();
                            closeHandler();
                        } else if (codeDataBean.getCode() == 1006) {//发送过于频繁
                            Toast.makeText(ForgetPayPasswordActivity.this, R.string.please_no_get, Toast.LENGTH_SHORT).show();
                        } else {
                            MyToast.toastNetworkError(ForgetPayPasswordActivity.this);
                        }
                    }
                } else {
                    MyToast.toastNetworkError(ForgetPayPasswordActivity.this);
                }
            }
        });
    }

    /**
     * Seconds left on the countdown. It is shared by setCodeButton, which shows it, and the
     * handler, which counts it down and resets it to 60.
     */
    private int time = 60;
    /**
     * Message 1001 is one countdown tick, 1002 resets the button, and 1003 finishes the screen.
     * The handler is bound to the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler() {
        int i;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // Worked example: the tap shows "( 60s )". After 1 s the first tick shows 59, and
                // so on. The tick that reaches 0 shows "( 0s )" and schedules 1002 one second
                // later, so the button comes back about 61 s after the tap.
                time--;
                tvCode.setText("( " + time + "s )");
                if (time > 0) {
                    handler.sendEmptyMessageDelayed(1001, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                }
            } else if (msg.what == 1002) {
                time = 60;
                tvCode.setText(R.string.get_code);
                tvCode.setClickable(true);
                tvCode.setBackgroundResource(R.drawable.shape_code_bn);
            } else if (msg.what == 1003) {
                finish();
            }
        }
    };

    private void setCodeButton() {
        // The button is disabled first, so a second tap cannot start a second chain of 1001 ticks.
        tvCode.setClickable(false);
        tvCode.setBackgroundResource(R.drawable.shape_code_x_bn);
        tvCode.setText("( " + time + "s )");
        // The request goes out before the first tick is scheduled. The countdown then runs
        // whatever the response is, unless closeHandler cuts it short.
        getCodeHttp();
        handler.sendEmptyMessageDelayed(1001, 1000);
    }

    private void closeHandler() {
        handler.removeCallbacks(null);
        // Clearing every queued message drops the pending 1001 tick. Sending 1002 right away then
        // resets time to 60 and re-enables the button.
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1002);
    }

    /* 验证验证码*/
    private boolean isNext() {
        boolean state = true;

        // Only emptiness is checked; a code of any length goes on.
        if (etCode.getText().toString().length() == 0) {
            Toast.makeText(this, R.string.please_input_code, Toast.LENGTH_LONG).show();
            state = false;
        }
        return state;
    }


}
