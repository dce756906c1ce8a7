/*
 * Drives registration with an SMS code, then a password reset, on RegisteActivity and
 * ForgetPwdActivity; LoginActivity is started from a plain intent. Each step types into the
 * fields, clicks, and waits for the expected toast. Logging in with the new password at the end
 * shows each change reached the server.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.main.activity.ForgetPwdActivity;
import com.galvenex.happylife.main.activity.RegisteActivity;
import com.galvenex.happylife.main.activity.WebloadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The oldest version's register with an SMS code and reset the password (their login is gone: from their intents). */
@RunWith(RobolectricTestRunner.class)
public class RegisteForgetTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Sets all three fields on every call, so an empty string clears what an earlier step typed.
     */
    private static void type(android.app.Activity screen, String phone, String code, String password) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
    }

    /**
     * Checks only the latest toast, so it returns at once if that text is already the latest
     * toast.
     */
    private static void toast(String text) {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerThenResetThePassword() throws Exception {
        String phone = "13900000021";
        RegisteActivity register = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        register.findViewById(R.id.tv_protocol).performClick();
        // The agreement link opens WebloadActivity with the page address in its url extra.
        String agreement = Gen1.next(register, WebloadActivity.class).getStringExtra("url");
        assertEquals("http://app.example/user.html", agreement);
        assertTrue(AboutTest.page(agreement).contains("<title>用户协议</title>"));

        type(register, phone, "", "");
        register.findViewById(R.id.tv_get_code).performClick();
        toast("验证码已发送");
        // The issued code is read through Accounts for the "register" purpose, not from the
        // screen.
        String code = Accounts.smsCode(phone, "register");
        type(register, phone, code, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        // With the agreement box unchecked, registering is refused at once with a toast and no
        // request.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        // A mistyped code is rejected, and the screen stays open.
        type(register, phone, Accounts.mistyped(code), "abc123");
        register.findViewById(R.id.btn_register).performClick();
        toast("验证码错误");
        assertFalse(register.isFinishing());
        type(register, phone, code, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        toast("注册成功，请登录");
        Screens.waitFor(register::isFinishing);
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // Logging in with the new password shows the account was created.
        Gen1.logIn(login, phone, "abc123");

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // A number that was never registered cannot get a reset code.
        type(forget, "13900000022", "", "");
        forget.findViewById(R.id.btn_send_code).performClick();
        toast("该手机号未注册");
        type(forget, phone, "", "");
        forget.findViewById(R.id.btn_send_code).performClick();
        toast("验证码已发送");
        // The reset code is issued separately, under the "forget" purpose.
        String reset = Accounts.smsCode(phone, "forget");
        type(forget, phone, reset, "abc123");
        forget.findViewById(R.id.btn_submit).performClick();
        // The current password is refused as the new one.
        toast("新密码不能与原密码相同");
        type(forget, phone, reset, "xyz789");
        forget.findViewById(R.id.btn_submit).performClick();
        toast("密码已重置，请登录");
        Screens.waitFor(forget::isFinishing);
        // The login with the new password succeeds, so the reset took effect.
        Gen1.logIn(login, phone, "xyz789");
    }
}
