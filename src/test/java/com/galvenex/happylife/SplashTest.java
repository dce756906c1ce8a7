package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.main.activity.ShopDetailActivity;
import com.galvenex.happylife.main.activity.SplashActivity;
import com.galvenex.happylife.main.activity.WebloadActivity;
import com.galvenex.happylife.utils.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/** Splash with the cached guide adverts; the tab shell and opening a push notification. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Runs before the tests of this class; StandIn.start returns at once when its process is
     * already running, so test classes in one JVM share a single server.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void splashShowsTheGuideAdvertsTheHomeTabCached() throws Exception {
        // setup() takes the splash through create, start and resume, so its timer and view setup
        // have run by the time get() returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager adverts = splash.findViewById(R.id.advert_view);
        // On this first splash no adverts have been stored yet, so the advert pager stays hidden.
        assertEquals(View.GONE, adverts.getVisibility());
        // Tapping the skip label leaves for MainActivity at once instead of waiting out the timer.
        Gen1.withText(splash.getWindow().getDecorView(), "跳过").performClick();
        // The intent the splash started toward MainActivity is kept and replayed below to build
        // that activity.
        Intent intent = Gen1.next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // the 5 s timer was dropped with the tap: no second MainActivity
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // the home tab fetches Index/advert: its own adverts shown, all of them kept for the splash
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The home tab is found by its tag, and its advert pager gets an adapter only after the
        // network answer, hence the wait below.
        ViewPager home = Gen1.tab(main, "home").getView().findViewById(R.id.advert_view);
        Screens.waitFor(() -> home.getAdapter() != null);
        assertEquals(2, home.getAdapter().getCount());

        // A fresh splash now finds the adverts kept by the home tab, so its pager turns visible
        // with the same two pages.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guides = splash.findViewById(R.id.advert_view);
        Screens.waitFor(() -> guides.getVisibility() == View.VISIBLE);
        assertEquals(2, guides.getAdapter().getCount());
        ((View) guides.getAdapter().instantiateItem(guides, 1)).performClick();
        // Page 1 is a goods advert: tapping it opens ShopDetailActivity with goods id 104.
        assertEquals("104", Gen1.next(splash, ShopDetailActivity.class).getStringExtra("goods_id"));
        ((View) guides.getAdapter().instantiateItem(guides, 0)).performClick();
        // Page 0 is a web advert: its url is fetched through AboutTest.page and the page title
        // checked.
        assertTrue(AboutTest.page(Gen1.next(splash, WebloadActivity.class).getStringExtra("url")).contains("<title>春季养生</title>"));
        // no tap: after 5 s the splash goes on by itself
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Only the start of MainActivity is checked; the returned intent is not used.
        Gen1.next(splash, MainActivity.class);
    }

    /**
     * Builds a MainActivity as if opened from a push, with the JPush extra carrying only a flag,
     * e.g. {"flag":"p1001"}.
     */
    private static MainActivity pushed(String flag) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("cn.jpush.android.EXTRA", "{\"flag\":\"" + flag + "\"}");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The broadcasts JPush sends the app's receiver: a tapped notification opens its page, a custom message reaches MainActivity. */
    @Test
    public void pushReceiverOpensTheNotificationAndPassesMessagesOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The action plus the app's package as category address the app's JPush receiver; the
        // extra holds the same flag JSON that pushed() builds.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"flag\":\"p1001\"}"));
        // Broadcast delivery runs on the main looper, so it is idled before the started activity
        // is read.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // Replaying that intent into MainActivity leads on to the goods page of flag p1001, the
        // same result tabsAndPushNotifications gets from pushed().
        assertEquals("104", Gen1.awaitNext(main, ShopDetailActivity.class).getStringExtra("goods_id"));
        // a tapped notification without custom extras opens the app without a crash
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.ALERT", "今日特价"));
        ShadowLooper.idleMainLooper();
        // Only that setup() completes without an exception is checked here.
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // A custom message opens no screen; its hand-off to MainActivity is seen only in the log
        // line checked below.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "今日特价").putExtra("cn.jpush.android.EXTRA", "{\"flag\":\"p1002\"}"));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("setCostomMsg  message : 今日特价\nextras : {\"flag\":\"p1002\"}")));
    }

    @Test
    public void tabsAndPushNotifications() throws Exception {
        MainActivity main = pushed("p1001");
        Intent goods = Gen1.awaitNext(main, ShopDetailActivity.class);
        assertEquals("104", goods.getStringExtra("goods_id"));
        // Flag p1001 resolves to goods 104, and the goods page also receives flag "f".
        assertEquals("f", goods.getStringExtra("flag"));

        MainActivity web = pushed("p1002");
        String url = Gen1.awaitNext(web, WebloadActivity.class).getStringExtra("url");
        assertEquals("https://web.happylife.example/health.html", url);
        assertTrue(AboutTest.page(url).contains("<title>健康生活</title>"));

        // an unknown push opens nothing
        MainActivity unknown = pushed("p9999");
        // The timed waitFor has to give false: within 1500 no activity is started for the unknown
        // flag.
        assertFalse(Screens.waitFor(() -> Gen1.started(unknown) != null, 1500));

        // five tabs; the chosen one (but the scanner) is where the next start opens
        ShadowTabHost host = shadowOf((TabHost) main.findViewById(android.R.id.tabhost));
        // Labels are gathered in tab-tag order, so the list below also pins the order of the five
        // indicators.
        List<String> labels = new ArrayList<>();
        for (String tag : new String[]{"home", "shequ", "scan", "msg", "me"}) {
            labels.addAll(Screens.texts(shadowOf(host.getSpecByTag(tag)).getIndicatorAsView()));
        }
        assertEquals("[首页, 社区, 扫码, 好友, 我]", labels.toString());
        Gen1.tab(main, "msg");
        // In the tag order home, shequ, scan, msg, me, msg sits at index 3, which is what is
        // stored under indicator.
        assertEquals(3, Prefs.getInt("indicator", 0));
        // A MainActivity started with no intent reads that stored index and opens on the msg tab.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("msg", ((android.support.v4.app.FragmentTabHost) again.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
