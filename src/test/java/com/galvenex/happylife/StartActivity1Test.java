package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvenex.happylife.activity.main.StartActivity1;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** First launch: privacy consent, guide pages from Index/firstpage, later the splash from Index/thenpage. */
@RunWith(RobolectricTestRunner.class)
public class StartActivity1Test {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void firstRunAsksConsentShowsGuidePagesAndStartsTheApp() throws Exception {
        // setup() runs onCreate to onResume; on a first run that shows the consent dialog, which
        // is read back through ShadowDialog.
        StartActivity1 activity = Robolectric.buildActivity(StartActivity1.class).setup().get();
        // the privacy page the dialog shows
        WebView privacy = ShadowDialog.getLatestDialog().findViewById(R.id.web);
        assertTrue(AboutTest.page(shadowOf(privacy).getLastLoadedUrl()).contains("<title>隐私政策</title>"));
        // disagree, then look again, then agree
        Screens.clickInDialog(R.id.tv_no_agree);
        Screens.clickInDialog(R.id.tv_see);
        Screens.clickInDialog(R.id.tv_agree);
        // Agreeing stores the string agree under the key agree, the same value
        // laterRunShowsTheSplashAndCountsDown sets to skip the dialog.
        assertEquals("agree", SharedUtils.getStringPrefs(activity, "agree", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The guide adapter fills only after Index/firstpage answers, and three pages come back.
        Screens.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals("跳过", ((TextView) activity.findViewById(R.id.tv_goto)).getText().toString());
        // The start button shows only on the last page, index 2 of 3.
        pager.setCurrentItem(2);
        View start = activity.findViewById(R.id.b_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        // Starting stores the installed version 25 as a string; together with agree it marks later
        // runs.
        assertEquals("25", SharedUtils.getStringPrefs(activity, "versionCode", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // pushtype 1000 travels with the intent to MainActivity2.
        assertEquals(1000, next.getIntExtra("pushtype", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeingTwiceLeavesTheApp() {
        StartActivity1 activity = Robolectric.buildActivity(StartActivity1.class).setup().get();
        // The dialog is refused three times; after that the activity finishes and agree keeps the
        // empty default.
        Screens.clickInDialog(R.id.tv_no_agree);
        Screens.clickInDialog(R.id.tv_no_agree);
        Screens.clickInDialog(R.id.tv_no_agree);
        assertTrue(activity.isFinishing());
        assertEquals("", SharedUtils.getStringPrefs(activity, "agree", ""));
    }

    @Test
    public void laterRunShowsTheSplashAndCountsDown() {
        // Both preferences are set before the activity is built, as a finished first run leaves
        // them.
        SharedUtils.setStringPrefs(RuntimeEnvironment.getApplication(), "versionCode", "25");
        SharedUtils.setStringPrefs(RuntimeEnvironment.getApplication(), "agree", "agree");
        ActivityController<StartActivity1> controller = Robolectric.buildActivity(StartActivity1.class).setup();
        StartActivity1 activity = controller.get();
        // Either no dialog was made or it is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Screens.waitFor(() -> pager.getAdapter().getCount() == 1);
        TextView skip = activity.findViewById(R.id.tv_goto);
        // The label starts at 4s; five one-second idles run the countdown past zero, after which
        // MainActivity2 is started.
        assertEquals("跳过 4s", skip.getText().toString());
        for (int i = 0; i < 5; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
    }
}
