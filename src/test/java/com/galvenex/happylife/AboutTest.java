/*
 * Robolectric test that goes from MainActivity2's user centre into AboutActivity1. It checks the
 * version label, then the two agreement rows, each of which must open MyWebViewActivity with its
 * title and a share URL whose page the server actually serves. It ends with the manual update
 * check and its toast. Clicks only record intents on the shadows, so each next screen is built by
 * hand from the intent that was recorded. The static page helper fetches a URL over HTTP and is
 * reused by ArticleTest.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.activity.main.userCenter.AboutActivity1;
import com.galvenex.happylife.anewproject.activity.MainActivity2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** About us from the user centre: the version, the two agreement pages, the manual update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Runs once for the class, before any test, so the network calls made by the screens and by
     * page() have a server to reach.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void aboutUs() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Accounts.userCentre(main).findViewById(R.id.ll_about).performClick();
        // The click only records an intent on MainActivity2's shadow, so the about screen is built
        // from that recorded intent.
        AboutActivity1 about = Robolectric.buildActivity(AboutActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        List<String> texts = Screens.texts(about.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("慧生活  V3.2.5"));

        ViewGroup rows = about.findViewById(R.id.about1_linearlayout);
        // Each pair is a row's visible title and the file its share URL must end in, taken in the
        // same order as the children of about1_linearlayout.
        String[][] pages = {{"软件许可使用协议", "serviceProto.html"}, {"慧生活平台服务协议", "softwareLicense.html"}};
        for (int i = 0; i < pages.length; i++) {
            assertTrue(Screens.texts(rows.getChildAt(i)).contains(pages[i][0]));
            rows.getChildAt(i).findViewById(R.id.item_lay).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass gets only
            // the intent its own click started.
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("title"));
            // For example, when i = 0 the URL must end in
            // /sharePage/serviceProto.html?type=android.
            assertTrue(page.getStringExtra("shareurl").endsWith("/sharePage/" + pages[i][1] + "?type=android"));
            // Fetches the URL over HTTP, because the WebView loads nothing under Robolectric.
            assertTrue(page(page.getStringExtra("shareurl")).contains("This page comes from the stand-in server"));
        }

        // the stand-in's newest version is 3.2.5 (25), this one's
        about.findViewById(R.id.verson_lay).performClick();
        // The check answers later, so the test polls until the latest toast carries the up-to-date
        // message.
        Screens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page at the URL, as the stand-in serves it (200), for what a WebView would load. */
    static String page(String url) throws Exception {
        // Any status other than 200 fails the test before the body is read. The body is decoded as
        // UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
