/*
 * Finds eight views once under the given root: the phone, code and password fields, the get-code
 * and protocol texts, the protocol checkbox, the register view and the toolbar.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_registe: its views, found by id.
 */
public class RegisteActivityBinding extends ViewDataBinding {
    public final View btnRegister;
    /**
     * Typed as CheckBox, so screens can call isChecked() on it directly without a cast.
     */
    public final CheckBox cbProtocol;
    public final EditText etCode;
    public final EditText etPassword;
    public final EditText etPhone;
    public final Toolbar toolbar;
    public final TextView tvGetCode;
    public final TextView tvProtocol;

    /**
     * The fields are final and set only here. A missing id leaves its field null.
     */
    public RegisteActivityBinding(View root) {
        super(root);
        btnRegister = root.findViewById(R.id.btn_register);
        cbProtocol = root.findViewById(R.id.cb_protocol);
        etCode = root.findViewById(R.id.et_code);
        etPassword = root.findViewById(R.id.et_password);
        etPhone = root.findViewById(R.id.et_phone);
        toolbar = root.findViewById(R.id.toolbar);
        tvGetCode = root.findViewById(R.id.tv_get_code);
        tvProtocol = root.findViewById(R.id.tv_protocol);
    }
}
