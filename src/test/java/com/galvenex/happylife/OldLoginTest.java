/*
 * Drives the old login, registration and password-reset screens under Robolectric, building each
 * activity from the intent its predecessor started and filling its fields with type. Every click
 * that sends a request is followed by a wait for the matching toast or preference, so assertions
 * run only after the reply has been handled. A successful login is checked by the screen finishing
 * with result 1001 and by the values SharedUtils stored. The server is started once for the class,
 * so the password reset in one test is seen by the login that follows it.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.activity.login.ForgetActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.login.ZhuceActivity;
import com.galvenex.happylife.activity.main.MainActivity1;
import com.galvenex.happylife.utils.SharedUtils;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old login screen (from MainActivity1.gologin), register from it, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test here; every test in the class talks to this same instance.
        StandIn.start();
    }

    /**
     * Casts the found view to EditText, so an id that names a missing or non-EditText view fails
     * the test right here.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast with the string (a server reply when the click sends a request). */
    private static void clickForToast(Activity screen, int id, int string) {
        // The wait compares only text, so a toast left over from an earlier step with the same
        // string would end it at once; consecutive steps here expect different strings.
        screen.findViewById(id).performClick();
        Screens.waitFor(() -> screen.getString(string).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LoginActivity loginScreen() {
        // setup() runs the activity through create, start, resume and visible, so its click
        // listeners are in place before the test types.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    @Test
    public void logInFromTheGen2Shell() {
        // gologin is expected to start the login screen for a result under LOGINRESULT; the test
        // then builds LoginActivity from that recorded intent instead of letting Android launch
        // it.
        MainActivity1 main = MainActivity1Test.open();
        main.gologin();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity1.LOGINRESULT, started.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();

        // Ten digits, one short of a mobile number, so the phone-format toast comes before
        // anything is sent.
        type(login, R.id.nameedittext, "1380000000");
        type(login, R.id.passwordedittext, "123456");
        clickForToast(login, R.id.login_btn, R.string.phone_no_style);
        // A well-formed number with the wrong password reaches the server and is answered with the
        // account-or-password error.
        type(login, R.id.nameedittext, "13800000001");
        type(login, R.id.passwordedittext, "1234567");
        clickForToast(login, R.id.login_btn, R.string.account_or_password_error);
        // An unknown number gets the server's own message text, which is why it is compared as a
        // literal rather than through a string resource; the screen must stay open.
        type(login, R.id.nameedittext, "13800000099");
        login.findViewById(R.id.login_btn).performClick();
        Screens.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // Correct credentials: the screen finishes with 1001 and stores the account's uid,
        // nickname, online flag, login flag and set-password flag; the token is only required to
        // be non-empty.
        type(login, R.id.nameedittext, "13800000001");
        type(login, R.id.passwordedittext, "123456");
        clickForToast(login, R.id.login_btn, R.string.login_ok);
        assertTrue(login.isFinishing());
        assertEquals(1001, shadowOf(login).getResultCode());
        assertEquals("1", SharedUtils.getStringPrefs(login, "uid", ""));
        assertEquals("小明", SharedUtils.getStringPrefs(login, "nickname", ""));
        assertEquals("online", SharedUtils.getStringPrefs(login, "isOnline", ""));
        assertEquals("true", SharedUtils.getStringPrefs(login, "islogin", ""));
        assertEquals("0", SharedUtils.getStringPrefs(login, "issetpwd", ""));
        assertFalse(SharedUtils.getStringPrefs(login, "token", "").isEmpty());
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen();
        // The register button starts ZhuceActivity for a result with request code 1001, the same
        // code the login screen later finishes with.
        login.findViewById(R.id.zhuce_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        ZhuceActivity register = Robolectric.buildActivity(ZhuceActivity.class, started.intent).setup().get();

        type(register, R.id.numberET, "13900000021");
        // A granted code request starts a 60-second countdown shown on the button itself.
        clickForToast(register, R.id.codebtn, R.string.code_get);
        assertEquals("( 60s )", ((TextView) register.findViewById(R.id.codebtn)).getText().toString());
        // The code the server issued for this number under "register"; a mistyped copy must be
        // refused with code_error before the real one is entered.
        String code = Accounts.smsCode("13900000021", "register");
        type(register, R.id.codeET, Accounts.mistyped(code));
        type(register, R.id.passET, "abc123");
        type(register, R.id.passwordET, "abc123");
        clickForToast(register, R.id.nextbtn, R.string.code_error);

        type(register, R.id.codeET, code);
        register.findViewById(R.id.nextbtn).performClick();
        // Success is detected through the stored isOnline flag rather than a toast; the nickname
        // is built from the last four digits of the mobile, 13900000021 giving 0021.
        Screens.waitFor(() -> "online".equals(SharedUtils.getStringPrefs(register, "isOnline", "")));
        Dialog ok = ShadowDialog.getLatestDialog();
        assertTrue(ok.isShowing());
        assertEquals("13900000021", SharedUtils.getStringPrefs(register, "mobile", ""));
        assertEquals("慧生活0021", SharedUtils.getStringPrefs(register, "nickname", ""));
        // Two seconds of main-looper time let the confirmation close and finish the register
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(register.isFinishing());
        // back on the login screen, which closes as logged in too
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        assertEquals(1001, shadowOf(login).getResultCode());
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() throws Exception {
        LoginActivity login = loginScreen();
        assertEquals("忘记密码", ((TextView) login.findViewById(R.id.rightButtonlay)).getText().toString());
        login.findViewById(R.id.rightButtonlay).performClick();
        // This screen is started without a request code, so it is taken from
        // getNextStartedActivity, not the for-result queue.
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(forget.getString(R.string.forget_login_password), ((TextView) forget.findViewById(R.id.titelTV)).getText().toString());

        type(forget, R.id.numberET, "13800000007");
        clickForToast(forget, R.id.codebtn, R.string.code_get);
        type(forget, R.id.codeET, Accounts.smsCode("13800000007", "forget"));
        type(forget, R.id.passET, "555555");
        type(forget, R.id.passwordET, "555555");
        // 555555 is refused with password_no_difference; 765432 is then accepted.
        clickForToast(forget, R.id.nextbtn, R.string.password_no_difference);
        type(forget, R.id.passET, "765432");
        type(forget, R.id.passwordET, "765432");
        forget.findViewById(R.id.nextbtn).performClick();
        // The loading dialog is captured right after the click; the wait ends when a different
        // dialog is the latest one and showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(forget.isFinishing());

        // The same login screen from the start of the test is reused; logging in with the new
        // password and getting uid 7 proves the reset reached the server.
        type(login, R.id.nameedittext, "13800000007");
        type(login, R.id.passwordedittext, "765432");
        clickForToast(login, R.id.login_btn, R.string.login_ok);
        assertEquals("7", SharedUtils.getStringPrefs(login, "uid", ""));
    }
}
