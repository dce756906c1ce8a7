/*
 * Logs a user in with phone number and password. A successful reply has its profile fields stored
 * in shared preferences, the user center reached through MainService2 notified, the push alias set
 * to the phone number, and the screen closed. The screen also opens registration for a result, the
 * forgotten-password screen, and two agreement pages in MyWebViewActivity. When registration
 * returns, the stored isOnline flag decides whether to treat the user as logged in and move on to
 * FinishUserDataActivity. Account and password rows swap highlight colours as focus moves between
 * the two fields.
 */
package com.galvenex.happylife.anewproject.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.bean.login.LoginDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.JPush;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.TextViewUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import org.xutils.view.annotation.ContentView;

//登录界面
@ContentView(R.layout.activity_login_3_1)
public class LoginActivity extends MyBassActivity implements View.OnClickListener{

    private IconfontNewTextView tvBack;//返回键
    private TextView tvForget;//忘记密码
    private IconfontNewTextView tvPassword;//密码键
    private IconfontNewTextView tvAccount;//电话键
    private EditText etAccount;//输入账号
    private EditText etPassword;//输入的密码
    private View vAccount;//账号编辑下的线
    private View vPassword;//密码编辑下的线
    private TextView tvLogin;//登陆键
    private TextView tvRegister;//注册键

    //协议
    private TextView tvAgree1;
    private TextView tvAgree2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );//键盘弹出时调整布局
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        //初始化控件
        initView();
        //初始化点击事件
        initClick();
    }

    private void initView()
    {
        tvBack = (IconfontNewTextView)findViewById(R.id.tv_back);
        tvPassword = (IconfontNewTextView)findViewById(R.id.tv_password);
        tvAccount = (IconfontNewTextView)findViewById(R.id.tv_account);
        etAccount = (EditText)findViewById(R.id.et_account);
        etPassword = (EditText)findViewById(R.id.et_password);
        vAccount = findViewById(R.id.v_account);
        vPassword = findViewById(R.id.v_password);
        tvForget = (TextView)findViewById(R.id.tv_forget_password);
        tvLogin = (TextView)findViewById(R.id.tv_login);
        tvRegister = (TextView)findViewById(R.id.tv_register);
        tvAgree1 = (TextView)findViewById(R.id.tv_agree1);//服务协议1
        tvAgree2 = (TextView)findViewById(R.id.tv_agree2);//服务协议2

        TextViewUtil.setHintTextSize(etAccount,"请输入账号",15);
        TextViewUtil.setHintTextSize(etPassword,"请输入密码",15);
        // hasFocus is ignored, so both gaining and losing focus on this field run the account
        // highlight; the row shown active is whichever listener fired last.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onClickEdit(1);
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onClickEdit(2);
            }
        });
    }

    private void initClick()
    {
        tvBack.setOnClickListener(this);
        etPassword.setOnClickListener(this);
        etAccount.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvAgree1.setOnClickListener(this);
        tvAgree2.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.tv_back://返回
               finish();
                break;
            case R.id.tv_register://注册
                 Intent register = new Intent(LoginActivity.this,RegisterActivity.class);
                 // REGISTER_OK serves as the request code so onActivityResult can tell a return
                 // from RegisterActivity.
                 startActivityForResult(register,REGISTER_OK);
                break;
            case R.id.tv_forget_password://忘记密码
                 Intent forget = new Intent(LoginActivity.this,ForgetLoginPasswordActivity.class);
                 startActivity(forget);
                break;
            case R.id.tv_login://点击登陆
                // isLogin shows its own toast on failure, so the request is sent only when both
                // fields pass.
                if(isLogin())
                {
                    loginHttp();
                }
                break;
            case R.id.tv_agree1://软件许可使用协议
            {
                Intent inten1 = new Intent(this, MyWebViewActivity.class);
                String shareurl = "https://web.app.example/sharePage/serviceProto.html?type=android";

                // The extras are passed as strings, including "true" here, not as booleans.
                inten1.putExtra("isshare", "true");// 是否分享，判断静态还是分享

                inten1.putExtra("title", "软件许可使用协议");//网页标题
                inten1.putExtra("shareurl", shareurl);
                startActivity(inten1);
                break;
            }
            case R.id.tv_agree2://服务协议
            {
                Intent inten2 = new Intent(this, MyWebViewActivity.class);
                String shareurl = "https://web.app.example/sharePage/softwareLicense.html?type=android";

                inten2.putExtra("isshare", "true");// 是否分享，判断静态还是分享

                inten2.putExtra("title", "慧生活平台服务协议");//网页标题
                inten2.putExtra("shareurl", shareurl);
                startActivity(inten2);
                break;
            }

        }
    }

    //点击编辑
    private void onClickEdit(int i)
    {
        // 1 darkens the account icon and underline to #333333 and greys the password pair to
        // #bfbfbf; 2 does the reverse; any other value changes nothing.
        Logger.e(" i=  "+i );
        if(i == 1)
        {
            tvAccount.setTextColor(Color.parseColor("#333333"));
            vAccount.setBackgroundColor(Color.parseColor("#333333"));
            tvPassword.setTextColor(Color.parseColor("#bfbfbf"));
            vPassword.setBackgroundColor(Color.parseColor("#bfbfbf"));


        }
        else if(i == 2)
        {
            tvPassword.setTextColor(Color.parseColor("#333333"));
            vPassword.setBackgroundColor(Color.parseColor("#333333"));

            tvAccount.setTextColor(Color.parseColor("#bfbfbf"));
            vAccount.setBackgroundColor(Color.parseColor("#bfbfbf"));
        }
    }
    //判断是否登录
    private boolean isLogin()
    {
        // The account must be exactly 11 characters and the password at least 6, and only the
        // first failure is shown. For example, a 10-character account with an empty password shows
        // only the phone_no_style toast.
        if(etAccount.getText().toString().length() != 11)
        {
            Toast.makeText(this,R.string.phone_no_style,Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(etPassword.getText().toString().length() < 6)
        {
            Toast.makeText(this,R.string.please_input_password,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    //登陆的网络
    private final String LOGIN_URL = "https://web.app.example/Public/login";
    //登陆上传数据
    private RequestParameters loginUploadData()
    {
        // Both values are read from the fields at call time and sent as typed, without trimming.
        RequestParameters parameters = new RequestParameters();
        parameters.put("mobile",etAccount.getText().toString());
        parameters.put("password",etPassword.getText().toString());
        return parameters;
    }
    //登陆
    private void loginHttp()
    {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("登录", LOGIN_URL, loginUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                // Closed before any branching, so the loading dialog goes away on every outcome.
                loading.closeDialog();
                if (!response.equals("Error")) {
                    Gson gson = new Gson();
                    LoginDataBean bean = gson.fromJson(response, LoginDataBean.class);
                    if(bean != null)
                    {
                        // 1000 is success, 0 is a wrong account or password, 1008 is an unknown
                        // account, and any other code shows login_on. If parsing yields null,
                        // nothing is shown and the screen stays open.
                        if (bean.getCode() == 1000) {//登录成功
                            Toast.makeText(LoginActivity.this, R.string.login_ok, Toast.LENGTH_SHORT).show();

                            // issetpwd comes from the top level of the reply, while the other
                            // profile fields come from its data object in keepLoginData.
                            SharedUtils.setStringPrefs(LoginActivity.this,"issetpwd",bean.getIssetpwd());//是否设置密码

                            // Preferences are written and the user center notified before finish,
                            // so the screens behind see the logged-in state.
                            keepLoginData(bean.getData());
                            LoginActivity.this.finish();
                        } else if (bean.getCode() == 0) {//返回 0，账号或密码错误
                            Toast.makeText(LoginActivity.this, R.string.account_or_password_error, Toast.LENGTH_SHORT).show();
                        }  else if (bean.getCode() == 1008) {//返回 1008，账号不存在
                            Toast.makeText(LoginActivity.this, "账号不存在", Toast.LENGTH_SHORT).show();
                        }  else {
                            Toast.makeText(LoginActivity.this, R.string.login_on, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {//数据错误
                    MyToast.toastNetworkError(LoginActivity.this);
                }
            }
        });
    }
    //保存数据
    private void keepLoginData(LoginDataBean.DataBean bean)
    {
        // Writes the same keys that LoginData.logout clears, and marks the session with isOnline
        // "online" and islogin "true".
        SharedUtils.setStringPrefs(this,"nickname",bean.getNickname());
        SharedUtils.setStringPrefs(this,"uid",bean.getUid());
        SharedUtils.setStringPrefs(this,"token",bean.getToken());
        SharedUtils.setStringPrefs(this,"mobile",bean.getMobile());
        SharedUtils.setStringPrefs(this,"avatar",bean.getAvatar());
        SharedUtils.setStringPrefs(this,"realname",bean.getRealname());
        SharedUtils.setStringPrefs(this,"isOnline","online");
        SharedUtils.setStringPrefs(this,"islogin","true");
        // Notifies the user center only after every preference is written, so it can read the new
        // values.
        MainService2.getUserCenterActivity().loginOk();

        //极光id保存的手机号
        JPush jPush = new JPush(this);
        // The push alias is the stored mobile number, so a later login with another number
        // replaces it.
        jPush.setAlias(bean.getMobile());
    }

    /**
     * The same value serves as the request code for registration and as the result code returned
     * to this screen's caller.
     */
    private final int REGISTER_OK = 1001;//注册成功、登录界面返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(" requestCode= "+requestCode );
        // resultCode is ignored; only the stored isOnline flag decides whether registration left
        // the user logged in.
        if(requestCode == REGISTER_OK )
        {
            String isOnline = SharedUtils.getStringPrefs(this,"isOnline","");
            if(isOnline != null && isOnline.equals("online"))
            {
                // Passes REGISTER_OK back to whatever started this screen, then notifies the user
                // center, as a normal login does.
                setResult(REGISTER_OK);//返回登录结果
                MainService2.getUserCenterActivity().loginOk();

                //注册成功跳转到设置用户信息界面
                Intent intent = new Intent(LoginActivity.this,FinishUserDataActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
