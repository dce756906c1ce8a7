/*
 * Drives the login of the newer screens against the StandIn server. A test opens the user-centre
 * page embedded in MainActivity2, follows it to the login screen, and then checks the prefs the
 * login writes. One test enters a too-short phone number, then a wrong password, then the right
 * one. The other seeds an expired token and checks that the app clears it and opens the login
 * screen. The server starts once for the class, so both tests share whatever state it keeps.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.login.LoginActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.UserCenterActivity;
import com.galvenex.happylife.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in with phone and password, from the user centre tab; the rotated and the expired token. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Started once, not before each test as in HuiPayTest, so changes one test makes on the server
     * are seen by the next.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void logInFromTheUserCentre() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.lay_personal).performClick();
        // The user-centre page is an embedded activity held by the main screen's
        // LocalActivityManager, reached by its id "QualityActivity5" rather than through the view
        // tree.
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        Activity centre = pages.getActivity("QualityActivity5");
        View page = centre.getWindow().getDecorView();
        Screens.waitForText(page, "未登录");
        centre.findViewById(R.id.ll_login).performClick();
        // The embedded page starts the login screen through its parent, so the intent is read off
        // main's shadow, not the page's.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText account = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_password);

        // Ten digits, one short of a phone number, so the app's own format check rejects it.
        account.setText("1380000000");
        password.setText("123456");
        // The count of shown dialogs before the click, so the later check can prove no new dialog
        // appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.phone_no_style), ShadowToast.getTextOfLatestToast());
        // no request: the loading dialog of loginHttp never showed
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        account.setText("13800000001");
        password.setText("1234567");
        login.findViewById(R.id.tv_login).performClick();
        // This is a wait, not a plain check, because the error comes from the server's reply.
        Screens.waitFor(() -> login.getString(R.string.account_or_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // every token the app stores: the login's, then user_info's rotated one
        java.util.List<String> tokens = new java.util.ArrayList<>();
        // Records each write of "token" in order, so both the login's token and the later rotated
        // one are seen.
        android.content.SharedPreferences.OnSharedPreferenceChangeListener keep = (prefs, key) -> {
            if ("token".equals(key)) {
                tokens.add(prefs.getString(key, ""));
            }
        };
        // Registered before the successful login so its first write is caught. The last assertion
        // reads the same value through SharedUtils, which shows SharedUtils reads this "config"
        // file.
        login.getSharedPreferences("config", 0).registerOnSharedPreferenceChangeListener(keep);
        password.setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        Screens.waitFor(login::isFinishing);
        assertEquals("1", SharedUtils.getStringPrefs(login, "uid", ""));
        assertEquals("13800000001", SharedUtils.getStringPrefs(login, "mobile", ""));
        assertEquals("online", SharedUtils.getStringPrefs(login, "isOnline", ""));
        assertEquals("true", SharedUtils.getStringPrefs(login, "islogin", ""));
        assertEquals("0", SharedUtils.getStringPrefs(login, "issetpwd", ""));

        // back in the user centre: Personal/user_info's nickname and balance, and its rotated token
        Screens.waitForText(page, "余额：¥ 128.50");
        assertTrue(Screens.texts(page).contains("小明"));
        // There are exactly two writes: the login's non-empty token, then a different one from
        // user_info.
        assertEquals(2, tokens.size());
        assertFalse(tokens.get(0).isEmpty());
        assertNotEquals(tokens.get(0), tokens.get(1));
        assertEquals(tokens.get(1), SharedUtils.getStringPrefs(login, "token", ""));
    }

    @Test
    public void anExpiredTokenLogsOut() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Seeds a logged-in user whose token the server refuses, with no login step.
        SharedUtils.setStringPrefs(main, "uid", "1");
        SharedUtils.setStringPrefs(main, "token", "expired");
        SharedUtils.setStringPrefs(main, "avatar", "https://photo.example/img/avatar1.png");
        SharedUtils.setStringPrefs(main, "isOnline", "online");
        main.findViewById(R.id.lay_personal).performClick();
        // Opening the user tab sends a request with that token, and the reply leaves the user
        // marked "notonline" with the token emptied.
        Screens.waitFor(() -> "notonline".equals(SharedUtils.getStringPrefs(main, "isOnline", "")));
        assertEquals("", SharedUtils.getStringPrefs(main, "token", ""));
        boolean loginOpened = false;
        // Drains every started intent, since other screens may start before or after login.
        // Intents with no component are skipped.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            loginOpened |= intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(loginOpened);
    }
}
