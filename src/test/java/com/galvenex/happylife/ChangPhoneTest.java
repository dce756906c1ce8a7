/*
 * Walks the two-screen flow that moves an account to a new phone number. After 13800000006 logs in
 * through the user centre, the first screen shows the bound number and sends a code to it, then
 * starts the second screen for a result once the code is entered. The second screen sends a code
 * to the new number. It clears a mistyped code and stays open; on the right code it finishes,
 * stores the new mobile preference and returns a result that closes the first screen. The user
 * centre from the login then has to show the new number.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.userCenter.ChangPhoneActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.ChangPhoneFinishActivity;
import com.galvenex.happylife.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Change the bound phone number (nothing leads to the screen: opened from its intent, logged
 * in): a code to the old number, then one to the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangPhoneTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity centre = Accounts.userCentre(main);
        // The login goes through the centre built from main, so that same centre can be checked at
        // the very end.
        Accounts.logIn(main, centre, "13800000006", "444444");

        ChangPhoneActivity first = Robolectric.buildActivity(ChangPhoneActivity.class).setup().get();
        assertEquals("13800000006", ((TextView) first.findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(Screens.texts(first.getWindow().getDecorView()).contains("获取验证"));
        first.findViewById(R.id.tv_get_code).performClick();
        // After the send toast, Accounts.smsCode reads the code issued for the old number under
        // the purpose forget; the new number further down uses change.
        Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) first.findViewById(R.id.et_code)).setText(Accounts.smsCode("13800000006", "forget"));
        first.findViewById(R.id.tv_next).performClick();
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();

        // Built from the exact intent the first screen started, so whatever extras it passed reach
        // the second screen.
        ChangPhoneFinishActivity second = Robolectric.buildActivity(ChangPhoneFinishActivity.class, started.intent).setup().get();
        assertTrue(Screens.texts(second.getWindow().getDecorView()).contains("获取验证"));
        ((EditText) second.findViewById(R.id.et_phone)).setText("13800000016");
        // Clearing the toasts keeps the wait below from being met by the first screen's identical
        // toast.
        ShadowToast.reset();
        second.findViewById(R.id.tv_get_code).performClick();
        Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = Accounts.smsCode("13800000016", "change");
        EditText etCode = second.findViewById(R.id.et_code);
        // Accounts.mistyped gives a code that differs from the right one; the screen must empty
        // the field and stay open.
        etCode.setText(Accounts.mistyped(code));
        second.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(() -> "".equals(etCode.getText().toString()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        etCode.setText(code);
        second.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(second::isFinishing);
        assertEquals("手机号更换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000016", SharedUtils.getStringPrefs(second, "mobile", ""));
        // Robolectric does not pass results between activities by itself, so the second screen's
        // result code is handed to the first by hand, and that alone closes it.
        shadowOf(first).receiveResult(started.intent, shadowOf(second).getResultCode(), null);
        assertTrue(first.isFinishing());
        Screens.waitForText(centre.getWindow().getDecorView(), "13800000016");
    }
}
