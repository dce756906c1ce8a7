/*
 * Shows the user-center screen, switching between a logged-in view filled from cached preferences
 * and a logged-out placeholder view, depending on whether the "isOnline" preference equals
 * "online". Menu rows open other screens, and most of them require that login flag first. A
 * pull-to-refresh posts the cached uid and token to the profile endpoint. It writes any returned
 * token and profile fields back to preferences and then redraws from them. Pressing back twice
 * within two seconds finishes the app through an activity held by MainService or MainService2.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.home.MyCommentActivity;
import com.galvenex.happylife.activity.main.userCenter.AboutActivity1;
import com.galvenex.happylife.activity.main.userCenter.AnquanCenterActivity;
import com.galvenex.happylife.anewproject.activity.NearByMapActivity3_1;
import com.galvenex.happylife.anewproject.activity.login.LoginActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginData;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends Activity implements View.OnClickListener {

    private CircleImageView civPhoto;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvLogin;
    private LinearLayout llLogin;

    private LinearLayout llNear;
    private LinearLayout llMoney;
    private LinearLayout llCard;
    private LinearLayout llTalk;
    private LinearLayout llAnquan;
    private LinearLayout llAbout;
    private LinearLayout llUserCenter;

    private IconfontNewTextView tvShuaxin;

    private TextView tvMoney;//余额

    private ScrollView view;

    private Context context;

    /**
     * Assigned only in uploadMore, which onCreate calls after initView, so it is still null during
     * the first initViewData pass; that is why loginOk and logout check it before use.
     */
    RefreshLayout refreshLayout;

    //刷新
    private final String DATA_URL = "https://web.app.example/Personal/user_info";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainService2.setUserCenterActivity(this);
        setContentView(R.layout.activity_user_center_3_1);
        NavigationSetUtil.setStatusBarMode(this, true);

        // Order matters: initView paints the cached profile before refreshLayout exists,
        // uploadMore then disables refresh unconditionally, and the check below re-enables it for
        // a logged-in user.
        initView();
        initClick();
        uploadMore();

        if (isLoginNoToast()){
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(true);
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(false);
            }
        }
    }

    /**
     * Binds all views and stores this activity as the context later used inside the HTTP callback,
     * then paints the initial login or logout state.
     */
    private void initView() {
        civPhoto = findViewById(R.id.civ_photo);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvLogin = findViewById(R.id.tv_login);
        llLogin = findViewById(R.id.ll_login);
        llNear = findViewById(R.id.ll_near);
        llMoney = findViewById(R.id.ll_money);
        llCard = findViewById(R.id.ll_card);
        llTalk = findViewById(R.id.ll_talk);
        llAbout = findViewById(R.id.ll_about);
        llAnquan = findViewById(R.id.ll_anquan);
        tvShuaxin = findViewById(R.id.tv_shuaxin);
        tvMoney = findViewById(R.id.tv_money);

        context = this;

        initViewData();
    }

    private void initClick() {
        llLogin.setOnClickListener(this);
        llNear.setOnClickListener(this);
        llMoney.setOnClickListener(this);
        llCard.setOnClickListener(this);
        llTalk.setOnClickListener(this);
        llAnquan.setOnClickListener(this);
        llAbout.setOnClickListener(this);
    }

    /**
     * 已经登录的－缓存取出数据设置状态
     */
    public void initViewData() {
        // Chooses which state to paint from the stored login flag alone; no network call is made
        // here.
        if (isLoginStatus()){
            //此处为登录状态，可以获取缓存
            loginOk(1);
        }else{
            //此处说明没有登录
            logout();
        }
    }

    //登录状态
    private boolean isLoginStatus() {
        // Only the exact value "online" counts as logged in; a missing preference defaults to ""
        // and yields false.
        String isOnline = SharedUtils.getStringPrefs(this, "isOnline", "");
        if (isOnline != null && isOnline.equals("online")) {
            return true;
        }else {
            return false;
        }
    }

    //登录成功
    public void loginOk() {
        //刷新一次
        shuaxinHttp();
    }

    /**
     * Redraws the logged-in state purely from cached preferences (nickname, avatar, mobile,
     * credit2); the loginType argument is not read.
     */
    public void loginOk(int loginType) {
        String nickname = SharedUtils.getStringPrefs(this, "nickname", "");
        String avatar = SharedUtils.getStringPrefs(this, "avatar", "");
        String mobile = SharedUtils.getStringPrefs(this, "mobile", "");
        String credit2 =  SharedUtils.getStringPrefs(this, "credit2", "");

        // An empty avatar preference is passed as null, so Picasso shows the hui_512 placeholder
        // instead of loading an image.
        Picasso.with(this).load(avatar != null && avatar.length() > 0 ? avatar : null)
                .placeholder(R.mipmap.hui_512)
                .into(civPhoto);
        tvName.setText(nickname);
        tvPhone.setText(mobile);
        tvLogin.setText("编辑资料");

        tvMoney.setVisibility(View.VISIBLE);
        // For credit2 "12.50" the label reads "余额：¥ 12.50"; an empty cache gives "余额：¥ " with
        // nothing after the sign.
        tvMoney.setText("余额："+String.format("\u00A5" +" %s", credit2));

        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
        }
    }

    //退出登录调用的方法
    public void logout() {
        // Resets every profile field to the guest text and hides the balance; the cached
        // preferences are left untouched.
        civPhoto.setImageResource(R.mipmap.no_login_3_1);
        tvName.setText("未登录");
        tvPhone.setText("登录后了解更多");
        tvLogin.setText("立即登录");

        tvMoney.setVisibility(View.GONE);

        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);//如果没有登录，直接禁止刷新
        }
    }

    @Override
    public void onClick(View v) {
        // Nearby and About open without any check; money, card, comment and security rows go
        // through isLogin, which shows a toast instead of navigating when logged out.
        switch (v.getId()){
            case R.id.ll_login:
                onClickLogin();
                break;
            case R.id.ll_near:
                Intent near = new Intent(this, NearByMapActivity3_1.class);
                startActivity(near);
                break;
            case R.id.ll_money:
                if (isLogin()) {
                    Intent money = new Intent(this, MyUserCardActivity.class);
                    startActivity(money);
                }
                break;
            case R.id.ll_card:
                if (isLogin()) {
                    Intent card = new Intent(this, MyCardActivity.class);
                    startActivity(card);
                }
                break;
            case R.id.ll_talk:
                if (isLogin()) {
                    Intent comment = new Intent(this, MyCommentActivity.class);
                    startActivity(comment);
                }
                break;
            case R.id.ll_anquan:
                if (isLogin()) {
                    Intent anquan = new Intent(this, AnquanCenterActivity.class);
                    startActivity(anquan);
                }
                break;
            case R.id.ll_about:
                Intent about = new Intent(this, AboutActivity1.class);
                startActivity(about);
                break;
        }
    }

    /**
     * Same "online" test as isLoginNoToast, but it also shows a "please log in first" toast when
     * the test fails.
     */
    private boolean isLogin() {
        boolean isLogin = false;
        String status = SharedUtils.getStringPrefs(this, "isOnline", "");
        if (!status.equals("online")) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        }else {
            isLogin = true;
        }
        return isLogin;
    }

    private boolean isLoginNoToast() {
        boolean isLogin = false;
        String status = SharedUtils.getStringPrefs(this, "isOnline", "");
        if (status.equals("online")) {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * A logged-in user goes to profile editing; otherwise the login screen is started with request
     * code 1001.
     */
    private void onClickLogin() {
        //登录状态
        String isOnline = SharedUtils.getStringPrefs(this, "isOnline", "");
        if (isOnline != null) {
            if (isOnline.equals("online")) {
                //登录了，转编辑资料页面
                Intent data = new Intent(this, SetUserDataActivity.class);
                startActivity(data);
            }else {
                //没有登录时，转登录页面
                Intent i = new Intent(this, LoginActivity.class);
                startActivityForResult(i, 1001);
            }
        }else {
            //没有登录时，转登录页面
            Intent i = new Intent(this, LoginActivity.class);
            startActivityForResult(i, 1001);
        }
    }

    /**
     * Refresh starts disabled and load-more stays off permanently; each pull triggers shuaxinHttp.
     */
    private void uploadMore() {

        refreshLayout =  findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);//默认禁止刷新
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                shuaxinHttp();
            }
        });
    }

    //上传的数据都放到这里
    private RequestParameters uploadData() {
        // Missing uid or token preferences are sent as empty strings rather than being omitted.
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");

        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        return parameters;
    }

    /**
     * Posts uid and token. On the literal result "Error" it shows a network-error toast. Otherwise
     * it parses the JSON and acts on its integer "code".
     */
    public void shuaxinHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("下拉刷新", DATA_URL, uploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // Runs before any parsing, so the refresh spinner stops for every outcome,
                // including errors and bad JSON.
                refreshLayout.finishRefresh();
                if (!result.equals("Error")) {
                    try {
                        JSONObject object=new JSONObject(result);
                        //获取code
                        int code = object.optInt("code");//0或1000为成功，1050为token过期
                        // Any code except 1050 (token expired, which goes to LoginData.tokenError
                        // instead) carries a replacement token. getString throws if "token" is
                        // absent, and the catch below then skips the profile update as well.
                        if (code != 1050) {
                            String token_new = object.getString("token");//新的token
                            if (token_new != null &&  token_new.length() > 0) {
                                SharedUtils.setStringPrefs(context, "token", token_new);//有值才更新，没有是不更新
                            }
                        }
                        // Codes 1000 and 0 are success. The returned fields overwrite the cache,
                        // and loginOk(1) redraws the screen from that cache, so display and
                        // preferences stay in step.
                        if (code == 1000 || code == 0) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            String uid = jsonObject.getString("uid");
                            String path = jsonObject.getString("avatar");//头像
                            String nickname = jsonObject.getString("nickname");//昵称
                            String money = jsonObject.getString("credit2");//余额

                            SharedUtils.setStringPrefs(context, "uid", uid);
                            SharedUtils.setStringPrefs(context, "avatar", path);
                            SharedUtils.setStringPrefs(context, "nickname", nickname);
                            SharedUtils.setStringPrefs(context, "credit2", money);

                            loginOk(1);

                        } else if (code == 1050) {
                            //token过期
                            LoginData.tokenError(context, false);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    MyToast.toastNetworkError(context);
                }
            }
        });
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the very first
     * press always shows the hint.
     */
    private long mExitTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Example: a first press at t=10000 shows the hint and stores 10000. A second
                // press at t=11500 differs by 1500, which is not over 2000, so the app finishes. A
                // press at t=12500 would only show the hint again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                }else if (MainService.getActivity1() == null) {
                    MainService2.getActivity2().HuiLyfeFinish();
                }else {
                    MainService.getActivity1().HuiLyfeFinish();
                }
                // Returning true for back suppresses the default finish of this activity; every
                // other key returns false and keeps default handling.
                b=true;
                break;
        }
        return b;
    }
}
