package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.main.activity.ShopDetailActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telmetra.centerself.activitys.activity.HuiPayActivity;
import com.telmetra.centerself.activitys.activity.OrderDetailedActivity;
import com.telmetra.centerself.activitys.activity.PayRefundActivity;
import com.telmetra.centerself.activitys.activity.RefundCustomerServiceActivity;
import com.telmetra.centerself.activitys.activity.RefundDetailedActivity;
import com.telmetra.centerself.activitys.activity.SureOrderActivity;
import com.telmetra.centerself.activitys.activity.UserOrderActivity;
import com.telmetra.centerself.activitys.activity.UserOrderTalkActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My orders by status and their actions, an order's detail and QR code, asking a refund, the refunds, reviews (listed on the goods page). */
@RunWith(RobolectricTestRunner.class)
public class UserOrderTest {

    /** Each test starts from the data file's state (orders, stock, carts, balances, addresses change). */
    @Before
    public void server() {
        // Stopping and starting again reloads the data file, because earlier tests cancel, pay,
        // refund and delete orders.
        StandIn.stop();
        StandIn.start();
    }

    @AfterClass
    public static void freshServer() {
        OrderTest.freshServer();
    }

    static UserOrderActivity orders(Activity from, int state) {
        // The state extra chooses the screen's starting state. The tests pass 1, 2 and 4, yet read
        // every tab by its field name, whichever one is showing.
        return Robolectric.buildActivity(UserOrderActivity.class, new Intent(from, UserOrderActivity.class).putExtra("state", state)).setup().get();
    }

    /** The list of a tab: allOrder, waitPayOrder, waitSetOrder, waitGetOrder, waitSayOrder. */
    static RecyclerView tab(UserOrderActivity orders, String tab) {
        // Reads a private Fragment field by name and casts the fragment's root view to
        // RecyclerView. The activity must already be set up so that the fragment's view exists.
        return (RecyclerView) ReflectionHelpers.<Fragment>getField(orders, tab).getView();
    }

    /** An unpaid express order of one goods, submitted from the order screen. */
    static void unpaidOrder(Activity from, String spec) {
        // Buys one unit of the given spec with delivery choice "1". Waiting for the store name
        // means the order screen has finished loading before the submit button is clicked. The
        // screen finishing is taken as the sign that the order was submitted.
        SureOrderActivity sure = OrderTest.buy(from, spec, 1, "1");
        Screens.waitForText(sure.getWindow().getDecorView(), "翠苑一区便民店");
        sure.findViewById(R.id.tv_give_order).performClick();
        Screens.waitFor(sure::isFinishing);
    }

    static void toast(String text) {
        // Waits until the latest toast equals the text, then resets the toast record, so a later
        // call cannot be satisfied by the same toast.
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void ordersByStatusAndTheirActions() {
        MainActivity2 main = OrderTest.loggedIn("13800000001", "123456");
        unpaidOrder(main, "21");
        UserOrderActivity orders = orders(main, 1);
        RecyclerView unpaid = tab(orders, "waitPayOrder");
        // The newly submitted order is found by its summary line: one item, 15.90 in total,
        // delivered by express.
        View row = OrderTest.row(unpaid, "共1件商品 合计￥15.90（快递取）");
        assertTrue(Screens.texts(row).contains("等待买家付款"));
        // An unpaid row shows a countdown in minutes and seconds. The regex accepts four or five
        // minutes remaining, so for example "4:59" and "5:00" match but "3:59" does not.
        Screens.waitFor(() -> Screens.texts(row).stream().anyMatch(t -> t.matches("[45]:\\d\\d")));
        // The all tab holds five orders: the new one plus those from the data file.
        assertEquals(5, tab(orders, "allOrder").getAdapter().getItemCount());
        row.findViewById(R.id.tv_one).performClick();
        // The pay button starts HuiPayActivity for a result, and the order code it passes starts
        // with "DD".
        assertTrue(OrderTest.forResult(orders, HuiPayActivity.class).intent.getStringExtra("orderCode").startsWith("DD"));

        // a reason picked in a dialog closed without 确定 does not count in the next one
        row.findViewById(R.id.tv_two).performClick();
        Screens.clickInDialog(R.id.tv_no_want);
        ShadowDialog.getLatestDialog().cancel();
        row.findViewById(R.id.tv_two).performClick();
        Screens.clickInDialog(R.id.tv_finish);
        // The missing-reason check is asserted without waiting, because the toast comes before any
        // server call.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        Screens.clickInDialog(R.id.tv_no_want);
        Screens.clickInDialog(R.id.tv_finish);
        toast("订单已取消");
        // OrderTest.open rebuilds the screen from the intent it started, so the tabs reload from
        // the server.
        orders = OrderTest.open(orders, UserOrderActivity.class);
        assertEquals(0, tab(orders, "waitPayOrder").getAdapter().getItemCount());

        // Remind-to-ship is asked on the spinach order waiting to ship. Confirm-receipt is asked
        // on the dragon-fruit order waiting to be received, and after a reload that order moves to
        // the review tab, which then holds two orders.
        OrderTest.row(tab(orders, "waitSetOrder"), "有机菠菜").findViewById(R.id.tv_three).performClick();
        toast("已提醒卖家发货");
        OrderTest.row(tab(orders, "waitGetOrder"), "红心火龙果").findViewById(R.id.tv_four).performClick();
        toast("操作成功");
        orders = OrderTest.open(orders, UserOrderActivity.class);
        RecyclerView review = tab(orders, "waitSayOrder");
        Screens.waitFor(() -> review.getAdapter().getItemCount() == 2);
        assertEquals(0, tab(orders, "waitGetOrder").getAdapter().getItemCount());

        RecyclerView all = tab(orders, "allOrder");
        // The delete button on a completed order removes it. The all tab settles at three rows,
        // and no row text contains the completed status any more.
        OrderTest.row(all, "交易完成").findViewById(R.id.tv_seven).performClick();
        Screens.waitFor(() -> all.getAdapter().getItemCount() == 3);
        assertFalse(String.join(" ", Screens.texts(all)).contains("交易完成"));
    }

    @Test
    public void unpaidOrderDetailWithItsQrCode() throws Exception {
        MainActivity2 main = OrderTest.loggedIn("13800000001", "123456");
        unpaidOrder(main, "11");
        UserOrderActivity orders = orders(main, 1);
        // Clicking the goods row of an order opens its detail for a result. goods picks that row,
        // not the whole order row.
        goods(OrderTest.row(tab(orders, "waitPayOrder"), "有机西兰花")).performClick();
        OrderDetailedActivity detail = Robolectric.buildActivity(OrderDetailedActivity.class,
                OrderTest.forResult(orders, OrderDetailedActivity.class).intent).setup().get();
        List<String> texts = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("等待买家付款", "收货人：王明", "￥12.80", "有机西兰花")));
        // substring(5) drops the five-character label "订单编号：", which leaves only the order code.
        String code = texts.stream().filter(t -> t.startsWith("订单编号：")).findFirst().get().substring(5);

        detail.findViewById(R.id.tv_order_number).performClick();
        // The order-number click shows a dialog containing a QR image. Its pixels are decoded with
        // ZXing, and the decoded text must equal the order code shown on the detail.
        Bitmap qr = qrOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(code, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // Dismissing the QR dialog means the later dialog lookups find the cancel dialog, not this
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        detail.findViewById(R.id.tv_order_pay).performClick();
        assertEquals(code, OrderTest.open(detail, HuiPayActivity.class).getIntent().getStringExtra("orderCode"));
        detail.findViewById(R.id.tv_cancel_order).performClick();
        Screens.clickInDialog(R.id.tv_finish);
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        Screens.clickInDialog(R.id.tv_no_commodity);
        Screens.clickInDialog(R.id.tv_finish);
        toast("订单已取消");
        // After a cancel, the detail finishes and opens the order list with state 10.
        assertTrue(detail.isFinishing());
        assertEquals(10, MallTest.next(detail, UserOrderActivity.class).getIntExtra("state", 0));
    }

    @Test
    public void refundAPaidOrderThenSeeTheRefunds() {
        MainActivity2 main = OrderTest.loggedIn("13800000001", "123456");
        UserOrderActivity orders = orders(main, 2);
        // The refund button on a paid order waiting to ship opens PayRefundActivity, which shows
        // the amount to refund.
        OrderTest.row(tab(orders, "waitSetOrder"), "有机菠菜").findViewById(R.id.tv_five).performClick();
        PayRefundActivity refund = Robolectric.buildActivity(PayRefundActivity.class,
                MallTest.next(orders, PayRefundActivity.class)).setup().get();
        assertTrue(Screens.texts(refund.getWindow().getDecorView()).contains("￥11.8"));
        // Submitting checks the refund reason first and then the refund method, with one toast for
        // each that is missing. The free-text reason is filled in last.
        refund.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        refund.findViewById(R.id.tv_choose_why).performClick();
        Screens.clickInDialog(R.id.tv_no_want);
        refund.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择退款方式", ShadowToast.getTextOfLatestToast());
        refund.findViewById(R.id.tv_choose_way).performClick();
        Screens.clickInDialog(R.id.tv_no_commodity);
        ((EditText) refund.findViewById(R.id.et_refund_why)).setText("菠菜发黄");
        refund.findViewById(R.id.tv_submit).performClick();
        toast("退款申请已提交");
        assertTrue(refund.isFinishing());

        // the refunds: asked (-1) and refunded (-9)
        RefundCustomerServiceActivity refunds = Robolectric.buildActivity(RefundCustomerServiceActivity.class).setup().get();
        RecyclerView rows = refunds.findViewById(R.id.rv_refund);
        // Three refund rows are expected: the one just asked for and two from the data file.
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertTrue(Screens.texts(OrderTest.row(rows, "有机菠菜")).contains("退款中"));
        OrderTest.row(rows, "有机菠菜").findViewById(R.id.tv_see_detailed).performClick();
        // A refund that is still in progress offers no delete action on its detail.
        assertFalse(Screens.texts(OrderTest.open(refunds, RefundDetailedActivity.class).getWindow().getDecorView()).contains("删除"));
        View done = OrderTest.row(rows, "农家鲜鸡蛋");
        assertTrue(Screens.texts(done).contains("已退款"));
        done.findViewById(R.id.tv_see_detailed).performClick();
        RefundDetailedActivity detail = OrderTest.open(refunds, RefundDetailedActivity.class);
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).containsAll(List.of("已退款", "退款金额：￥22.00",
                "订单金额：￥22.0（到店取）", "订单编号：DD1717600000006")));
        // The refund time shown is read once, so it can be compared with the formatted expectation
        // and with the application-time line.
        String time = ((android.widget.TextView) detail.findViewById(R.id.tv_refund_time)).getText().toString();
        // on a 24-hour clock, as the order's detail shows it (14:06 UTC)
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(1717077960000L)), time);
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("申请时间：" + time));
        // Deleting the completed refund finishes the detail and reopens the refund list, which
        // must drop to two rows with no refunded row left.
        detail.findViewById(R.id.tv_delete).performClick();
        Screens.waitFor(detail::isFinishing);
        RefundCustomerServiceActivity left = OrderTest.open(detail, RefundCustomerServiceActivity.class);
        RecyclerView remaining = left.findViewById(R.id.rv_refund);
        Screens.waitFor(() -> remaining.getAdapter().getItemCount() == 2);
        assertFalse(String.join(" ", Screens.texts(remaining)).contains("已退款"));
    }

    @Test
    public void reviewTheGoodsOfAReceivedOrder() {
        MainActivity2 main = OrderTest.loggedIn("13800000001", "123456");
        UserOrderActivity orders = orders(main, 4);
        // The review button on the two-item, 20.70 order opens UserOrderTalkActivity with one row
        // per goods item.
        OrderTest.row(tab(orders, "waitSayOrder"), "共2件商品 合计￥20.70").findViewById(R.id.tv_six).performClick();
        UserOrderTalkActivity talk = Robolectric.buildActivity(UserOrderTalkActivity.class,
                MallTest.next(orders, UserOrderTalkActivity.class)).setup().get();
        RecyclerView goods = talk.findViewById(R.id.recycler);
        ((EditText) OrderTest.row(goods, "本地黄瓜").findViewById(R.id.et_talk)).setText("很新鲜，下次还买");
        talk.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) OrderTest.row(goods, "红心火龙果").findViewById(R.id.et_talk)).setText("酸甜可口");
        talk.findViewById(R.id.tv_submit).performClick();
        toast("评价成功，感谢您的反馈");
        orders = OrderTest.open(talk, UserOrderActivity.class);
        RecyclerView all = tab(orders, "allOrder");
        // After a successful review, the order shows as completed in the all tab and leaves the
        // review tab.
        assertTrue(Screens.texts(OrderTest.row(all, "共2件商品 合计￥20.70")).contains("交易完成"));
        assertEquals(0, tab(orders, "waitSayOrder").getAdapter().getItemCount());

        // each review is among its goods' comments on the goods page
        for (String[] review : new String[][] {{"102", "很新鲜，下次还买"}, {"103", "酸甜可口"}}) {
            // Goods ids 102 and 103 are the cucumber and the dragon fruit just reviewed. Each
            // goods page must count exactly one comment.
            ShopDetailActivity page = Robolectric.buildActivity(ShopDetailActivity.class,
                    new Intent(main, ShopDetailActivity.class).putExtra("goods_id", review[0])).setup().get();
            Screens.waitForText(page.getWindow().getDecorView(), "评价(1)");
            // ShopDetailTest.rows renders the comment list as author, full-width colon and text.
            // The list's toString therefore has to be a single bracketed entry.
            assertEquals("[小明：" + review[1] + "]", ShopDetailTest.rows(page.findViewById(R.id.rv_comment)).toString());
        }
    }

    /** The (first) goods row of an order's row. */
    static View goods(View order) {
        // Climbs from the goods name to the view whose parent is a RecyclerView, which is the item
        // view of the inner goods list, not the outer order row.
        View v = order.findViewById(R.id.tv_commodity_name);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The picture of the ImageView under the view. */
    private static Bitmap qrOf(View view) {
        // Searches depth-first and returns the first ImageView's bitmap. That drawable must be a
        // BitmapDrawable or the cast throws. Null is returned when there is no ImageView below the
        // view.
        if (view instanceof ImageView) {
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Bitmap b = qrOf(((ViewGroup) view).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
