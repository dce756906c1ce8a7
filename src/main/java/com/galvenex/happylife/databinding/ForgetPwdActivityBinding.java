/*
 * Resolves six views once from the given root: the phone, code and password fields, the send-code
 * and submit views, and the toolbar.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_forget_pwd: its views, found by id.
 */
public class ForgetPwdActivityBinding extends ViewDataBinding {
    /**
     * Both buttons are typed as plain View, so the layout may place any view class at these two
     * ids.
     */
    public final View btnSendCode;
    public final View btnSubmit;
    public final EditText etCode;
    public final EditText etPassword;
    public final EditText etPhone;
    public final Toolbar toolbar;

    public ForgetPwdActivityBinding(View root) {
        super(root);
        btnSendCode = root.findViewById(R.id.btn_send_code);
        btnSubmit = root.findViewById(R.id.btn_submit);
        etCode = root.findViewById(R.id.et_code);
        etPassword = root.findViewById(R.id.et_password);
        etPhone = root.findViewById(R.id.et_phone);
        toolbar = root.findViewById(R.id.toolbar);
    }
}
