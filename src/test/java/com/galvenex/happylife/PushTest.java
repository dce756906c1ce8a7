package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.main.activity.ShopDetailActivity;
import com.galvenex.happylife.main.activity.WebloadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * JX.02 push notifications: JPush is an outside service (a stand-in); what the app does with a
 * notification it is handed: the oldest main screen, opened from it, looks its flag up (Push/info).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The main screen as JPush opens it for a tapped notification whose extra names the flag. */
    private static MainActivity opened(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "慧生活")
                .putExtra("cn.jpush.android.ALERT", "今日特价")
                .putExtra("cn.jpush.android.EXTRA", "{\"flag\":\"" + flag + "\"}");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void notificationOpensTheGoodsOrThePage() {
        MainActivity goods = opened("p1");
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = MallTest.started(goods, ShopDetailActivity.class)) != null);
        assertEquals("1", next[0].getStringExtra("goods_id"));

        MainActivity page = opened("p2");
        Screens.waitFor(() -> (next[0] = MallTest.started(page, WebloadActivity.class)) != null);
        assertEquals("https://app.example/sharePage/activity.html", next[0].getStringExtra("url"));

        // an expired or unknown push opens nothing
        MainActivity unknown = opened("p9");
        assertFalse(Screens.waitFor(() -> MallTest.started(unknown, ShopDetailActivity.class) != null
                || MallTest.started(unknown, WebloadActivity.class) != null, 3000));
    }
}
