/*
 * Lets a user reset the login password by phone: it checks the number, asks the server to text a
 * code while a countdown locks the code button, then checks the code and new password and posts
 * them to the reset address. One Handler drives all timed work. It ticks the countdown, re-enables
 * the button when the countdown ends or a code request fails, and closes the screen two seconds
 * after the success dialog appears. The shared time field holds the seconds left and returns to 60
 * whenever the countdown is reset.
 */
package com.galvenex.happylife.anewproject.activity.login;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galvenex.happylife.utils.TextViewUtil;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import org.xutils.view.annotation.ContentView;

//忘记登陆密码
@ContentView(R.layout.activity_forgret_password_3_1)
public class ForgetLoginPasswordActivity extends MyBassActivity implements View.OnClickListener{

    private IconfontNewTextView tvBack;//返回键
    private TextView tvFinish;//完成键
    private TextView tvTitle;//标题

    private LinearLayout llPassword;
    private LinearLayout llPhone;

    private EditText etPhone;//电话
    private EditText etCode;//验证码
    private EditText etPassword;//密码
    private EditText etSurePassword;//确认密码
    private TextView tvGetCode;//获得验证码按钮

    private final String CODE_URL = "https://web.app.example/Register/sendCode";//获得验证码地址

    /**
     * Seconds left on the code button; handleMessage lowers it from 60 to 0, and only CODE_OVER
     * sets it back to 60.
     */
    private int time = 60;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );//键盘弹出时调整布局
    }

    @Override
    public void onDestroy() {
        // Clearing every pending countdown and OK_CLOSE message keeps the Handler from touching
        // views or calling finish after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        // okDialog is set only after a successful reset, so it may still be null here.
        if (okDialog != null && okDialog.isShowing()) {
            okDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Kept so onDestroy can dismiss the success dialog; null until setOkDialog runs.
     */
    private Dialog okDialog;//设置成功提示框

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initClick();
    }

    private void initView() {

        tvBack = (IconfontNewTextView)findViewById(R.id.tv_back);
        tvFinish = (TextView)findViewById(R.id.tv_finish);
        tvTitle = (TextView)findViewById(R.id.tv_title);

        llPassword = (LinearLayout)findViewById(R.id.ll_password);
        llPhone = (LinearLayout)findViewById(R.id.ll_account);

        etPhone = (EditText)findViewById(R.id.et_phone);
        etCode = (EditText)findViewById(R.id.et_code);
        etPassword = (EditText)findViewById(R.id.et_password);
        etSurePassword = (EditText)findViewById(R.id.et_sure_password);
        tvGetCode = (TextView)findViewById(R.id.tv_get_code);

        //手机
        TextViewUtil.setHintTextSize(etPhone,"请输入手机号",13);
        //验证码
        TextViewUtil.setHintTextSize(etCode,"请输入验证码",13);
        //密码
        TextViewUtil.setHintTextSize(etPassword,"请输入新密码",13);
        //确认密码
        TextViewUtil.setHintTextSize(etSurePassword,"请再次输入新密码",13);

    }

    private void initClick() {
        tvBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
       switch (view.getId())
       {
           case R.id.tv_back://返回
               ForgetLoginPasswordActivity.this.finish();
               break;
           case R.id.tv_get_code://获得验证码
               onClickGetCode();
               break;
           case R.id.tv_finish://完成
               onClickFinish();
               break;
       }
    }

    //获得验证码
    private void onClickGetCode()
    {
       // The phone check gates the whole code flow: on failure the button stays clickable, and no
       // request or countdown starts.
       if(isCanGetCode())
       {
           setCodeButton();
       }
    }

    //完成
    private void onClickFinish()
    {
        // isRegister shows its own toast on failure, so nothing is sent unless every field passes.
        if(isRegister())
        {
            registerHttp();
        }
    }
    //验证码到手机，符合条件判断
    private boolean isCanNext()
    {
       // Checks only for a phone text of exactly 11 characters and a non-empty code, and shows a
       // toast for the first check that fails.
       if(etPhone.getText().toString().length() != 11)
       {
           Toast.makeText(this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
           return false;
       }
       else if(etCode.getText().toString().length() == 0)
       {
           Toast.makeText(this,"请填写验证码",Toast.LENGTH_SHORT).show();
           return false;
       }
       else
       {
           return true;
       }
    }
    //判断是否可以获得验证码
    private boolean isCanGetCode()
    {
        // Only the length is checked, so any 11 characters pass, digits or not.
        if(etPhone.getText().toString().length() != 11)
        {
            Toast.makeText(this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            return true;
        }
    }
    //获得验证码
    private void getCodeHttp()
    {
        // The loading dialog is closed first thing in the callback, so it goes away on every
        // response path.
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("修改密码获取验证码", CODE_URL, codeUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                loading.closeDialog();
                // The literal response "Error" marks a failed request; anything else is parsed as
                // JSON.
                if (!response.equals("Error")) {

                    Gson gson = new Gson();
                    CodeDataBean bean = gson.fromJson(response, CodeDataBean.class);
                    if (bean != null) {
                        // Codes 1000 (sent) and 1006 (asked too often) leave the countdown
                        // running. Codes 1002 and 1003, any other code and a failed request call
                        // closeHandler, so the user can retry at once. If parsing yields null, no
                        // toast appears and the countdown keeps running.
                        if (bean.getCode() == 1000) {//正常返回，
                            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.code_get, Toast.LENGTH_SHORT).show();
                        } else if (bean.getCode() == 1002) {// 返回1002，手机号格式错误
                            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.phone_no_style, Toast.LENGTH_SHORT).show();
                            closeHandler();
                        } else if (bean.getCode() == 1003) {//返回1003，手机号没有注册
                            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.no_phone_register, Toast.LENGTH_SHORT).show();
                            closeHandler();
                        } else if (bean.getCode() == 1006) {//返回1006，频繁获取
                            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.please_no_get, Toast.LENGTH_SHORT).show();
                        } else {
                            MyToast.toastNetworkError(ForgetLoginPasswordActivity.this);
                            closeHandler();
                        }
                    }

                } else {//数据错误
                    MyToast.toastNetworkError(ForgetLoginPasswordActivity.this);
                    closeHandler();
                }
            }
        });
    }
    //获得验证码
    private RequestParameters codeUploadData()
    {
        // The type value is fixed to "forget"; the phone number is read from the field at call
        // time.
        RequestParameters parameters = new RequestParameters();
        parameters.put("mobile",etPhone.getText().toString());
        parameters.put("type","forget");
        return parameters;
    }

    //设置获取验证码的按钮
    private void setCodeButton()
    {
        // Disabling the button first means repeat taps cannot send more code requests until
        // CODE_OVER re-enables it.
        tvGetCode.setClickable(false);//不可点击
        tvGetCode.setText("( "+time+"s )");//要显示的文本
        // The request starts before the first tick is posted, and its callback may later cut the
        // countdown short through closeHandler.
        getCodeHttp();
        handler.sendEmptyMessageDelayed(GET_CODE, 1000);//开启倒计时
    }

    //得到验证码，获取验证码的handler
    private final int GET_CODE = 1001;//60秒倒计时
    private final int CODE_OVER = 1002;//时间倒计时完成，可以重新获得验证码
    private final int OK_CLOSE = 1003;//设置成功，关闭界面

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may update views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == GET_CODE)
            {
                // Trace: the button shows "( 60s )" at the start, and each tick one second later
                // lowers the count. "( 0s )" appears after 60 ticks, and CODE_OVER follows one
                // second after that, so the button stays locked for about 61 seconds.
                time--;
                tvGetCode.setText("( "+time+"s )");//要显示的文本
                if(time >0)
                {
                    handler.sendEmptyMessageDelayed(GET_CODE, 1000);//开启倒计时
                }
                else
                {
                    handler.sendEmptyMessageDelayed(CODE_OVER, 1000);//倒计数完成
                }
            }
            else if(msg.what == CODE_OVER)
            {
                // Resetting time here lets the next setCodeButton start again from 60.
                time = 60;
                tvGetCode.setText(R.string.get_code);
                tvGetCode.setClickable(true);
            }
            else if(msg.what == OK_CLOSE)
            {
                ForgetLoginPasswordActivity.this.finish();
            }
        }
    };

    //关闭handler
    private void closeHandler()
    {
        // All pending messages are dropped, which stops the countdown. CODE_OVER is then sent with
        // no delay, so the button text, its clickable state and time reset at once.
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(GET_CODE);
        handler.sendEmptyMessage(CODE_OVER);
    }

    //判断按钮
    private boolean isRegister()
    {
        // Checks, in order, a phone length of 11, a non-empty code, a password of at least 6
        // characters, a non-empty confirmation and then equality; only the first failure is
        // reported. On a mismatch both password fields are cleared for re-entry, while the phone
        // and code are kept.
        if(etPhone.getText().toString().length() != 11)
        {
            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.phone_no_is_11, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(etCode.getText().toString().length() == 0)
        {
            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.please_input_code, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(etPassword.getText().toString().length() < 6)
        {
            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(etSurePassword.getText().toString().length() == 0)
        {
            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.please_sure_login_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(!etPassword.getText().toString().equals(etSurePassword.getText().toString()))
        {
            etPassword.setText("");
            etSurePassword.setText("");
            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.password_difference, Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            return true;
        }
    }
    //重置密码请求地址
    private final String REGISTER_URL = "https://web.app.example/Public/resetpassword";
    /**
     * Sends mobile, new password and code read at call time; the confirmation field is not sent,
     * since isRegister has already matched it.
     */
    private RequestParameters registerUploadData()
    {
        RequestParameters parameters = new RequestParameters();
        parameters.put("mobile",etPhone.getText().toString());
        parameters.put("password",etPassword.getText().toString());
        parameters.put("code",etCode.getText().toString());
        return parameters;
    }

    //请求数据
    private void registerHttp()
    {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("忘记密码", REGISTER_URL, registerUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                loading.closeDialog();
                // 1000 shows the success dialog, 1007 a wrong or expired code, 1011 the
                // password_no_difference message, and any other code a generic failure. If parsing
                // yields null, nothing is shown and the screen stays open.
                if (!response.equals("Error")) {
                    Gson gson = new Gson();
                    HttpDataBean bean = gson.fromJson(response, HttpDataBean.class);
                    if(bean != null) {
                        if (bean.getCode() == 1000) {//返回1000，设置成功
                          setOkDialog();
                        }else if(bean.getCode() == 1007){//验证码超时或者错误
                            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.code_error, Toast.LENGTH_SHORT).show();
                        } else if(bean.getCode() == 1011){
                            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.password_no_difference, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(ForgetLoginPasswordActivity.this, R.string.set_password_no, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                else {//数据错误
                    MyToast.toastNetworkError(ForgetLoginPasswordActivity.this);
                }
            }
        });
    }

    //设置密码成功之后的dialog
    private void setOkDialog()
    {
        Dialog dialog = new Dialog(ForgetLoginPasswordActivity.this,R.style.testDialog);
        // Stored before showing so onDestroy can dismiss it if the screen closes first.
        okDialog = dialog;
        ImageView imageView = new ImageView(ForgetLoginPasswordActivity.this);
        imageView.setImageResource(R.mipmap.set_new_password_ok);

        dialog.setContentView(imageView);
        // Not cancelable, so the back key cannot dismiss it. The screen closes through OK_CLOSE
        // after 2000 ms instead, and onDestroy then dismisses the dialog.
        dialog.setCancelable(false);
        dialog.show();
        handler.sendEmptyMessageDelayed(OK_CLOSE,2000);
    }

}
