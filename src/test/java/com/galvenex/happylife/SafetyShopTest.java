package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.main.activity.SafetyShopActivity;
import com.galvenex.happylife.main.activity.ShopDetailActivity;
import com.galvenex.happylife.main.activity.ShopSort4Activity;
import com.galvenex.happylife.main.activity.ShopSortActivity1;
import com.galvenex.happylife.main.activity.ShopSortActivity4;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The safety-shop home, a shop category page by page, its sub-categories, the special offers. */
@RunWith(RobolectricTestRunner.class)
public class SafetyShopTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The titles of a goods grid (item_goods rows), laid out small so that it scrolls. */
    static List<String> titles(RecyclerView grid) {
        // A 480 by 300 layout is too short for six goods rows, so the test's later scrollBy calls
        // can reach the grid's end and trigger the next page.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 300);
        List<String> titles = new ArrayList<>();
        // The null check in the condition makes a grid with no adapter read as an empty list
        // instead of throwing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++) {
            // A new holder of view type 0 is created and bound for every position, so off-screen
            // goods are read too; every row is read through the same tv_title and tv_price ids.
            RecyclerView.ViewHolder row = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(row, i);
            titles.add(((TextView) row.itemView.findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) row.itemView.findViewById(R.id.tv_price)).getText());
        }
        return titles;
    }

    @Test
    public void safetyShopHomeAndCategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the home tab's recycler adapter ensures the home data has loaded before the
        // safety-shop entry is tapped.
        View home = Gen1.tab(main, "home").getView();
        RecyclerView fine = home.findViewById(R.id.recycler_view);
        Screens.waitFor(() -> fine.getAdapter() != null);
        home.findViewById(R.id.tv_safety_shop).performClick();
        SafetyShopActivity shop = Gen1.open(main, SafetyShopActivity.class);
        ViewGroup shops = shop.findViewById(R.id.ll_shops);
        // ll_shops gets its children only after the shop reply arrives, so the wait is on the
        // child count.
        Screens.waitFor(() -> shops.getChildCount() > 0);
        assertEquals("[翠苑一区便民店  杭州市西湖区翠苑一区12幢底商, 文三路社区店  杭州市西湖区文三路88号]", Screens.texts(shops).toString());
        assertEquals("[有机菠菜, 红心火龙果, 赣南脐橙, 农家鲜鸡蛋]", Screens.texts(shop.findViewById(R.id.cheap_view)).toString());
        ViewGroup recommend = shop.findViewById(R.id.ll_recommend);
        assertEquals("[赣南脐橙, 丹东草莓, 压榨菜籽油]", Screens.texts(recommend).toString());
        ((ViewGroup) shop.findViewById(R.id.cheap_view)).getChildAt(2).performClick();
        Intent goods = Gen1.next(shop, ShopDetailActivity.class);
        assertEquals("104", goods.getStringExtra("goods_id"));
        assertEquals("f", goods.getStringExtra("flag"));
        recommend.getChildAt(1).performClick();
        assertEquals("107", Gen1.next(shop, ShopDetailActivity.class).getStringExtra("goods_id"));

        // 生鲜: six a page; scrolled to the end the seventh comes, then no more
        shop.findViewById(R.id.shop_sort_1).performClick();
        ShopSortActivity1 fresh = Gen1.open(shop, ShopSortActivity1.class);
        RecyclerView grid = fresh.findViewById(R.id.recycler_view);
        // The first page holds six goods. Scrolling 5000 px past the end asks for page two, which
        // adds one more, 丹东草莓, for seven in all.
        Screens.waitFor(() -> titles(grid).size() == 6);
        assertEquals("生鲜", ((TextView) fresh.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("[有机菠菜 ¥6.80, 本地黄瓜 ¥4.50, 红心火龙果 ¥19.90, 赣南脐橙 ¥39.90, 散养土鸡 ¥88.00, 农家鲜鸡蛋 ¥26.00]",
                titles(grid).toString());
        grid.scrollBy(0, 5000);
        Screens.waitFor(() -> titles(grid).size() == 7);
        assertEquals("丹东草莓 ¥35.00", titles(grid).get(6));
        // A further scroll finds no next page: the "没有更多了" toast shows and the count stays at
        // seven.
        grid.scrollBy(0, 5000);
        Screens.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, titles(grid).size());

        // the picker: 默认 and the sub-categories; 水果 shows only its goods
        fresh.findViewById(R.id.tv_category).performClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[默认, 蔬菜, 水果, 禽蛋]", java.util.Arrays.toString(shadowOf(picker).getItems()));
        // Item 2 of the picker is 水果; choosing it relabels tv_category and reloads the grid with
        // just that sub-category's three goods.
        shadowOf(picker).clickOnItem(2);
        assertEquals("水果", ((TextView) fresh.findViewById(R.id.tv_category)).getText().toString());
        Screens.waitFor(() -> titles(grid).size() == 3);
        assertEquals("[红心火龙果 ¥19.90, 赣南脐橙 ¥39.90, 丹东草莓 ¥35.00]", titles(grid).toString());

        // 其他 (its page has no referrer) has no goods and no sub-categories: nothing shows
        ShopSortActivity4 other = Robolectric.buildActivity(ShopSortActivity4.class).setup().get();
        RecyclerView none = other.findViewById(R.id.recycler_view);
        Screens.waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) other.findViewById(R.id.refresh_layout)).isRefreshing());
        assertNull(none.getAdapter());
        // The dialog record is cleared so that an earlier picker cannot satisfy the check; waitFor
        // with 1000 ms returns false because no picker appears.
        ShadowAlertDialog.reset();
        other.findViewById(R.id.tv_category).performClick();
        assertFalse(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000));

        // the special offers the home tab kept
        shop.findViewById(R.id.shop_sort_4).performClick();
        // The offers are read at once, with no wait, and carry lower prices than the category
        // grid, for example 赣南脐橙 at ¥29.90 against ¥39.90.
        ShopSort4Activity offers = Gen1.open(shop, ShopSort4Activity.class);
        assertEquals("[红心火龙果 ¥15.90, 赣南脐橙 ¥29.90, 农家鲜鸡蛋 ¥22.00, 压榨菜籽油 ¥59.90]",
                titles(offers.findViewById(R.id.recycler_view)).toString());
    }
}
