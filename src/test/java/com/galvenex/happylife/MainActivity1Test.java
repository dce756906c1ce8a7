/*
 * Covers MainActivity1, a five-tab shell whose pages are embedded activities kept in a
 * LocalActivityManager and shown through a ViewPager. Clicking a tab makes its page load text from
 * the StandIn server, so the tests wait for that text rather than expect it at once. started()
 * builds the screen with a "pushtype" extra of 1000 and runs it to resumed. The second test
 * presses back twice, first through onKeyDown and then through dispatched key events, and checks
 * that the login flag and the static activity references in MainService are cleared.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.activity.main.MainActivity1;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Gen2 tab shell: five embedded pages, each loaded on its tab's first tap; double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * setup() runs create, start, resume and visible. The controller is returned so a test can
     * drive the rest of the lifecycle itself.
     */
    static ActivityController<MainActivity1> started() {
        return Robolectric.buildActivity(MainActivity1.class, new Intent().putExtra("pushtype", 1000)).setup();
    }

    static MainActivity1 open() {
        return started().get();
    }

    @Test
    public void eachTabLoadsItsPage() {
        ActivityController<MainActivity1> screen = started();
        MainActivity1 main = screen.get();
        View root = main.getWindow().getDecorView();
        // The home page's text shows before any tab is tapped.
        Screens.waitForText(root, "夏季饮水有讲究");
        main.findViewById(R.id.lay_trace_back_to).performClick();
        Screens.waitForText(root, "青山有机蔬菜基地");
        main.findViewById(R.id.lay_life).performClick();
        Screens.waitForText(root, "冰箱除异味的小妙招");
        main.findViewById(R.id.lay_news).performClick();
        Screens.waitForText(root, "有机西兰花");
        main.findViewById(R.id.lay_personal).performClick();
        Screens.waitForText(root, "未登录");
        // The fifth tab is index 4 of the ViewPager.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpage)).getCurrentItem());
        int green = main.getResources().getColor(R.color.green1);
        // The selected tab's label takes green1, and an unselected one differs.
        assertEquals(green, ((TextView) main.findViewById(R.id.tv_personal)).getCurrentTextColor());
        assertTrue(green != ((TextView) main.findViewById(R.id.tv_news)).getCurrentTextColor());
        // the manager's current page (the last started) is resumed with the main screen and destroyed with it
        Activity page = ReflectionHelpers.<LocalActivityManager>getField(main, "manager").getActivity("QualityActivity5");
        assertTrue(page.isResumed());
        // Ends the main screen's lifecycle; the page's being destroyed shows the manager ties it
        // to its host.
        screen.pause().stop().destroy();
        assertTrue(page.isDestroyed());
    }

    @Test
    public void backTwiceExits() {
        MainActivity1 main = open();
        SharedUtils.setStringPrefs(main, "islogin", "true");
        // The first back press only shows the toast, and the activity stays registered in
        // MainService.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertEquals(main, MainService.getActivity1());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press logs out, with "islogin" becoming "false", and clears MainService's
        // references.
        assertEquals("false", SharedUtils.getStringPrefs(main, "islogin", ""));
        assertNull(MainService.getActivity1());
        assertNull(MainService.getTraceBackToActivity());

        // the same from the home tab, the first page shown, in a process that holds no MainActivity2
        MainService2.setActivity2(null);
        MainActivity1 again = open();
        SharedUtils.setStringPrefs(again, "islogin", "true");
        // Each press is sent as down then up through dispatchKeyEvent, twice, as the system would
        // deliver it.
        for (int i = 0; i < 2; i++) {
            again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertEquals("false", SharedUtils.getStringPrefs(again, "islogin", ""));
        assertNull(MainService.getActivity1());
    }
}
