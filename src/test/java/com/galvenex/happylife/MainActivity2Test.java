/*
 * Drives MainActivity2 under Robolectric against StandIn, which is started once for the class.
 * Each test builds the activity with setup(), then acts on its own views or on the pages it hosts.
 * Those pages are reached through the LocalActivityManager held in its "manager" field, read by
 * reflection. Screens helpers poll until server-backed text or a dialog shows up before the test
 * asserts. The version test swaps StandIn's data and hands the earlier value back in finally.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.daohang.NotificationManagerActivity;
import com.galvenex.happylife.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** App shell: the five embedded pages and their first requests, tabs, update check, double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void eachTabShowsItsPageAndColoursItsTab() {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // the end of the test can drive pause, stop and destroy.
        ActivityController<MainActivity2> screen = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = screen.get();
        View root = activity.getWindow().getDecorView();
        // Waiting for home-page text makes sure the first reply has been drawn before any tab is
        // clicked.
        Screens.waitForText(root, "夏季饮水有讲究");
        activity.findViewById(R.id.lay_trace_back_to).performClick();
        Screens.waitForText(root, "红岭果园");
        // The chosen tab's label must take green1, while the home tab's label must no longer have
        // that colour.
        int green = activity.getResources().getColor(R.color.green1);
        assertEquals(green, ((TextView) activity.findViewById(R.id.tv_trace_back_to)).getCurrentTextColor());
        assertTrue(green != ((TextView) activity.findViewById(R.id.tv_home_page)).getCurrentTextColor());
        activity.findViewById(R.id.lay_life).performClick();
        Screens.waitForText(root, "冰箱除异味的小妙招");
        activity.findViewById(R.id.lay_news).performClick();
        Screens.waitForText(root, "有机西兰花");
        activity.findViewById(R.id.lay_personal).performClick();
        // The personal tab is item 4 of five pages counted from 0.
        assertEquals(4, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpage)).getCurrentItem());
        // the update check found the same version: nothing is offered
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is checked; with no newer version, none may contain the download
            // button.
            assertNull(dialog.findViewById(R.id.rb_download));
        }
        // the manager's current page (the last started) is resumed with the main screen and destroyed with it
        android.app.Activity page = ReflectionHelpers.<LocalActivityManager>getField(activity, "manager").getActivity("QualityActivity5");
        assertTrue(page.isResumed());
        screen.pause().stop().destroy();
        assertTrue(page.isDestroyed());
    }

    @Test
    public void notificationsOffOpensTheNotificationScreen() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE);
        // The op code is read as a static field by reflection. Setting MODE_IGNORED for this app's
        // uid and package makes notifications look switched off when the activity starts.
        int op = ReflectionHelpers.getStaticField(android.app.AppOpsManager.class, "OP_POST_NOTIFICATION");
        shadowOf(appOps).setMode(op, app.getApplicationInfo().uid, app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every intent the activity started, because other screens may be launched before
        // the notification screen.
        for (android.content.Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(intent.getComponent()));
        }
        // The list of launched components is also the failure message, so a miss shows what was
        // started instead.
        assertTrue(started.toString(), started.toString().contains(NotificationManagerActivity.class.getName()));
    }

    @Test
    public void backTwiceExits() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // islogin is set to true first, so the later read proves the second press wrote false.
        SharedUtils.setStringPrefs(activity, "islogin", "true");
        // The first BACK only shows the toast and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second BACK straight after the first counts as the exit.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("false", SharedUtils.getStringPrefs(activity, "islogin", ""));
        // the app's activity stack finishes the embedded pages (on a device their host follows)
        LocalActivityManager pages = ReflectionHelpers.getField(activity, "manager");
        assertTrue(pages.getActivity("GoodsProjectsActivity").isFinishing());

        // the same from the user-centre tab
        MainActivity2 again = Robolectric.buildActivity(MainActivity2.class).setup().get();
        SharedUtils.setStringPrefs(again, "islogin", "true");
        android.app.Activity centre = ReflectionHelpers.<LocalActivityManager>getField(again, "manager").getActivity("QualityActivity5");
        // Both key events go to the embedded user-centre activity itself, which must give the same
        // logout as pressing back on the host.
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("false", SharedUtils.getStringPrefs(again, "islogin", ""));
    }

    @Test
    public void aNewerVersionIsOffered() {
        // The newer-version JSON from the test resources replaces StandIn's data. The value
        // restart returns is kept and handed back to restart in finally, even when an assertion
        // fails.
        String data = StandIn.restart(getClass().getResource("/standin/newer-version.json").getPath());
        try {
            Robolectric.buildActivity(MainActivity2.class).setup();
            // The update check answers asynchronously, so the test polls until some dialog has
            // been shown.
            Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog title joins the app name with the offered version from the reply.
            assertEquals("快乐生活3.2.6", ((TextView) dialog.findViewById(R.id.tv_min_title)).getText().toString());
            assertEquals("新增会员卡", ((TextView) dialog.findViewById(R.id.tv_context)).getText().toString());
        } finally {
            StandIn.restart(data);
        }
    }
}
