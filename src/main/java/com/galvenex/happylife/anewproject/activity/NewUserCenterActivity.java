/*
 * An Android user-center page that is shown inside a main screen, either
 * MainService.getActivity1() or MainService2.getActivity2(). Login state lives in SharedUtils
 * preferences: the key "isOnline" decides whether the profile block and logout icon or the login
 * button are visible, and "nickname" and "avatar" fill the header. initViewData refreshes the
 * header and registers a listener on the main screen, so that screen can later ask this page to
 * redraw. Clicks open account screens, and most of them first require "isOnline" to equal
 * "online". A confirmed logout overwrites the stored session keys. When online, a server call
 * checks whether a community address is set and, depending on the answer, sends the user on to the
 * address or login screen.
 */
package com.galvenex.happylife.anewproject.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.MyAppliction;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.activity.main.MainActivity1;
import com.galvenex.happylife.activity.main.home.MyCommentActivity;
import com.galvenex.happylife.activity.main.userCenter.AboutActivity1;
import com.galvenex.happylife.activity.main.userCenter.AnquanCenterActivity;
import com.galvenex.happylife.activity.main.userCenter.MyAddressActivity;
import com.galvenex.happylife.activity.main.userCenter.MyAddressAddActivity;
import com.galvenex.happylife.activity.main.userCenter.MyCardActivity;
import com.galvenex.happylife.activity.main.userCenter.MyCollectionActivity1;
import com.galvenex.happylife.activity.main.userCenter.MyMoneyActivity;
import com.galvenex.happylife.activity.main.userCenter.MyOrderActivity;
import com.galvenex.happylife.activity.main.userCenter.UserDataActivity;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.bean.card.IsAddressDataBean;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A single onClick handles every view wired in initClick, dispatching on the view id.
 */
public class NewUserCenterActivity extends Activity implements View.OnClickListener{
    private CircleImageView civPhoto;
    private ImageView ivLogout;//退出登陆
    private LinearLayout llUser;
    private TextView tvLogin;
    private TextView tvNickname;
    private TextView tvOrder;
    private TextView tvMoney;
    private TextView tvCard;
    private TextView tvCollection;
    private TextView tvTalk;
    private TextView tvAnquan;
    private TextView tvAddress;
    private TextView tvAboutMe;
    private TextView tvNearShop;
    /**
     * The time in ms of the last "press again to exit" hint. It starts at 0, so the first back
     * press is always more than 2000 ms after it and always shows the hint.
     */
    private long mExitTime;
    /**
     * The endpoint that httpIsAddress posts uid and token to.
     */
    private final String IS_ADDRESS_URL = "https://web.service.example/Village/Issetvillage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        MyAppliction.getInstance().addActivity(this);

        // initView has to run first, because initClick sets listeners on the fields that initView
        // fills; in the other order every setOnClickListener call would hit a null field.
        initView();
        initClick();

    }

    /**
     * Needs onCreate to have run, since setLogin touches views from initView. The listener goes to
     * MainService.getActivity1() when it exists and to MainService2.getActivity2() otherwise.
     * Callbacks: login reruns setLogin, including the address request; setData only redraws the
     * nickname and avatar; isLine reruns isOnLine, which makes no request.
     */
    public void initViewData(){
        setLogin();
        if (MainService.getActivity1() != null){
            MainService.getActivity1().setListener(new MainActivity1.MainListener() {
                @Override
                public void login() {
                    setLogin();
                }

                @Override
                public void setData() {
                    // setData only refreshes the text and image; it leaves the visibility of the
                    // login and user blocks as they are.
                    String nickname = SharedUtils.getStringPrefs(NewUserCenterActivity.this,"nickname","");
                    String avatar = SharedUtils.getStringPrefs(NewUserCenterActivity.this,"avatar","");

                    tvNickname.setText(nickname);
                    Picasso.with(NewUserCenterActivity.this).load(avatar)
                            .placeholder(R.mipmap.hui_512)
                            .into(civPhoto);
                }

                @Override
                public void isLine() {
                    isOnLine();
                }
            });
        }else{
            // The fallback used when getActivity1 returns null. It registers the same three
            // callbacks on the MainActivity2 listener type.
            MainService2.getActivity2().setListener(new MainActivity2.MainListener() {
                @Override
                public void login() {
                    setLogin();
                }

                @Override
                public void setData() {
                    String nickname = SharedUtils.getStringPrefs(NewUserCenterActivity.this,"nickname","");
                    String avatar = SharedUtils.getStringPrefs(NewUserCenterActivity.this,"avatar","");

                    tvNickname.setText(nickname);
                    Picasso.with(NewUserCenterActivity.this).load(avatar)
                            .placeholder(R.mipmap.hui_512)
                            .into(civPhoto);
                }

                @Override
                public void isLine() {
                    isOnLine();
                }
            });
        }
    }

    private void initView(){
        ivLogout = (ImageView)findViewById(R.id.iv_logout);
        civPhoto = (CircleImageView)findViewById(R.id.civ_photo);
        llUser = (LinearLayout)findViewById(R.id.ll_user);
        tvLogin = (TextView)findViewById(R.id.tv_login);
        tvNickname = (TextView)findViewById(R.id.tv_nickname);
        tvOrder = (TextView)findViewById(R.id.tv_order);
        tvNearShop = (TextView)findViewById(R.id.tv_near_shop);
        tvMoney = (TextView)findViewById(R.id.tv_money);
        tvCard = (TextView)findViewById(R.id.tv_card);
        tvCollection = (TextView)findViewById(R.id.tv_collection);
        tvTalk = (TextView)findViewById(R.id.tv_talk);
        tvAddress = (TextView)findViewById(R.id.tv_address);
        tvAnquan = (TextView)findViewById(R.id.tv_anquan);
        tvAboutMe = (TextView)findViewById(R.id.tv_about_me);
    }

    private void initClick(){
        ivLogout.setOnClickListener(NewUserCenterActivity.this);
        llUser.setOnClickListener(NewUserCenterActivity.this);
        tvLogin.setOnClickListener(NewUserCenterActivity.this);
        tvOrder.setOnClickListener(NewUserCenterActivity.this);
        tvNearShop.setOnClickListener(NewUserCenterActivity.this);
        tvMoney.setOnClickListener(NewUserCenterActivity.this);
        tvCard.setOnClickListener(NewUserCenterActivity.this);
        tvCollection.setOnClickListener(NewUserCenterActivity.this);
        tvTalk.setOnClickListener(NewUserCenterActivity.this);
        tvAddress.setOnClickListener(NewUserCenterActivity.this);
        tvAnquan.setOnClickListener(NewUserCenterActivity.this);
        tvAboutMe.setOnClickListener(NewUserCenterActivity.this);
    }

    /**
     * Shows the user block and logout icon only when "isOnline" equals "online". Any other value,
     * such as "notonline" written by clickLogout or the default "", shows the login button
     * instead. The online branch also calls httpIsAddress, so every online call makes a server
     * request; that request is the only difference from isOnLine.
     */
    public void setLogin(){
        String isOnline = SharedUtils.getStringPrefs(this,"isOnline","");
        if (isOnline != null){
            if (isOnline.equals("online")){
                String nickname = SharedUtils.getStringPrefs(this,"nickname","");
                String avatar = SharedUtils.getStringPrefs(this,"avatar","");

                llUser.setVisibility(View.VISIBLE);
                ivLogout.setVisibility(View.VISIBLE);
                tvLogin.setVisibility(View.GONE);
                tvNickname.setText(nickname);
                // Picasso shows the hui_512 placeholder while it loads the avatar URL into the
                // circular view.
                Picasso.with(NewUserCenterActivity.this).load(avatar)
                        .placeholder(R.mipmap.hui_512)
                        .into(civPhoto);
                //请求是否需要填写小区地址
                httpIsAddress();
            }else{
                llUser.setVisibility(View.GONE);
                ivLogout.setVisibility(View.GONE);
                tvLogin.setVisibility(View.VISIBLE);
            }
        }else{
            llUser.setVisibility(View.GONE);
            ivLogout.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has the same visibility and header logic as setLogin but sends no address request, so
     * redrawing through the isLine callback does not reach the server.
     */
    public void isOnLine(){
        String isOnline = SharedUtils.getStringPrefs(this,"isOnline","");
        if (isOnline != null){
            if (isOnline.equals("online")){
                String nickname = SharedUtils.getStringPrefs(this,"nickname","");
                String avatar = SharedUtils.getStringPrefs(this,"avatar","");

                llUser.setVisibility(View.VISIBLE);
                ivLogout.setVisibility(View.VISIBLE);
                tvLogin.setVisibility(View.GONE);
                tvNickname.setText(nickname);
                Picasso.with(NewUserCenterActivity.this).load(avatar)
                        .placeholder(R.mipmap.hui_512)
                        .into(civPhoto);
            }else{
                llUser.setVisibility(View.GONE);
                ivLogout.setVisibility(View.GONE);
                tvLogin.setVisibility(View.VISIBLE);
            }
        }else{
            llUser.setVisibility(View.GONE);
            ivLogout.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The main screen that holds this page: MainService.getActivity1() when it is non-null,
     * otherwise MainService2.getActivity2(), as initViewData registers.
     */
    private Activity host() {
        return (Activity) (MainService.getActivity1() != null ? MainService.getActivity1().getContext()
                : MainService2.getActivity2().getContext());
    }

    @Override
    public void onClick(View v) {
        // Login and profile details open through host() with request codes 1001 and 1010. The
        // account screens are gated by isOnline() and open from this activity, mostly with code
        // 1111. Nearby shops and about open without a login check.
        Intent intent;
        switch (v.getId()){
            case R.id.iv_logout://退出登陆
                isLogout();
                break;
            case R.id.tv_login://登陆 注册
                intent = new Intent(NewUserCenterActivity.this, LoginActivity.class);
                // Starting from host() delivers the result to the main screen's onActivityResult,
                // not to this activity's.
                host().startActivityForResult(intent,1001);
                break;
            case R.id.ll_user://个人资料
                intent = new Intent(NewUserCenterActivity.this, UserDataActivity.class);
                host().startActivityForResult(intent,1010);
                break;
            case R.id.tv_order://进入我的订单
                // When not logged in, isOnline() shows the please_login toast and returns false,
                // so the screen does not open.
                if (isOnline()){
                    intent = new Intent(NewUserCenterActivity.this,MyOrderActivity.class);
                    startActivityForResult(intent,1111);
                }
                break;
            case R.id.tv_near_shop://附近商铺
                intent = new Intent(NewUserCenterActivity.this, NearByMapActivity3_1.class);
                startActivity(intent);
                break;
            case R.id.tv_money://进入我的钱包
                if (isOnline()){
                    intent = new Intent(NewUserCenterActivity.this,MyMoneyActivity.class);
                    startActivityForResult(intent,1111);
                }
                break;
            case R.id.tv_card://代金券
                if (isOnline()){
                    intent = new Intent(NewUserCenterActivity.this, MyCardActivity.class);
                    startActivityForResult(intent,1111);
                }
                break;
            case R.id.tv_collection:
                if (isOnline()){
                    intent = new Intent(NewUserCenterActivity.this, MyCollectionActivity1.class);
                    startActivity(intent);
                }

                break;
            case R.id.tv_talk:
                if (isOnline()){
                    intent = new Intent(NewUserCenterActivity.this, MyCommentActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_address:
                if (isOnline()){
                    intent = new Intent(NewUserCenterActivity.this, MyAddressActivity.class);
                    startActivityForResult(intent,1111);
                }
                break;
            case R.id.tv_anquan:
                if (isOnline()){
                    intent = new Intent(NewUserCenterActivity.this, AnquanCenterActivity.class);
                    startActivityForResult(intent,1111);
                }
                break;
            case R.id.tv_about_me:
                intent = new Intent(NewUserCenterActivity.this, AboutActivity1.class);
                startActivity(intent);
                break;
        }
    }

    /*
    是否登录
     */
    private boolean isOnline(){
        // Returns true only for the exact value "online". Every other stored value shows the
        // please_login toast and returns false.
        boolean isOnline = false;
        String is = SharedUtils.getStringPrefs(this,"isOnline","");
        if (is == null){
            Toast.makeText(this,R.string.please_login,Toast.LENGTH_SHORT).show();
        }else{
            if (!is.equals("online")){
                Toast.makeText(this,R.string.please_login,Toast.LENGTH_SHORT).show();
            }else {
                isOnline = true;
            }
        }
        return isOnline;
    }

    /*
    退出登录
     */
    private void clickLogout(){
        // The views are hidden first, so the page reflects the logout at once. No server call is
        // made; the session simply ends locally.
        llUser.setVisibility(View.GONE);
        ivLogout.setVisibility(View.GONE);
        tvLogin.setVisibility(View.VISIBLE);

        // Flags get explicit values ("notonline", "false", "0") while identity fields get "".
        // setLogin and isOnline() then take the logged-out branch, and isAddressUrl would send
        // empty uid and token.
        SharedUtils.setStringPrefs(this,"isOnline","notonline");
        SharedUtils.setStringPrefs(this,"islogin","false");
        SharedUtils.setStringPrefs(this,"nickname","");
        SharedUtils.setStringPrefs(this,"uid","");
        SharedUtils.setStringPrefs(this,"token","");
        SharedUtils.setStringPrefs(this,"mobile", "");
        SharedUtils.setStringPrefs(this,"avatar", "");
        SharedUtils.setStringPrefs(this,"realname", "");
        SharedUtils.setStringPrefs(this,"issetpwd", "0");
    }

    /**
     * Opens a confirmation dialog. Only the button set as negative runs clickLogout; the other
     * button just closes the dialog.
     */
    private void isLogout(){
        AlertDialog.Builder builder = new AlertDialog.Builder(NewUserCenterActivity.this);
        builder.setTitle("是否退出登录");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                clickLogout();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setCancelable(true);
            }
        });

        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for the back key, which marks it as handled here. Other keys return
        // false, reporting them as unhandled.
        boolean isKeyDown = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Double press to exit. If more than 2000 ms have passed since the last hint, the
                // hint shows again and the window restarts; otherwise HuiLyfeFinish is called on
                // the main screen that holds this page. Example: a hint at T and a press at T+1500
                // exits, but a press at T+2500 shows the hint again.
                if (System.currentTimeMillis() - mExitTime > 2000){
                    Toast.makeText(NewUserCenterActivity.this,"再按一次退出",Toast.LENGTH_SHORT).show();
                    mExitTime=System.currentTimeMillis();
                }else if (MainService.getActivity1() == null){
                    MainService2.getActivity2().HuiLyfeFinish();
                }else{
                    MainService.getActivity1().HuiLyfeFinish();
                }
                isKeyDown = true;
                break;
        }
        return isKeyDown;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 1000 acts, reloading the nickname from preferences; every other code is
        // only logged.
        Logger.e(" 个人中心 检测返回回调  requestCode= "+requestCode);
        if (requestCode == 1000){//个人资料返回时
            tvNickname.setText(SharedUtils.getStringPrefs(this,"nickname",""));
        }
    }

    /**
     * Both values are read from preferences at call time, so a token saved by an earlier response
     * is the one sent.
     */
    private RequestParameters isAddressUrl(){
        RequestParameters params = new RequestParameters();
        params.put("uid", SharedUtils.getStringPrefs(this,"uid",""));
        params.put("token",SharedUtils.getStringPrefs(this,"token",""));
        return params;
    }

    /**
     * Asks the server whether a community address is set. Code 0 shows a prompt and opens
     * MyAddressAddActivity with request 2000. Code 1050 runs TokenError.tokenError, then opens
     * login with request 1001. Other codes do nothing. Both screens are started through the
     * main screen that holds this page, so their results go there.
     */
    private void httpIsAddress(){
        HttpClient client = new HttpClient();
        client.post("是否设置地址", IS_ADDRESS_URL, isAddressUrl(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The literal string "Error" marks a failed request; in that case only the
                // network-error toast is shown.
                if (!result.equals("Error")){
                    Gson gson = new Gson();
                    IsAddressDataBean bean = gson.fromJson(result,IsAddressDataBean.class);
                    if (bean != null){
                        // The server may send back a new token. It is stored so that later
                        // requests use it, and it is saved before the code is checked, so even the
                        // 0 and 1050 cases keep it.
                        if (bean.getToken() != null){
                            SharedUtils.setStringPrefs(NewUserCenterActivity.this, "token", bean.getToken());
                        }
                        if (bean.getCode() == 0){
                            Toast.makeText(NewUserCenterActivity.this, "为了更好的为您服务，" +
                                    "请填写您的小区位置", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(NewUserCenterActivity.this, MyAddressAddActivity.class);
                            host().startActivityForResult(intent, 2000);

                        }else if (bean.getCode() == 1050){//Token出错
                            Toast.makeText(NewUserCenterActivity.this, R.string.token_error, Toast.LENGTH_SHORT).show();
                            TokenError.tokenError(NewUserCenterActivity.this);

                            Intent intent = new Intent(NewUserCenterActivity.this, LoginActivity.class);
                            host().startActivityForResult(intent, 1001);
                        }
                    }
                }else{
                    MyToast.toastNetworkError(NewUserCenterActivity.this);
                }
            }
        });
    }
}
