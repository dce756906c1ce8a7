/*
 * Drives the user-centre screens under Robolectric against StandIn, which is started once for the
 * class. It covers coupons and the about page for a logged-in account, three screens that close
 * with a toast when nobody is logged in, the top-up screen that closes at once, and editing
 * personal data. The personal data test writes a new nickname and photo to account 13800000001.
 * Screens fill in after setup, so checks poll through Screens.waitFor and Screens.waitForText
 * rather than reading views at once.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.utils.SharedUtils;
import com.telmetra.centerself.activitys.activity.AboutMeActivity;
import com.telmetra.centerself.activitys.activity.RechargeCenterActivity;
import com.telmetra.centerself.activitys.activity.SureOrderActivity;
import com.telmetra.centerself.activitys.activity.UserDataActivity;
import com.telmetra.centerself.activitys.activity.UserDiscountActivity;
import com.telmetra.centerself.activitys.activity.UserMoneyActivity;

import java.net.URL;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The centerself user centre's screens: my coupons, about us, personal data, top-up (unfinished), the login rule (1010). */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

    @BeforeClass
    public static void server() {
        // All four tests share one server, so personalData's edits stay visible to the others for
        // the rest of the class.
        StandIn.start();
    }

    /** The next classes get the data file's users (the personal data test changes one). */
    @AfterClass
    public static void freshServer() {
        StandIn.stop();
        // Starting again after stopping leaves a running server behind for whatever class runs
        // next.
        StandIn.start();
    }

    @Test
    public void couponsAndAboutUs() {
        OrderTest.loggedIn("13800000001", "123456");
        UserDiscountActivity coupons = Robolectric.buildActivity(UserDiscountActivity.class).setup().get();
        // Waiting for one coupon title first lets the list load before the full set of texts is
        // checked.
        Screens.waitForText(coupons.getWindow().getDecorView(), "生鲜满减券");
        // containsAll ignores order and extra texts, so other labels on the screen do not fail the
        // check.
        assertTrue(Screens.texts(coupons.getWindow().getDecorView()).containsAll(List.of("我的慧券",
                "新用户满减券", "10元", "满50元使用", "有效期：2030-12-31", "20元", "满100元使用")));

        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        Screens.waitForText(about.getWindow().getDecorView(), "慧生活是面向社区居民的生活服务平台");
    }

    @Test
    public void notLoggedInScreensClose() {
        Activity wallet = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        Activity coupons = Robolectric.buildActivity(UserDiscountActivity.class).setup().get();
        // OrderTest.buy starts from the coupons screen with its arguments as they stand; with no
        // login, all three screens must end themselves.
        Activity order = OrderTest.buy(coupons, "11", 1, "1");
        for (Activity screen : List.of(wallet, coupons, order)) {
            // Each screen is polled in list order until it is finishing.
            Screens.waitFor(screen::isFinishing);
        }
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // Three toasts in all means one per closed screen and no other toast in this test, with
        // the expired-login message shown last.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void unfinishedScreensSaySo() {
        RechargeCenterActivity topUp = Robolectric.buildActivity(RechargeCenterActivity.class).setup().get();
        // The top-up screen is already finishing right after setup, before any tap.
        assertTrue(topUp.isFinishing());
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalData() throws Exception {
        MainActivity2 main = OrderTest.loggedIn("13800000001", "123456");
        UserDataActivity data = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        EditText nickname = data.findViewById(R.id.et_nickname);
        // The nickname is filled in after setup, so the field is polled rather than read once.
        Screens.waitFor(() -> "小明".equals(nickname.getText().toString()));
        assertEquals("13800000001", ((TextView) data.findViewById(R.id.tv_phone)).getText().toString());

        nickname.setText("明明");
        data.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // the photo: picked from the gallery, it goes up at once
        data.findViewById(R.id.civ_photo).performClick();
        // Tapping the photo must start an activity for result with ACTION_PICK; its intent is
        // reused below to answer it.
        ShadowActivity.IntentForResult pick = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with RESULT_OK and the Uri of a blue image that Accounts.galleryPhoto
        // stores.
        shadowOf(data).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Accounts.galleryPhoto(data, Color.BLUE)));
        Screens.waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // the newest user centre reads the same record
        main.findViewById(R.id.lay_home_page).performClick();
        // The user centre is built after the home-page tap, and it shows the new nickname only if
        // it reads the account afresh.
        Activity centre = Accounts.userCentre(main);
        Screens.waitForText(centre.getWindow().getDecorView(), "明明");
        String avatar = SharedUtils.getStringPrefs(main, "avatar", "");
        // The URL itself is the assertion message, so a failure prints the whole value.
        assertTrue(avatar, avatar.startsWith("https://avatar.example/img/avatar/1-"));
        // the picture it serves is the one the screen sent (Robolectric's media store gives its own bitmap)
        byte[] sent = Base64.decode(SharedUtils.getStringPrefs(main, "photo", ""), Base64.DEFAULT);
        // Byte equality with the Base64-decoded photo preference shows the server stored and
        // serves the upload unchanged.
        assertArrayEquals(sent, new URL(avatar).openStream().readAllBytes());
    }
}
