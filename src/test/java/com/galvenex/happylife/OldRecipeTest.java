/*
 * Opens the old recipe screens straight from their intents under Robolectric and checks what they
 * load from the server StandIn starts. The first test goes from the best-rated list to a recipe
 * page, logs in through the collect button, toggles collecting, shares, orders one of its goods
 * and switches to another recipe in place. The second walks the two category tabs and opens a
 * recipe from the second. names reads the title of every list row, and row reaches the inner row
 * of the page's horizontal strips. Collecting and the cart change server data, which the teardown
 * drops.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.CaipuFenleiActivity;
import com.galvenex.happylife.activity.main.CaipuInfoActivity;
import com.galvenex.happylife.activity.main.CaipuInfoDialogActivity;
import com.galvenex.happylife.activity.main.GfcpActivity;
import com.galvenex.happylife.activity.main.userCenter.MyPayMoneyActivity;
import com.galvenex.happylife.bean.OrderDataBean;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old recipes (nothing leads to them; they start from their intents): best rated, categories, a recipe, its goods. */
@RunWith(RobolectricTestRunner.class)
public class OldRecipeTest {

    @BeforeClass
    public static void server() {
        // Starts the server once for the whole class, since both tests read recipes from it.
        StandIn.start();
    }

    /** Collections and the cart changed here: the next classes get the data file's state. */
    @AfterClass
    public static void freshServer() {
        // Stopping first means the restarted server carries none of the collecting or cart changes
        // made here.
        StandIn.stop();
        StandIn.start();
    }

    /**
     * Builds a fresh view for every adapter position, not only shown rows; precondition: each row
     * has a gfcp_item_tv text, or reading it throws.
     */
    static List<String> names(ListView list) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.gfcp_item_tv)).getText().toString());
        }
        return names;
    }

    /** The first child of the horizontal row inside the view (the app's tab and recommendation rows). */
    static ViewGroup row(CaipuInfoActivity info, int id) {
        // Precondition: the view with that id and its first child are both ViewGroups, otherwise
        // the cast throws.
        return (ViewGroup) ((ViewGroup) info.findViewById(id)).getChildAt(0);
    }

    @Test
    public void bestRatedRecipeCollectedAndItsGoodsBought() {
        GfcpActivity best = Robolectric.buildActivity(GfcpActivity.class).setup().get();
        ListView list = best.findViewById(R.id.listView);
        // Polls until all three best-rated recipes have loaded.
        Screens.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("红烧排骨", "番茄炒蛋", "清蒸鲈鱼"), names(list));
        assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("(10分)"));
        // A null view at position 1 runs the item listener for the second recipe without any row
        // view.
        list.performItemClick(null, 1, 0);
        CaipuInfoActivity info = Robolectric.buildActivity(CaipuInfoActivity.class, MallTest.next(best, CaipuInfoActivity.class)).setup().get();
        View page = info.getWindow().getDecorView();
        // Waiting for a goods name makes sure the page has finished loading before its rows are
        // read.
        Screens.waitForText(page, "散养土鸡蛋");
        assertEquals("番茄炒蛋", ((TextView) info.findViewById(R.id.titelTV)).getText().toString());
        // its three step pictures, the goods it uses, the other recipes
        ViewGroup steps = row(info, R.id.content_lay);
        assertEquals(3, steps.getChildCount());
        // isShown also needs every parent visible, so this checks the whole step strip is showing.
        assertTrue(steps.getChildAt(0).findViewById(R.id.item_img1).isShown());
        // The recommended row lists the other recipes, leaving out the one opened.
        assertEquals(List.of("清蒸鲈鱼", "红烧排骨"), Screens.texts(row(info, R.id.tjcp_scroll_lay)));

        // collecting wants a login first; then it toggles
        TextView collect = info.findViewById(R.id.cpinfo_scbtn);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        // Logged out, the collect click starts the login screen instead of collecting.
        Intent login = MallTest.next(info, LoginActivity.class);
        OldMallTest.logIn(login, "13800000002", "654321");
        // The page gets 1001 for the login intent, and the next click collects.
        shadowOf(info).receiveResult(login, 1001, null);
        collect.performClick();
        // Each toggle finishes asynchronously, so the label change is polled for.
        Screens.waitFor(() -> collect.getText().toString().equals("已收藏"));
        collect.performClick();
        Screens.waitFor(() -> collect.getText().toString().equals("收藏"));

        // share: the recipe's share page
        info.findViewById(R.id.otherBtnt).performClick();
        // The share button starts a chooser; its EXTRA_INTENT holds the send intent, whose text
        // ends with the link for recipe id 1.
        Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/sharePage/recipeDetail.html?id=1&type=android&share=1"));

        // its goods: the sheet, into the cart, bought
        row(info, R.id.tjsc_scroll_lay).getChildAt(0).performClick();
        Intent intent = MallTest.next(info, CaipuInfoDialogActivity.class);
        CaipuInfoDialogActivity goods = Robolectric.buildActivity(CaipuInfoDialogActivity.class, intent).setup().get();
        Screens.waitForText(goods.getWindow().getDecorView(), "散养土鸡蛋");
        // The toast count is taken before adding to the cart, so the wait accepts any new toast
        // whatever its text.
        int toasts = ShadowToast.shownToastCount();
        goods.findViewById(R.id.caipuinfodialog_ydd).performClick();
        Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        goods.findViewById(R.id.caipuinfo_dg).performClick();
        // The order button passes the goods as a serialized paybean extra; only its id, name and
        // deductible price are checked, and no pay screen is built.
        OrderDataBean bean = (OrderDataBean) MallTest.next(goods, MyPayMoneyActivity.class).getSerializableExtra("paybean");
        assertEquals(List.of("4", "散养土鸡蛋", "12.00"), List.of(bean.getItemid(), bean.getName(), bean.getDeductible_price()));

        // another recipe of the row loads in place
        row(info, R.id.tjcp_scroll_lay).getChildAt(1).performClick();
        Screens.waitFor(() -> ((TextView) info.findViewById(R.id.titelTV)).getText().toString().equals("红烧排骨"));
        assertEquals("黑猪肋排", Screens.texts(row(info, R.id.tjsc_scroll_lay)).get(0));
    }

    @Test
    public void categories() {
        CaipuFenleiActivity sorts = Robolectric.buildActivity(CaipuFenleiActivity.class).setup().get();
        ViewPager pager = sorts.findViewById(R.id.caipu_viewpager);
        // The pager's adapter is set only after the categories load, so it may be null at first.
        Screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) sorts.findViewById(R.id.horscrool)).getChildAt(0);
        assertEquals(List.of("家常菜", "海鲜水产"), Screens.texts(tabs));
        // Each page of the pager has its own list, filled on its own after the tabs appear.
        ListView first = pager.getChildAt(0).findViewById(R.id.listView);
        Screens.waitFor(() -> first.getAdapter().getCount() == 2);
        assertEquals(List.of("红烧排骨", "番茄炒蛋"), names(first));
        tabs.getChildAt(1).performClick();
        // Idling lets the page change from the tab click apply before the current item is read.
        PayTest.idle(0);
        assertEquals(1, pager.getCurrentItem());
        ListView second = pager.getChildAt(1).findViewById(R.id.listView);
        Screens.waitFor(() -> second.getAdapter().getCount() == 1);
        assertEquals(List.of("清蒸鲈鱼"), names(second));
        second.performItemClick(null, 0, 0);
        // The clicked recipe's id travels as the menu_id extra, 2 for the only recipe on the
        // second tab.
        assertEquals("2", MallTest.next(sorts, CaipuInfoActivity.class).getStringExtra("menu_id"));
    }
}
