/*
 * Registration screen whose buttons hand off to RegisterPresenter, which is given the binding so
 * it can read inputs and update the view. The get-code button asks the presenter for a
 * verification code. Register only goes ahead when the protocol checkbox is ticked; otherwise a
 * toast asks the user to tick it. The protocol text opens the terms page in WebloadActivity, and
 * the toolbar back icon acts like the back key.
 */
package com.galvenex.happylife.main.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.databinding.RegisteActivityBinding;
import com.galvenex.happylife.main.presenter.RegisterPresenter;
import com.galvenex.happylife.utils.ToastUtils;

/**
 * 注册页面
 */

public class RegisteActivity extends FullScreenActivity {

    private RegisteActivityBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_registe);
        // Declared final so the anonymous listeners below can capture the one presenter both
        // buttons share.
        final RegisterPresenter presenter = new RegisterPresenter(this, binding);

        //获取验证码
        binding.tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getVerifyCode();
            }
        });
        //注册的点击事件,需先勾选协议
        binding.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the box is unticked, the presenter's register is never called.
                if (binding.cbProtocol.isChecked()) {
                    presenter.register();
                } else {
                    ToastUtils.show(getString(R.string.need_check_protocol));
                }
            }
        });

        //点击阅读并同意协议
        binding.tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisteActivity.this, WebloadActivity.class);
                intent.putExtra("url","http://app.example/user.html");
                startActivity(intent);
            }
        });

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Only passes back handling to the default behaviour.
        super.onBackPressed();
    }

}
