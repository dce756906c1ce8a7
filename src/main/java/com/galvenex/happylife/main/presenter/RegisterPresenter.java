/*
 * Drives the registration screen and holds sendCode, which ForgetPwdPresenter also calls.
 * getVerifyCode requests an SMS code with type "register", and register checks phone, code and
 * password before submitting them. Both paths cancel the activity's current request and store the
 * new one in activity.request, so at most one of them is tracked at a time. Results reach the UI
 * only as toasts, except that code "1000" from register also finishes the activity.
 */
package com.galvenex.happylife.main.presenter;

import android.text.TextUtils;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.databinding.RegisteActivityBinding;
import com.galvenex.happylife.main.activity.BaseActivity;
import com.galvenex.happylife.main.activity.RegisteActivity;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 注册: the SMS code, then phone, code and password; a registered user goes back to log in.
 */
public class RegisterPresenter {
    private RegisteActivity activity;
    private RegisteActivityBinding binding;

    public RegisterPresenter(RegisteActivity activity, RegisteActivityBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    public void getVerifyCode() {
        // The phone is read at tap time; an empty one is rejected inside sendCode.
        sendCode(activity, binding.etPhone.getText().toString(), "register");
    }

    public void register() {
        String phone = binding.etPhone.getText().toString();
        String code = binding.etCode.getText().toString();
        String password = binding.etPassword.getText().toString();
        // Any empty field stops here with a toast and no request.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            ToastUtils.show("请填写手机号、验证码和密码");
            return;
        }
        // Cancelled before the new request is assigned, so a second tap replaces the first.
        activity.cancelRequest();
        activity.request = ApiClient.getService().register(phone, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Code>() {
                    @Override
                    public void accept(Code code) throws Exception {
                        // code is the response here, shadowing the local String; "1001" and "1007"
                        // map to their string resources and anything else to the failed message.
                        switch (code.code) {
                            case "1000":
                                ToastUtils.show("注册成功，请登录");
                                // Finishing the activity on success goes back to the screen that
                                // opened it.
                                activity.finish();
                                break;
                            case "1001":
                                ToastUtils.show(activity.getString(R.string.phone_no_register));
                                break;
                            case "1007":
                                ToastUtils.show(activity.getString(R.string.code_error));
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

    /**
     * 获取验证码, type "register" or "forget".
     */
    static void sendCode(final BaseActivity activity, String phone, String type) {
        // An empty phone gives a toast and returns before cancelRequest, so an earlier request
        // keeps running.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // Static and given a BaseActivity so both presenters can use it; the activity's
        // cancelRequest and request field hold the one tracked request.
        activity.cancelRequest();
        activity.request = ApiClient.getService().sendCode(phone, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Code>() {
                    @Override
                    public void accept(Code code) throws Exception {
                        // message holds a string resource id; every code, the default included,
                        // sets it, so a single toast follows the switch. Example: "1006" selects
                        // please_no_get and an unknown "1099" selects faild.
                        int message;
                        switch (code.code) {
                            case "1000":
                                message = R.string.code_get;
                                break;
                            case "1001":
                                message = R.string.phone_no_register;
                                break;
                            case "1002":
                                message = R.string.phone_no_style;
                                break;
                            case "1003":
                                message = R.string.no_phone_register;
                                break;
                            case "1006":
                                message = R.string.please_no_get;
                                break;
                            default:
                                message = R.string.faild;
                        }
                        ToastUtils.show(activity.getString(message));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError();
                    }
                });
    }
}
