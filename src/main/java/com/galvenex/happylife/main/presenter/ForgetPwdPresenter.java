/*
 * Drives the password reset screen: asking for an SMS code and submitting phone, code and new
 * password. Sending the code goes through the shared RegisterPresenter.sendCode with type
 * "forget". submit checks the three fields, replaces any request in flight, and closes the
 * activity only on code "1000".
 */
package com.galvenex.happylife.main.presenter;

import android.text.TextUtils;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.databinding.ForgetPwdActivityBinding;
import com.galvenex.happylife.main.activity.ForgetPwdActivity;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 忘记密码: the SMS code, then a new password for the phone.
 */
public class ForgetPwdPresenter {
    private ForgetPwdActivity activity;
    private ForgetPwdActivityBinding binding;

    public ForgetPwdPresenter(ForgetPwdActivity activity, ForgetPwdActivityBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    public void sendCode() {
        // An empty phone is caught inside sendCode, which toasts and makes no request.
        RegisterPresenter.sendCode(activity, binding.etPhone.getText().toString(), "forget");
    }

    public void submit() {
        String phone = binding.etPhone.getText().toString();
        String code = binding.etCode.getText().toString();
        String password = binding.etPassword.getText().toString();
        // One empty field is enough to stop here, and then no request is made and the earlier one
        // is left running.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            ToastUtils.show("请填写手机号、验证码和新密码");
            return;
        }
        // Cancelled first so the new request replaces the old one in activity.request rather than
        // running beside it.
        activity.cancelRequest();
        // The argument order is phone, password, code, not the order of the fields read above.
        activity.request = ApiClient.getService().resetPassword(phone, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Code>() {
                    @Override
                    public void accept(Code code) throws Exception {
                        // Inside this callback, code is the response object, which shadows the
                        // String code read from the field.
                        switch (code.code) {
                            case "1000":
                                ToastUtils.show("密码已重置，请登录");
                                // Only "1000" finishes the screen; "1007", "1011" and any other
                                // code leave it open with a toast.
                                activity.finish();
                                break;
                            case "1007":
                                ToastUtils.show(activity.getString(R.string.code_error));
                                break;
                            case "1011":
                                ToastUtils.show(activity.getString(R.string.password_no_difference));
                                break;
                            default:
                                ToastUtils.show(activity.getString(R.string.faild));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError();
                    }
                });
    }
}
