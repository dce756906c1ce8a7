/*
 * Shows the password-reset screen on the full-screen base and hands the send-code and submit
 * buttons to a presenter built from the activity and its binding; the toolbar's navigation icon
 * acts as the back key.
 */
package com.galvenex.happylife.main.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.databinding.ForgetPwdActivityBinding;
import com.galvenex.happylife.main.presenter.ForgetPwdPresenter;

public class ForgetPwdActivity extends FullScreenActivity {

    private ForgetPwdPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ForgetPwdActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_forget_pwd);
        // The presenter is created before any listener is attached, so every click handler below
        // finds it non-null.
        presenter = new ForgetPwdPresenter(this, binding);
        binding.btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.sendCode();
            }
        });
        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submit();
            }
        });
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
