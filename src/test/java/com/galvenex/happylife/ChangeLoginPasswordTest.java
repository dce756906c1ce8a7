/*
 * Logs in 13800000005 through the user centre and opens the password screen directly. A wrong old
 * password is rejected with the field cleared and the screen kept open. The right one finishes the
 * screen with result code 1001 and a new session token. The login screen then accepts the new
 * password. The token is read before any change so that its rotation can be compared against it.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.login.LoginActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.ChangeLoginPasswordActivity;
import com.galvenex.happylife.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change the login password (nothing leads to the screen: opened from its intent, logged in). */
@RunWith(RobolectricTestRunner.class)
public class ChangeLoginPasswordTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void changeTheLoginPassword() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity centre = Accounts.userCentre(main);
        Accounts.logIn(main, centre, "13800000005", "333333");
        String token = SharedUtils.getStringPrefs(main, "token", "");

        ChangeLoginPasswordActivity change = Robolectric.buildActivity(ChangeLoginPasswordActivity.class).setup().get();
        EditText old = change.findViewById(R.id.et_old_password);
        old.setText("000000");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("135246");
        ((EditText) change.findViewById(R.id.et_sure_password)).setText("135246");
        change.findViewById(R.id.tv_finish).performClick();
        // The wrong old password is only known once the server answers, so the toast is polled;
        // the empty field and the open screen show the form is still usable.
        Screens.waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", old.getText().toString());
        assertFalse(change.isFinishing());

        // Only the old password is typed again; the new and confirm fields keep their values from
        // the first attempt.
        old.setText("333333");
        change.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1001, shadowOf(change).getResultCode());
        // each call rotated the session's token
        assertNotEquals(token, SharedUtils.getStringPrefs(main, "token", ""));

        // An empty intent is enough to build the login screen; its finishing after the tap is the
        // sign that the new password works.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000005");
        ((EditText) login.findViewById(R.id.et_password)).setText("135246");
        login.findViewById(R.id.tv_login).performClick();
        Screens.waitFor(login::isFinishing);
    }
}
