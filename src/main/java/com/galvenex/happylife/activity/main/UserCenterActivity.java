/*
 * Renders the user center: a header that switches between a login prompt and the user's nickname
 * and avatar, plus rows that open the order, wallet, card, collection, comment, address, security
 * and about screens. Login state lives in SharedUtils preferences, where the string "online" under
 * isOnline marks a logged-in user and logout overwrites the profile keys. initViewData, called
 * from outside, draws the header and registers a listener on whichever main screen MainService or
 * MainService2 holds, so that screen can have this page redraw after login or profile edits. When
 * logged in, setLogin also posts uid and token to the backend, and the reply may replace the
 * stored token, send the user to add an address, or force a new login.
 */
package com.galvenex.happylife.activity.main;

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
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.bean.card.IsAddressDataBean;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCenterActivity extends Activity implements View.OnClickListener {

    private CircleImageView civPhoto;//头像
    /**
     * Shown only while logged in; tapping it opens UserDataActivity.
     */
    private LinearLayout llUser;//登陆了

    /**
     * Visible together with llUser; tapping it opens the logout confirmation.
     */
    private ImageView ivLogout;//退出，小三角
    /**
     * Shown in the opposite state to llUser and ivLogout.
     */
    private TextView tvLogin;//登陆 文字
    private TextView tvNickname;//昵称

    private TextView tvOrder;//我的订单  分类查看
    private TextView tvMoney;//我的钱包
    private TextView tvCard;//银行卡
    private TextView tvCollection;//我的收藏
    private TextView tvTalk;//我的评价
    private TextView tvAddress;//我的地址

    private TextView tvNearShop;//附近店铺

    private TextView tvAnquan;//账号与安全
    private TextView tvAboutMe;//关于我们

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long mExitTime;

    /**
     * Endpoint that httpIsAddress posts the stored uid and token to.
     */
    private final String IS_ADDRESS_URL = "https://web.backend.example/Village/Issetvillage";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        MyAppliction.getInstance().addActivity(this);//把当前Activity加入集合

        // Views are found and listeners set here, but the header stays unfilled until initViewData
        // runs.
        initView();
        initClick();
    }

    /*-------------登陆成功后设置昵称和头像-----------------*/
    public void initViewData() {
        // Draws the header once now; the listener registered below lets the main screen redraw it
        // later.
        setLogin();
        // MainService's screen is used when present; otherwise MainService2.getActivity2() is
        // expected to be non-null.
        if (MainService.getActivity1() != null) {
            // login() redraws and checks the address through setLogin, setData() only refreshes
            // the nickname and avatar from preferences without touching visibility, and isLine()
            // redraws without a network request.
            MainService.getActivity1().setListener(new MainActivity1.MainListener() {
                @Override
                public void login() {
                    setLogin();
                }

                @Override
                public void setData() {
                    String nickname = SharedUtils.getStringPrefs(UserCenterActivity.this, "nickname", "");
                    String avatar = SharedUtils.getStringPrefs(UserCenterActivity.this, "avatar", "");

                    tvNickname.setText(nickname);
                    Picasso.with(UserCenterActivity.this).load(avatar).placeholder(R.mipmap.hui_512).into(civPhoto);
                }

                @Override
                public void isLine() {
                    isOnLine();
                }
            });
        } else {
            // The same three callbacks, registered on the second main screen.
            MainService2.getActivity2().setListener(new MainActivity2.MainListener() {
                @Override
                public void login() {
                    setLogin();
                }

                @Override
                public void setData() {
                    String nickname = SharedUtils.getStringPrefs(UserCenterActivity.this, "nickname", "");
                    String avatar = SharedUtils.getStringPrefs(UserCenterActivity.this, "avatar", "");

                    tvNickname.setText(nickname);
                    Picasso.with(UserCenterActivity.this).load(avatar).placeholder(R.mipmap.hui_512).into(civPhoto);
                }

                @Override
                public void isLine() {
                    isOnLine();
                }
            });
        }
    }

    /*-------------查找控件-----------------*/
    private void initView() {
        // findViewById works only because onCreate has already called setContentView.
        ivLogout = (ImageView) findViewById(R.id.iv_logout);
        civPhoto = (CircleImageView) findViewById(R.id.civ_photo);
        llUser = (LinearLayout) findViewById(R.id.ll_user);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);

        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvNearShop = (TextView) findViewById(R.id.tv_near_shop);

        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvCard = (TextView) findViewById(R.id.tv_card);
        tvCollection = (TextView) findViewById(R.id.tv_collection);
        tvTalk = (TextView) findViewById(R.id.tv_talk);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAnquan = (TextView) findViewById(R.id.tv_anquan);

        tvAboutMe = (TextView) findViewById(R.id.tv_about_me);

    }

    /*-------------设置监听-----------------*/
    private void initClick() {
        ivLogout.setOnClickListener(this);

        llUser.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        tvOrder.setOnClickListener(this);
        tvNearShop.setOnClickListener(this);

        tvMoney.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        tvCollection.setOnClickListener(this);
        tvTalk.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvAnquan.setOnClickListener(this);

        tvAboutMe.setOnClickListener(this);
    }

    /*-------------判断登陆状态显示昵称和头像-----------------*/
    public void setLogin() {
        // A null value, or any value other than "online", counts as logged out and shows only the
        // login prompt.
        String isOnline = SharedUtils.getStringPrefs(this, "isOnline", "");
        if (isOnline != null) {
            if (isOnline.equals("online")) {
                // 已经登陆
                String nickname = SharedUtils.getStringPrefs(this, "nickname", "");
                String avatar = SharedUtils.getStringPrefs(this, "avatar", "");

                llUser.setVisibility(View.VISIBLE);
                ivLogout.setVisibility(View.VISIBLE);
                tvLogin.setVisibility(View.GONE);

                tvNickname.setText(nickname);
                Picasso.with(this).load(avatar).placeholder(R.mipmap.hui_512).into(civPhoto);

                // 是否设置地址 并且更新token
                httpIsAddress();

            } else {
                llUser.setVisibility(View.GONE);
                ivLogout.setVisibility(View.GONE);
                tvLogin.setVisibility(View.VISIBLE);
            }
        } else {
            llUser.setVisibility(View.GONE);
            ivLogout.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
        }
    }

    /*-------------判断登陆状态显示昵称和头像-----------------*/
    public void isOnLine() {
        // Same header logic as setLogin minus the httpIsAddress call, so the main screen can
        // redraw without a network round trip.
        String isOnline = SharedUtils.getStringPrefs(this, "isOnline", "");
        if (isOnline != null) {
            if (isOnline.equals("online")) {
                // 已经登陆
                String nickname = SharedUtils.getStringPrefs(this, "nickname", "");
                String avatar = SharedUtils.getStringPrefs(this, "avatar", "");

                llUser.setVisibility(View.VISIBLE);
                ivLogout.setVisibility(View.VISIBLE);
                tvLogin.setVisibility(View.GONE);

                tvNickname.setText(nickname);
                Picasso.with(this).load(avatar).placeholder(R.mipmap.hui_512).into(civPhoto);
            } else {
                llUser.setVisibility(View.GONE);
                ivLogout.setVisibility(View.GONE);
                tvLogin.setVisibility(View.VISIBLE);
            }
        } else {
            llUser.setVisibility(View.GONE);
            ivLogout.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
        }
    }

    /*-------------设置按钮单击事件-----------------*/
    /**
     * The main screen that holds this page: MainService.getActivity1() when it is non-null,
     * otherwise MainService2.getActivity2(), as initViewData registers.
     */
    private Activity host() {
        // The cast expects getContext() to return an Activity; screens started through it report
        // their results to the host's onActivityResult, not to this page's.
        return (Activity) (MainService.getActivity1() != null ? MainService.getActivity1().getContext()
                : MainService2.getActivity2().getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logout://退出
                isLogout();
                break;
            case R.id.ll_user://用户详情
                Intent userDataActivity = new Intent(this, UserDataActivity.class);
                // Started from the host with code 1010, so the return is handled there.
                host().startActivityForResult(userDataActivity, 1010);
                break;
            case R.id.tv_login://登陆
                Intent loginActivity = new Intent(this, LoginActivity.class);
                // Login goes through the host with code 1001, the same code httpIsAddress uses
                // when the token is rejected.
                host().startActivityForResult(loginActivity, 1001);
                break;
            case R.id.tv_order://我的订单
                // Account rows are gated by isOnline(), which shows a login prompt instead of
                // opening the screen when the user is logged out.
                if (isOnline()) {
                    Intent orderActivity = new Intent(this, MyOrderActivity.class);
                    // Code 1111 has no case in this class's onActivityResult, so these returns are
                    // only logged.
                    startActivityForResult(orderActivity, 1111);
                }
                break;
            case R.id.tv_money://我的钱包
                if (isOnline()) {
                    Intent moneyActivity = new Intent(this, MyMoneyActivity.class);
                    startActivityForResult(moneyActivity, 1111);
                }
                break;
            case R.id.tv_card://我的银行卡
                if (isOnline()) {
                    Intent cardActivity = new Intent(this, MyCardActivity.class);
                    startActivityForResult(cardActivity, 1111);
                }
                break;
            case R.id.tv_collection://我的收藏
                if (isOnline()) {
                    Intent collection = new Intent(this, MyCollectionActivity1.class);
                    startActivity(collection);
                }
                break;

            case R.id.tv_talk://我的评价
                if (isOnline()) {
                    Intent comment = new Intent(this, MyCommentActivity.class);
                    startActivity(comment);
                }
                break;
            case R.id.tv_address://我的地址
                if (isOnline()) {
                    Intent addressActivity = new Intent(this, MyAddressActivity.class);
                    startActivityForResult(addressActivity, 1111);
                }
                break;
            case R.id.tv_anquan://账号与安全
                if (isOnline()) {
                    Intent collectionActivity = new Intent(this, AnquanCenterActivity.class);
                    startActivityForResult(collectionActivity, 1111);
                }
                break;
            case R.id.tv_about_me:
                Intent about1 = new Intent(this, AboutActivity1.class);
                startActivity(about1);
                break;
        }
    }

    /**
     * 判断是否登陆
     *
     * @return
     */
    private boolean isOnline() {
        boolean online = false;
        // Null and any value other than "online" both show please_login and return false; for
        // example, the "notonline" written by clickLogout returns false.
        String isOnline = SharedUtils.getStringPrefs(this, "isOnline", "");
        if (isOnline == null) {
            Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
        } else {
            if (!isOnline.equals("online")) {
                Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
            } else {
                online = true;
            }
        }
        return online;
    }

    /**
     * 退出登陆
     */
    private void clickLogout() {
        // The header switches to logged-out first; each profile key is then overwritten rather
        // than removed, so isOnline reads "notonline", issetpwd reads "0" and the rest read empty.
        llUser.setVisibility(View.GONE);
        ivLogout.setVisibility(View.GONE);
        tvLogin.setVisibility(View.VISIBLE);

        SharedUtils.setStringPrefs(this, "isOnline", "notonline");
        SharedUtils.setStringPrefs(this, "islogin", "false");
        SharedUtils.setStringPrefs(this, "nickname", "");
        SharedUtils.setStringPrefs(this, "uid", "");
        SharedUtils.setStringPrefs(this, "token", "");
        SharedUtils.setStringPrefs(this, "mobile", "");
        SharedUtils.setStringPrefs(this, "avatar", "");
        SharedUtils.setStringPrefs(this, "realname", "");
        SharedUtils.setStringPrefs(this, "issetpwd", "0");
    }

    /**
     * 是否退出登陆
     */
    private void isLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否退出登陆");
        // The negative button carries the confirm label and logs out; the positive button carries
        // the cancel label.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                clickLogout();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                builder.setCancelable(true);
            }
        });
        builder.show();
    }

    /**
     * 返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else if (MainService.getActivity1() == null) {
                    MainService2.getActivity2().HuiLyfeFinish();
                } else {
                    MainService.getActivity1().HuiLyfeFinish();
                }
                // Back is always consumed, so this activity never finishes on its own; other keys
                // return false.
                bool = true;
                break;
            default:
                bool = false;
                break;
        }
        return bool;

    }


    /**
     * activity返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(" 个人中心 检测返回回调 " + " requestCode= " + requestCode);
        // Only code 1000 is handled, by reloading the nickname from preferences; other codes,
        // including the 1111 used by the account rows, are only logged.
        switch (requestCode) {

            case 1000:
                tvNickname.setText(SharedUtils.getStringPrefs(this, "nickname", ""));
                break;
        }
    }

    /**
     * 获取 检测是否设置地址 参数
     */
    private RequestParameters isAddressUrl() {
        RequestParameters parameters = new RequestParameters();
        // Reads the stored uid and token, which are empty strings after clickLogout.
        parameters.put("uid", SharedUtils.getStringPrefs(this, "uid", ""));
        parameters.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return parameters;
    }

    /**
     * 是否设置地址 并且更新token
     */
    private void httpIsAddress() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("是否设置地址", IS_ADDRESS_URL, isAddressUrl(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // "Error" is HttpClient's failure string; it leads to the network-error toast
                // instead of parsing.
                if (!result.equals("Error")) {
                    Gson gson = new Gson();
                    IsAddressDataBean bean = gson.fromJson(result, IsAddressDataBean.class);
                    if (bean != null) {
                        // Any non-null token in the reply replaces the stored one before the code
                        // is checked, so later requests send the new token.
                        if (bean.getToken() != null) {
                            SharedUtils.setStringPrefs(UserCenterActivity.this, "token", bean.getToken());
                        }
                        // Code 0 means no residential address is set, so the host opens
                        // MyAddressAddActivity with code 2000. Code 1050 means the token was
                        // rejected, so TokenError runs and the host opens LoginActivity with 1001.
                        // Any other code does nothing beyond the token update.
                        if (bean.getCode() == 0) {
                            Toast.makeText(UserCenterActivity.this, "为了更好的为您服务，请填写您的小区位置", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(UserCenterActivity.this, MyAddressAddActivity.class);
                            host().startActivityForResult(intent, 2000);
                        } else if (bean.getCode() == 1050) {
                            Toast.makeText(UserCenterActivity.this, R.string.token_error, Toast.LENGTH_SHORT).show();
                            TokenError.tokenError(UserCenterActivity.this);

                            Intent intent = new Intent(UserCenterActivity.this, LoginActivity.class);
                            host().startActivityForResult(intent, 1001);
                        }

                    }
                } else {
                    MyToast.toastNetworkError(UserCenterActivity.this);
                }
            }
        });
    }

}
