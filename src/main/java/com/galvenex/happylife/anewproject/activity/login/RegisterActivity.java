/*
 * Runs a two-step phone registration screen. The first step takes a mobile number and SMS code,
 * and the second takes a password and its confirmation. The shared isOk flag records which step is
 * showing and steers the back and next buttons. Requesting a code posts the number to the
 * send-code endpoint and starts a countdown driven by the Handler's 1001 and 1002 messages, which
 * some failure replies stop early. Finishing posts number, password and code to the register
 * endpoint; on success it stores the returned user data in shared preferences and shows an image
 * dialog, and a delayed 1003 message dismisses it and closes the activity.
 */
package com.galvenex.happylife.anewproject.activity.login;

import android.annotation.SuppressLint;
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
import com.galvenex.happylife.anewproject.activity.myView.MyRegisterTitleView;
import com.galvenex.happylife.bean.login.CodeDataBean;
import com.galvenex.happylife.bean.login.RegisterDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.TextViewUtil;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 注册
 */
@ContentView(R.layout.activity_register_3_1)
public class RegisterActivity extends MyBassActivity implements View.OnClickListener {
    /**
     * False while the phone-and-code step is shown, true once the title view's ok callback has
     * switched to the password step; onClickBack and onClickNext both branch on it.
     */
    private boolean isOk =false;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the focused field
        // stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private IconfontNewTextView tvBack;
    private TextView tvNext;
    private MyRegisterTitleView myView;
    private LinearLayout llPassword;
    private LinearLayout llPhone;
    private EditText etPhone;
    private EditText etCode;

    private EditText etPassword;
    private EditText etSurePassword;
    private TextView tvGetCode;

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        // Views must be bound by initView before initClick attaches listeners to them, or the
        // listener calls would hit null fields.
        initView();
        initClick();
    }

    private void initView() {
        tvBack = (IconfontNewTextView) findViewById(R.id.tv_back);
        tvNext = (TextView) findViewById(R.id.tv_next);
        myView = (MyRegisterTitleView) findViewById(R.id.my_view);
        llPassword = (LinearLayout) findViewById(R.id.ll_password);
        llPhone = (LinearLayout) findViewById(R.id.ll_account);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etSurePassword = (EditText) findViewById(R.id.et_sure_password);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);

        TextViewUtil.setHintTextSize(etPhone,"请输入手机号",13);
        TextViewUtil.setHintTextSize(etCode,"请输入验证码",13);
        TextViewUtil.setHintTextSize(etPassword,"请输入新密码",13);
        TextViewUtil.setHintTextSize(etSurePassword,"请再次输入新密码",13);

        // Switching to step two clears both password fields so nothing typed on an earlier visit
        // to this step remains, and relabels the next button as the finish action.
        myView.setListener(new MyRegisterTitleView.Listener() {
            @Override
            public void ok() {
                isOk = true;
                llPassword.setVisibility(View.VISIBLE);
                llPhone.setVisibility(View.GONE);
                etPassword.setText("");
                etSurePassword.setText("");

                tvNext.setText("完成");
            }
        });
    }

    private void initClick(){
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back :
                onClickBack();
                break;
            case R.id.tv_get_code:
                onClickGetCode();
                break;
            case R.id.tv_next:
                onClickNext();

                break;
        }
    }

    /**
     * In step two, back returns to the phone step, restores the next label and calls myView.last()
     * to step the title view back; in step one it closes the screen.
     */
    private void onClickBack(){
        if(isOk){
            isOk = false;
            llPassword.setVisibility(View.GONE);
            llPhone.setVisibility(View.VISIBLE);

            tvNext.setText("下一步");
            myView.last();
        }else{
            finish();
        }
    }

    /**
     * Only an 11-character phone number starts the countdown and the request; otherwise a toast
     * explains and nothing is sent.
     */
    private void onClickGetCode(){
        if(isCanGetCode()){
            setCodeButton();
        }
    }

    /**
     * In step one, a valid phone and code only advance the title view via next(); the register
     * request is sent only from step two, after isRegister passes.
     */
    private void onClickNext(){
        if(isOk){
            if(isRegister()){
                registerHttp();
            }
        }else{
            if(isCanNext()){

                myView.next();
            }
        }
    }

    /**
     * Checks length only, not digits, so any 11-character entry passes the first test; the code
     * only has to be non-empty.
     */
    private boolean isCanNext(){
        boolean isCan = false;
        if(etPhone.getText().toString().length() != 11) {
            Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
        }else if(etCode.getText().toString().length() == 0){
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
        }else{
            isCan = true;
        }

        return isCan;
    }

    private boolean isCanGetCode(){
        boolean isCan = false;
        if(etPhone.getText().toString().length() != 11) {
            Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
        }else{
            isCan = true;
        }

        return isCan;
    }
    /**
     * 获取验证码
     */
    private final String CODE_URL = "https://web.app-server.example/Register/sendCode";
    /**
     * Seconds left on the code button; the handler decrements it and resets it to 60 when the
     * countdown ends or closeHandler stops it.
     */
    private int time = 60;
    private RequestParameters codeUploadData(){
        RequestParameters uploadData = new RequestParameters();
        uploadData.put("mobile",etPhone.getText().toString());
        uploadData.put("type","register");
        return uploadData;
    }

    private void getCodeHttp(){
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取验证码", CODE_URL, codeUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The client reports failure as the literal string Error. That, and any code other
                // than 1000 or 1006, stops the countdown so the button is usable again, while 1000
                // and 1006 let it keep running. A reply that Gson parses to null shows nothing and
                // leaves the countdown going.
                if(!result.equals("Error")){
                    Gson gson = new Gson();
                    CodeDataBean codeDataBean = gson.fromJson(result,CodeDataBean.class);
                    if(codeDataBean != null){
                        if(codeDataBean.getCode() == 1000) {
                            Toast.makeText(RegisterActivity.this, R.string.code_get, Toast.LENGTH_SHORT).show();
                        }else if(codeDataBean.getCode() == 1001){
                            Toast.makeText(RegisterActivity.this, R.string.phone_no_register, Toast.LENGTH_SHORT).show();
                            closeHandler();
                        }else if(codeDataBean.getCode() == 1002) {
                            Toast.makeText(RegisterActivity.this, R.string.phone_no_style, Toast.LENGTH_SHORT).show();
                            closeHandler();
                        }else if(codeDataBean.getCode() == 1006) {
                            Toast.makeText(RegisterActivity.this, R.string.please_no_get, Toast.LENGTH_SHORT).show();
                        }else{
                            MyToast.toastNetworkError(RegisterActivity.this);
                            closeHandler();
                        }
                    }
                }else{
                    MyToast.toastNetworkError(RegisterActivity.this);
                    closeHandler();
                }
            }
        });
    }

    /**
     * The button is disabled and shows the full 60 seconds before the request goes out; the first
     * tick is scheduled one second later.
     */
    private void setCodeButton(){
        tvGetCode.setClickable(false);
        tvGetCode.setText("( "+time+"s )");
        getCodeHttp();
        handler.sendEmptyMessageDelayed(1001,1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        int count;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: starting from 60, ticks at seconds 1 through 60 show 59 down to 0. At 0 the
            // 1002 reset is posted one second later, so the button becomes clickable again about
            // 61 seconds after the press.
            if (msg.what == 1001) {
                time--;
                tvGetCode.setText("( "+time+"s )");
                if (time > 0) {
                    handler.sendEmptyMessageDelayed(1001, 1000);
                }else{//发送1002消息
                    handler.sendEmptyMessageDelayed(1002,1000);
                }
            }else if(msg.what == 1002){
                time = 60;
                tvGetCode.setText(R.string.get_code);
                tvGetCode.setClickable(true);
            }else if(msg.what == 1003){
                if (registerDialog != null && registerDialog.isShowing()) {
                    registerDialog.dismiss();
                }
                finish();
            }
        }
    };

    /**
     * Drops every pending message, including the next 1001 tick, then posts 1002 at once so time
     * resets to 60 and the button is re-enabled immediately.
     */
    private void closeHandler(){
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1002);
    }

    @Override
    public void onDestroy() {
        // Clearing the queue keeps pending ticks or the delayed finish from running after the
        // activity is destroyed; the success dialog is dismissed here too.
        handler.removeCallbacksAndMessages(null);
        if (registerDialog != null && registerDialog.isShowing()) {
            registerDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Checks run in order, and the first failure shows its toast and stops. The order is: phone
     * length of 11, non-empty code, password of at least 6 characters, non-empty confirmation,
     * then equality. A mismatch such as abc123 against abc124 clears both fields so they are typed
     * again.
     */
    private boolean isRegister(){
        boolean isCan = false;
        if(etPhone.getText().toString().length() != 11) {
            Toast.makeText(this, R.string.phone_no_is_11, Toast.LENGTH_SHORT).show();
        }else if(etCode.getText().toString().length() == 0){
            Toast.makeText(this, R.string.please_input_code, Toast.LENGTH_SHORT).show();
        }else if(etPassword.getText().toString().length() < 6){
            Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
        }else if(etSurePassword.getText().toString().length() == 0){
            Toast.makeText(this, R.string.please_sure_login_password, Toast.LENGTH_SHORT).show();
        }else if(!etPassword.getText().toString().equals(etSurePassword.getText().toString())){
            etPassword.setText("");
            etSurePassword.setText("");
            Toast.makeText(this, R.string.password_difference, Toast.LENGTH_SHORT).show();
        }else{
            isCan = true;
        }

        return isCan;
    }

    private final String REGISTER_URL = "https://web.app-server.example/Public/register";

    /**
     * Sends the code entered in step one together with the password from step two; etCode keeps
     * its text while hidden during step two.
     */
    private RequestParameters registerUploadData(){
        RequestParameters uploadData = new RequestParameters();
        uploadData.put("mobile",etPhone.getText().toString());
        uploadData.put("password",etPassword.getText().toString());
        uploadData.put("code",etCode.getText().toString());
        return uploadData;
    }

    private void registerHttp(){
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("注册", REGISTER_URL, registerUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                // The code field is read with JSONObject before the full Gson parse. Reply text
                // that is not valid JSON ends in the catch block, which only prints the stack
                // trace, so the user sees no message.
                if(!result.equals("Error")) {
                    try {
                        int code = new JSONObject(result).getInt("code");
                        if (code == 1000) {
                            Gson gson = new Gson();
                            RegisterDataBean registerDataBean = gson.fromJson(result, RegisterDataBean.class);
                            // The dialog is shown and the finish timer started before the returned
                            // user data is written to preferences.
                            registerOkDialog();
                            keepLoginData(registerDataBean.getData());
                        } else if (code == 1001) {
                            Toast.makeText(RegisterActivity.this, R.string.phone_no_register, Toast.LENGTH_SHORT).show();
                        } else if (code == 1007) {
                            Toast.makeText(RegisterActivity.this, R.string.code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterActivity.this, R.string.register_no, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    MyToast.toastNetworkError(RegisterActivity.this);
                }
            }
        });
    }

    /**
     * Held so the 1003 message and onDestroy can dismiss the success dialog created in
     * registerOkDialog.
     */
    private Dialog registerDialog;

    private void registerOkDialog(){
        Dialog dialog = new Dialog(this, R.style.testDialog);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.register_ok);
        dialog.setContentView(imageView);
        // Not cancelable, so the user cannot dismiss it; it closes only through the 1003 message
        // or onDestroy.
        dialog.setCancelable(false);
        dialog.show();
        registerDialog = dialog;

        handler.sendEmptyMessageDelayed(1003,2000);
    }

    /**
     * Writes the registered user's fields under fixed keys, marks issetpwd as 0, and sets isOnline
     * to online and islogin to true.
     */
    private void keepLoginData(RegisterDataBean.DataBean dataBean){
        SharedUtils.setStringPrefs(this, "nickname", dataBean.getNickname());  //保存当前登录用户的信息数据
        SharedUtils.setStringPrefs(this,"uid",dataBean.getUid());
        SharedUtils.setStringPrefs(this,"token",dataBean.getToken());
        SharedUtils.setStringPrefs(this,"mobile",dataBean.getMobile());
        SharedUtils.setStringPrefs(this,"avatar",dataBean.getAvatar());
        SharedUtils.setStringPrefs(this,"realname",dataBean.getRealname());
        SharedUtils.setStringPrefs(this,"issetpwd","0");

        SharedUtils.setStringPrefs(this,"isOnline","online");
        SharedUtils.setStringPrefs(this,"islogin","true");
    }
}
