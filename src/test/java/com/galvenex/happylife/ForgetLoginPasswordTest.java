package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.login.ForgetLoginPasswordActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten login password from the login screen with an SMS code; then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetLoginPasswordTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void resetTheLoginPassword() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Accounts.userCentre(main).findViewById(R.id.ll_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetLoginPasswordActivity forget = Robolectric.buildActivity(ForgetLoginPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        EditText phone = forget.findViewById(R.id.et_phone);
        TextView getCode = forget.findViewById(R.id.tv_get_code);
        // the phone, the code with its button and the new password twice, all on one page, under its title
        assertEquals("忘记密码", ((TextView) forget.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Screens.texts(forget.getWindow().getDecorView()).contains(forget.getString(R.string.get_code)));
        assertTrue(forget.findViewById(R.id.et_sure_password).isShown());

        // a number with no account gets no code, and the button comes back at once
        phone.setText("13900000001");
        getCode.performClick();
        Screens.waitFor(() -> forget.getString(R.string.no_phone_register).equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> forget.getString(R.string.get_code).equals(getCode.getText().toString()));

        phone.setText("13800000003");
        getCode.performClick();
        Screens.waitFor(() -> forget.getString(R.string.code_get).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forget.findViewById(R.id.et_code)).setText(Accounts.smsCode("13800000003", "forget"));
        ((EditText) forget.findViewById(R.id.et_password)).setText("998877");
        ((EditText) forget.findViewById(R.id.et_sure_password)).setText("998877");
        int dialogs = ShadowDialog.getShownDialogs().size();
        forget.findViewById(R.id.tv_finish).performClick();
        // the loading dialog, then the "new password set" picture
        Screens.waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(forget.isFinishing());

        // back on the login screen: the old password no longer works, the new one does
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000003");
        ((EditText) login.findViewById(R.id.et_password)).setText("111111");
        login.findViewById(R.id.tv_login).performClick();
        Screens.waitFor(() -> login.getString(R.string.account_or_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.et_password)).setText("998877");
        login.findViewById(R.id.tv_login).performClick();
        Screens.waitFor(login::isFinishing);
        assertEquals(login.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
    }
}
