/*
 * Checks StartActivity, which resets the stored login flag, shows three built-in guide pages that
 * advance once the window has focus, and opens MainActivity1 from its start button. Meanwhile it
 * asks Index/updateapp for the current version. The installed versionCode decides whether an
 * update dialog appears, so the second test lowers it to 24 through the shadow package manager.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvenex.happylife.activity.main.MainActivity1;
import com.galvenex.happylife.activity.main.StartActivity;
import com.galvenex.happylife.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Gen2 splash: three built-in guide pages that advance by themselves, then the start button; its update check. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void guidePagesAdvanceThenStartOpensTheTabs() {
        // islogin is set to true first, so that the splash setting it to false can be seen.
        SharedUtils.setStringPrefs(RuntimeEnvironment.getApplication(), "islogin", "true");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("false", SharedUtils.getStringPrefs(start, "islogin", ""));
        ViewPager pager = start.findViewById(R.id.start_Viewpager);
        View button = start.findViewById(R.id.start_ljtybtn);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, button.getVisibility());
        // Window focus is given by hand; the pages advance only after it.
        start.onWindowFocusChanged(true);
        // Each wait passes once the pager has moved on by itself: from page 0 to 1, then from 1 to
        // 2.
        Screens.waitFor(() -> pager.getCurrentItem() == 1);
        Screens.waitFor(() -> pager.getCurrentItem() == 2);
        // On the last page the start button is shown and the image layer is hidden.
        Screens.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, start.findViewById(R.id.start_img_lay).getVisibility());
        // Index/updateapp answered meanwhile with the installed version 25: nothing is offered
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        button.performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
        // pushtype 1000 is passed on to MainActivity1, as StartActivity1 does for MainActivity2.
        assertEquals(1000, next.getIntExtra("pushtype", 0));
        assertTrue(start.isFinishing());
    }

    @Test
    public void anOlderInstallIsOfferedTheNewVersion() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The installed versionCode becomes 24, below the 25 that Index/updateapp reports, so the
        // check offers the update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 24;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the update notes from the server, and the dialog cannot be cancelled.
        assertEquals("1. 新增溯源基地列表\n2. 优化首页新闻加载速度", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // "later": the dialog closes and the splash stays
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal is handled on the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());
    }
}
