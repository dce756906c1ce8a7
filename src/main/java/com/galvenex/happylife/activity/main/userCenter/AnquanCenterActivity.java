/*
 * Security-center screen: it finds its views, styles the title bar white with dark text, and shows
 * the mobile number stored under "mobile" in shared prefs. Taps are routed in onClick: back
 * finishes, the login-password row opens ForgetActivity with a "修改密码" title, and the pay-password
 * row opens SetPayPasswordActivity with no extras. initView must run before initClick, because the
 * listeners are attached to views found there.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.ForgetActivity;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import org.xutils.view.annotation.ContentView;

/**
 * 安全中心
 */
@ContentView(R.layout.activity_anquan_cebter)
public class AnquanCenterActivity extends MyBassActivity implements View.OnClickListener {

    /**
     * Every view field is assigned in initView and stays null until init has run.
     */
    private LinearLayout llTitle;
    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvPhone;
    private TextView tvSetLoginPassword;
    private TextView tvSetPayPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        initView();
        initClick();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvSetLoginPassword = (TextView) findViewById(R.id.tv_set_login_password);
        tvSetPayPassword = (TextView) findViewById(R.id.tv_set_pay_password);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        // The status bar is put in its light/dark mode before the title bar colours are set.
        NavigationSetUtil.setStatusBarMode(this, true);
        tvTitle.setText("安全中心");
        tvTitle.setTextColor(Color.parseColor("#333333"));
        ivBack.setImageResource(R.mipmap.back_black);
        rlTitle.setBackgroundColor(Color.WHITE);
        llTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        // If no mobile is stored, the empty default leaves the phone label blank.
        tvPhone.setText(SharedUtils.getStringPrefs(this, "mobile", ""));
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvSetLoginPassword.setOnClickListener(this);
        tvSetPayPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any id not listed fall through with no action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
//                修改登录密码
            case R.id.tv_set_login_password:
                Intent intent = new Intent(this, ForgetActivity.class);
                // The "title" extra lets the reused screen show this heading in place of its
                // default.
                intent.putExtra("title", "修改密码");
                startActivity(intent);
                break;
//                修改支付密码
            case R.id.tv_set_pay_password:
                // Started with no extras. ForgetPayPasswordActivity opens the same screen but adds
                // "forget" and "code", so that screen can tell the two entry paths apart.
                Intent intent1 = new Intent(this, SetPayPasswordActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
