/*
 * Logs in with a phone number and password: the two fields are checked locally and posted, and on
 * success the returned profile and session values are written to shared preferences before the
 * screen returns result 1001 and finishes. Registration is opened for a result with request code
 * 1001. When it returns, the isOnline preference decides whether this screen also reports 1001 and
 * closes, so a login made during registration passes straight back to the caller. The forget link
 * opens ForgetActivity without asking for a result.
 */
package com.galvenex.happylife.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.bean.login.LoginDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_2)
public class LoginActivity extends MyBassActivity{

    @ViewInject(R.id.nameedittext)
    EditText nameedittext;
    @ViewInject(R.id.passwordedittext)
    EditText passwordedittext;

    @ViewInject(R.id.login_btn)
    Button login_btn;
    @ViewInject(R.id.zhuce_btn)
    Button zhuce_btn;

    @ViewInject(R.id.iv_back)
    ImageView ivBack;

    @ViewInject(R.id.leftButtonlay)
    RelativeLayout leftButtonlay;
    @ViewInject(R.id.rightButtonlay)
    TextView rightButtonlay;

    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        applyKitKatTranslucency();
        context = this;
    }

    Handler handler = new Handler();
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        zhuce_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhuce();
            }
        });

        // Both the left layout and the back image close the screen without setting a result.
        leftButtonlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightButtonlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forget();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void login(){
        if(isLogin()){
            loginHttp();
        }
    }

    private void zhuce(){
        Intent intent = new Intent();
        intent.setClass(context,ZhuceActivity.class);
        // The request code 1001 here is the value onActivityResult checks.
        startActivityForResult(intent,1001);
    }

    private void forget(){
        Intent intent = new Intent();
        intent.setClass(context,ForgetActivity.class);
        startActivity(intent);
    }

    private boolean isLogin(){
        boolean login = false;
        // The phone must be exactly 11 characters and the password at least 6, the same limits
        // ForgetActivity applies; the first failing check shows its toast and stops the request.
        if(nameedittext.getText().toString().length() != 11){
            Toast.makeText(this, R.string.phone_no_style,Toast.LENGTH_SHORT).show();
            return login;
        }
        if(passwordedittext.getText().toString().length() < 6){
            Toast.makeText(this, R.string.please_input_password,Toast.LENGTH_SHORT).show();
            return login;
        }
        login = true;
        return  login;
    }

    private final String LOGIN_URL = "https://web.app.example/Public/login";
    private RequestParameters loginUploadData(){
        RequestParameters parameters = new RequestParameters();
        parameters.put("mobile",nameedittext.getText().toString());
        parameters.put("password",passwordedittext.getText().toString());
        return  parameters;
    }

    private void loginHttp(){
        final HttpLoading loading = new HttpLoading(this);

        HttpClient httpClient = new HttpClient();
        httpClient.post("登录", LOGIN_URL, loginUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                // The literal "Error" means the request failed, and a null parse result does
                // nothing.
                if(result.equals("Error") == false){
                    Gson gson = new Gson();
                    LoginDataBean dataBean = gson.fromJson(result, LoginDataBean.class);
                    if(dataBean != null) {
                        if (dataBean.getCode() == 1000) {
                            Toast.makeText(LoginActivity.this, R.string.login_ok, Toast.LENGTH_SHORT).show();
                            // issetpwd is stored on its own because it comes from the top level of
                            // the response rather than from its data object.
                            SharedUtils.setStringPrefs(LoginActivity.this, "issetpwd", dataBean.getIssetpwd());
                            keepLoginData(dataBean.getData());
                            if (MainService.getUserCenterActivity() != null) {
                            }
                            // Result 1001 tells the caller a login happened; the error branches
                            // leave the screen open.
                            setResult(1001);
                            finish();
                        }else if(dataBean.getCode() == 0){
                            // Code 0 means a wrong account or password, 1008 shows a literal text
                            // message, and any other code shows a generic login failure.
                            Toast.makeText(LoginActivity.this, R.string.account_or_password_error, Toast.LENGTH_SHORT).show();
                        }else if(dataBean.getCode() == 1008){
                            Toast.makeText(LoginActivity.this, "账号不存在", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(LoginActivity.this, R.string.login_on, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    MyToast.toastNetworkError(LoginActivity.this);
                }
            }
        });

    }

    /**
     * Writes six profile values plus the isOnline and islogin flags; these are the same keys
     * TokenError resets, and isOnline is what onActivityResult reads back.
     */
    private void keepLoginData(LoginDataBean.DataBean dataBean){
        SharedUtils.setStringPrefs(this,"nickname",dataBean.getNickname());
        SharedUtils.setStringPrefs(this,"uid",dataBean.getUid());
        SharedUtils.setStringPrefs(this,"token",dataBean.getToken());
        SharedUtils.setStringPrefs(this,"mobile",dataBean.getMobile());
        SharedUtils.setStringPrefs(this,"avatar",dataBean.getAvatar());
        SharedUtils.setStringPrefs(this,"realname",dataBean.getRealname());
        SharedUtils.setStringPrefs(this,"isOnline","online");
        SharedUtils.setStringPrefs(this, "islogin", "true");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Logs every request code passed to startActivityForResult from this activity, including
        // the registration launch.
        Logger.e(" 开始回调 requestCode="+requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the registration request is handled here; if the preference reads "online" when it
        // returns, this screen forwards result 1001 and closes, and otherwise it stays open for a
        // normal login.
        if(requestCode == 1001){
            String isOnline = SharedUtils.getStringPrefs(this,"isOnline","");
            if(isOnline!=null && isOnline.equals("online")){
                setResult(1001);
                finish();
            }

        }
    }
}
