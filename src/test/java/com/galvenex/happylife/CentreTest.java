package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmetra.centerself.activitys.activity.AboutMeActivity;
import com.telmetra.centerself.activitys.activity.RechargeCenterActivity;
import com.telmetra.centerself.activitys.activity.SureOrderActivity;
import com.telmetra.centerself.activitys.activity.UserDataActivity;
import com.telmetra.centerself.activitys.activity.UserDiscountActivity;
import com.telmetra.centerself.activitys.activity.UserMoneyActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The centerself user centre's screens: JT.10 my coupons, JT.15 about us, JT.14 personal data and JT.16 top-up (unfinished), the login rule (1010). */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void couponsAndAboutUs() {
        OrderTest.loggedIn("13800000001", "123456");
        UserDiscountActivity coupons = Robolectric.buildActivity(UserDiscountActivity.class).setup().get();
        Screens.waitForText(coupons.getWindow().getDecorView(), "生鲜满减券");
        assertTrue(Screens.texts(coupons.getWindow().getDecorView()).containsAll(List.of("我的慧券",
                "新用户满减券", "10元", "满50元使用", "有效期：2030-12-31", "20元", "满100元使用")));

        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        Screens.waitForText(about.getWindow().getDecorView(), "慧生活是面向社区居民的生活服务平台");
    }

    @Test
    public void notLoggedInScreensClose() {
        Activity wallet = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        Activity coupons = Robolectric.buildActivity(UserDiscountActivity.class).setup().get();
        Activity order = OrderTest.buy(coupons, "11", 1, "1");
        for (Activity screen : List.of(wallet, coupons, order)) {
            Screens.waitFor(screen::isFinishing);
        }
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void unfinishedScreensSaySo() {
        RechargeCenterActivity topUp = Robolectric.buildActivity(RechargeCenterActivity.class).setup().get();
        assertTrue(topUp.isFinishing());
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        // its server paths are empty in the code
        Robolectric.buildActivity(UserDataActivity.class).setup();
        Screens.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
