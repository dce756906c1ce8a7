package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.activity.main.home.MyCommentActivity;
import com.galvenex.happylife.activity.main.userCenter.AboutActivity1;
import com.galvenex.happylife.activity.main.userCenter.AnquanCenterActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.NearByMapActivity3_1;
import com.galvenex.happylife.anewproject.activity.userCenter.MyCardActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.MyUserCardActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.SetUserDataActivity;
import com.galvenex.happylife.utils.SharedUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** User centre overview: the menu logged out and logged in, the header refreshed from the server on the tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Clicks the row and returns the class name of the next started intent. Because that call
     * consumes the intent, each use checks exactly one start. If nothing was started, the chained
     * calls throw.
     */
    private static String opens(MainActivity2 main, Activity centre, int id) {
        centre.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuAndHeader() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity centre = Accounts.userCentre(main);
        View page = centre.getWindow().getDecorView();
        Screens.waitForText(page, "登录后了解更多");

        // logged out: the member-card row still shows its name; only nearby stores and about open
        assertTrue(Screens.texts(page).contains("会员卡"));
        // Clearing the queue drops intents queued during setup, so the assertNull checks below see
        // only what these clicks started.
        shadowOf(main).clearNextStartedActivities();
        for (int id : new int[]{R.id.ll_money, R.id.ll_card, R.id.ll_talk, R.id.ll_anquan}) {
            // Resetting before each click means the toast assert below sees only this row's toast.
            ShadowToast.reset();
            centre.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        assertEquals(NearByMapActivity3_1.class.getName(), opens(main, centre, R.id.ll_near));
        assertEquals(AboutActivity1.class.getName(), opens(main, centre, R.id.ll_about));

        Accounts.logIn(main, centre, "13800000001", "123456");
        assertEquals(MyUserCardActivity.class.getName(), opens(main, centre, R.id.ll_money));
        assertEquals(MyCardActivity.class.getName(), opens(main, centre, R.id.ll_card));
        assertEquals(MyCommentActivity.class.getName(), opens(main, centre, R.id.ll_talk));
        // Once logged in, the login row opens the profile editor instead of a login screen.
        assertEquals(SetUserDataActivity.class.getName(), opens(main, centre, R.id.ll_login));
        centre.findViewById(R.id.ll_anquan).performClick();
        // The security centre is built from the intent the row started, and it must show the phone
        // number of the account that just logged in.
        AnquanCenterActivity security = Robolectric.buildActivity(AnquanCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.waitForText(security.getWindow().getDecorView(), "13800000001");

        // a stale cached header: choosing the tab again reloads it from Personal/user_info
        SharedUtils.setStringPrefs(main, "nickname", "旧昵称");
        SharedUtils.setStringPrefs(main, "credit2", "0.00");
        main.findViewById(R.id.lay_home_page).performClick();
        main.findViewById(R.id.lay_personal).performClick();
        Screens.waitForText(page, "余额：¥ 128.50");
        Screens.waitForText(page, "小明");

        // a pull reloads it too, now that the user is logged in
        ((TextView) centre.findViewById(R.id.tv_name)).setText("旧昵称");
        assertTrue(((RefreshLayout) centre.findViewById(R.id.refreshLayout)).autoRefresh());
        Screens.waitForText(page, "小明");
    }
}
