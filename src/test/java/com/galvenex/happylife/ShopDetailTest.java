package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.main.activity.ShopDetailActivity;
import com.galvenex.happylife.main.activity.ShopDetailCommentActivity;
import com.galvenex.happylife.main.activity.UserCollectionActivity;
import com.galvenex.happylife.utils.Prefs;
import com.telmetra.centerself.activitys.activity.SureOrderActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Goods detail (specs, stores, buy now, the cart, collect, comments); my collected goods. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The texts of a list's rows (each row's texts joined). */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list. Otherwise each position is bound into a new type-0
        // holder, and its visible texts are joined with single spaces.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            rows.add(String.join(" ", Screens.texts(row.itemView)));
        }
        return rows;
    }

    /**
     * Opens goods 104 with flag "f", the extras the shop home sends, and waits until 赣南脐橙 shows,
     * so the detail reply has been applied.
     */
    private static ShopDetailActivity orange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class)
                .putExtra("goods_id", "104").putExtra("flag", "f");
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        Screens.waitForText(detail.getWindow().getDecorView(), "赣南脐橙");
        return detail;
    }

    private static PopupWindow shown() {
        // The newest popup window the application shadow recorded, or null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The spec popup, once it shows. */
    private static View popup() {
        Screens.waitFor(() -> shown() != null && shown().isShowing());
        return shown().getContentView();
    }

    /** Taps the row of the label in a spec / store list of the popup, once it shows. */
    private static void choose(View popup, int list, String label) {
        RecyclerView labels = popup.findViewById(list);
        Screens.waitFor(() -> rows(labels).contains(label));
        // A 480 by 200 layout creates the row views, so findViewHolderForAdapterPosition can
        // return the holder at the label's index; without layout it would give null.
        labels.measure(0, 0);
        labels.layout(0, 0, 480, 200);
        RecyclerView.ViewHolder row = labels.findViewHolderForAdapterPosition(rows(labels).indexOf(label));
        row.itemView.performClick();
    }

    private static void plus(View popup, int times) {
        ViewGroup number = popup.findViewById(R.id.shop_select_number_view);
        for (int i = 0; i < times; i++) {
            // Child 2 of the number view is taken as the plus button; each tap raises the count by
            // one.
            number.getChildAt(2).performClick();
        }
    }

    @Test
    public void goodsDetailBuyCartAndCollect() {
        ShopDetailActivity detail = orange();
        View page = detail.getWindow().getDecorView();
        // The current price shows with ￥, while the original 39.90 shows without it.
        assertEquals("￥29.90", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("39.90", ((TextView) detail.findViewById(R.id.tv_original_price)).getText().toString());
        assertTrue(Screens.texts(page).containsAll(java.util.Arrays.asList("销量480", "评价(2)", "收藏")));
        assertEquals("[阿强：个头均匀，物流很快。, 小红：很甜，水分足，下次还买。]", rows(detail.findViewById(R.id.rv_comment)).toString());
        detail.findViewById(R.id.all_comment).performClick();
        ShopDetailCommentActivity all = Gen1.open(detail, ShopDetailCommentActivity.class);
        RecyclerView comments = all.findViewById(R.id.rv_comment);
        Screens.waitFor(() -> rows(comments).size() == 2);
        assertEquals("阿强  2024-06-03 18:40\n个头均匀，物流很快。", rows(comments).get(0));

        // logged out: collecting asks for the login
        Gen1.withText(page, "收藏").performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Gen1.logIn(Gen1.next(detail, LoginActivity.class), "13800000002", "654321");

        detail = orange();
        page = detail.getWindow().getDecorView();
        Gen1.withText(page, "收藏").performClick();
        Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.texts(page).contains("已收藏"));

        // buy now: a spec first, then a store; at most its stock
        Gen1.withText(page, "立即购买").performClick();
        View popup = popup();
        // Confirming before a spec is chosen is refused with a toast.
        popup.findViewById(R.id.right_text).performClick();
        assertEquals("请先选择规格", ShadowToast.getTextOfLatestToast());
        choose(popup, R.id.rc_view, "2.5kg");
        choose(popup, R.id.rc_view_store, "文三路社区店");
        TextView stock = popup.findViewById(R.id.tv_repositories);
        // The stock appears only once both spec and store are chosen: 3 for 2.5kg at 文三路社区店.
        Screens.waitFor(() -> "库存3件".equals(stock.getText().toString()));
        // After three taps the count is 3, no more than the stock, and the popup shows ￥93.00.
        plus(popup, 3);
        assertEquals("￥93.00", ((TextView) popup.findViewById(R.id.tv_money)).getText().toString());
        popup.findViewById(R.id.right_text).performClick();
        // The order intent carries spec id S1041, count 3, store id 2 and the price string 39.90.
        Intent order = Gen1.next(detail, SureOrderActivity.class);
        assertEquals("S1041", order.getStringExtra("goodsId"));
        assertEquals(3, order.getIntExtra("total", 0));
        assertEquals("2", order.getStringExtra("shopId"));
        assertEquals("39.90", order.getStringExtra("price"));
        // the order screen of the centerself module confirms that goods from the shop's stock
        SureOrderActivity sure = Robolectric.buildActivity(SureOrderActivity.class, order).setup().get();
        Screens.waitForText(sure.getWindow().getDecorView(), "赣南脐橙");
        // another spec: its store is to be chosen again, nothing is ordered
        choose(popup, R.id.rc_view, "5kg");
        popup.findViewById(R.id.right_text).performClick();
        assertEquals("请先选择门店", ShadowToast.getTextOfLatestToast());
        assertNull(MallTest.started(detail, SureOrderActivity.class));
        // Dismissing the popup makes the loop's popup() calls wait for a newly shown one rather
        // than return this one.
        shown().dismiss();

        // the cart (from 选择规格, then from 加入购物车): three of that store's three, then three again
        // (the count stays) are more than it has
        for (int more : new int[]{2, 0}) {
            Gen1.withText(page, more == 2 ? "选择规格" : "加入购物车").performClick();
            popup = popup();
            choose(popup, R.id.rc_view, "2.5kg");
            choose(popup, R.id.rc_view_store, "文三路社区店");
            TextView left = popup.findViewById(R.id.tv_repositories);
            Screens.waitFor(() -> "库存3件".equals(left.getText().toString()));
            plus(popup, more);
            popup.findViewById(R.id.left_text).performClick();
            String expected = more == 2 ? "已加入购物车" : "操作失败";
            Screens.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The failed add leaves the popup open.
        assertTrue(shown().isShowing());
        // the cart screen (the centerself module's) holds them
        com.telmetra.centerself.activitys.activity.ShoppingCarActivity cart =
                Robolectric.buildActivity(com.telmetra.centerself.activitys.activity.ShoppingCarActivity.class).setup().get();
        Screens.waitForText(cart.getWindow().getDecorView(), "赣南脐橙");
    }

    @Test
    public void myCollectedGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logs in as the user whose collection holds only goods 104 at this point.
        Gen1.logIn(main, "13800000001", "123456");
        View me = Gen1.tab(main, "me").getView();
        me.findViewById(R.id.tv_collect).performClick();
        UserCollectionActivity mine = Gen1.open(main, UserCollectionActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_pay_record);
        Screens.waitFor(() -> rows(list).size() == 1);
        assertEquals("赣南脐橙 ¥39.90", rows(list).get(0));

        // 104 dropped, 106 collected on their pages: the list follows
        ShopDetailActivity detail = orange();
        // Tapping 已收藏 on 104 removes it. Goods 106, opened without a flag, is then collected, so
        // the reopened list holds only 农家鲜鸡蛋 at ¥26.00.
        Gen1.withText(detail.getWindow().getDecorView(), "已收藏").performClick();
        Screens.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        ShopDetailActivity eggs = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent(main, ShopDetailActivity.class).putExtra("goods_id", "106")).setup().get();
        Screens.waitForText(eggs.getWindow().getDecorView(), "农家鲜鸡蛋");
        Gen1.withText(eggs.getWindow().getDecorView(), "收藏").performClick();
        Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        me.findViewById(R.id.tv_collect).performClick();
        UserCollectionActivity now = Gen1.open(main, UserCollectionActivity.class);
        RecyclerView after = now.findViewById(R.id.rv_pay_record);
        Screens.waitFor(() -> rows(after).size() > 0);
        assertEquals("[农家鲜鸡蛋 ¥26.00]", rows(after).toString());

        // an expired login: the list says so and closes
        Prefs.putString("token", "expired");
        me.findViewById(R.id.tv_collect).performClick();
        UserCollectionActivity stale = Gen1.open(main, UserCollectionActivity.class);
        Screens.waitFor(stale::isFinishing);
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
