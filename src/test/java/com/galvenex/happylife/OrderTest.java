/*
 * Exercises the order screens of the centerself module under Robolectric: confirming an order
 * opened from a buy intent or from the cart, submitting it to the pay page, and managing delivery
 * addresses from the order screen. StandIn is restarted before every test, because each one
 * submits orders or edits addresses. loggedIn logs in through MainActivity2, buy builds the order
 * screen straight from the extras the goods page would send, and open and forResult build the next
 * screen from the intents Robolectric recorded. row scrolls a RecyclerView until a row holds a
 * text, and pickRegion turns the region dialog's NumberPicker columns; results between screens are
 * handed back with receiveResult.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.telmetra.centerself.activitys.activity.AddAddressActivity;
import com.telmetra.centerself.activitys.activity.HuiPayActivity;
import com.telmetra.centerself.activitys.activity.SetUserAddressActivity;
import com.telmetra.centerself.activitys.activity.ShoppingCarActivity;
import com.telmetra.centerself.activitys.activity.SureOrderActivity;
import com.telmetra.centerself.activitys.activity.UpAddressActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirm and submit an order (from the goods page's buy button, or the cart), the delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** Each test starts from the data file's state (orders, stock, carts, balances, addresses change). */
    @Before
    public void server() {
        // Stop, then start again before each test, so no test sees the orders, stock or addresses
        // another one changed.
        StandIn.stop();
        StandIn.start();
    }

    /** The next classes get the data file's state. */
    @AfterClass
    public static void freshServer() {
        StandIn.stop();
        StandIn.start();
    }

    /** Logged in on the newest version's user centre, as the module's screens expect. */
    static MainActivity2 loggedIn(String mobile, String password) {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The module's screens read the login state that MallTest.logIn sets up through this main
        // screen.
        MallTest.logIn(main, mobile, password);
        return main;
    }

    /** What the goods page's buy button opens (ShopDetailActivity.goToOrder): spec code, count, shop. */
    static SureOrderActivity buy(Activity from, String spec, int count, String shop) {
        // Mirrors the extras of the goods page's buy button: goodsId holds the spec code, total
        // the count and shopId the shop.
        Intent intent = new Intent(from, SureOrderActivity.class).putExtra("goodsId", spec).putExtra("total", count)
                .putExtra("shopId", shop).putExtra("price", "");
        return Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
    }

    /** The next screen of the class started for a result (the started ones are the app's, in order), or null. */
    static ShadowActivity.IntentForResult forResult(Activity activity, Class<?> screen) {
        // Drains Robolectric's queue of started-for-result intents, discarding those for other
        // screens, so a later call no longer sees the skipped ones; null means the queue ran
        // empty.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            // Intents without a component are skipped, since only explicit starts of the given
            // class count.
            if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // MallTest.next supplies the intent the previous screen started for the class, and setup()
        // runs the new screen up to resume.
        return Robolectric.buildActivity(screen, MallTest.next(from, screen)).setup().get();
    }

    @Test
    public void confirmAndSubmitForPickUp() {
        MainActivity2 main = loggedIn("13800000001", "123456");
        // Spec 11 in a count of 2 at shop 1: 2 × ￥12.80 gives the ￥25.60 total asserted below.
        SureOrderActivity sure = buy(main, "11", 2, "1");
        View page = sure.getWindow().getDecorView();
        Screens.waitForText(page, "翠苑一区便民店(杭州市西湖区翠苑一区12幢底商)");
        List<String> texts = Screens.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("有机西兰花", "x2", "￥12.80", "500g", "王明", "13800000001",
                "浙江省 杭州市 西湖区翠苑一区12幢301室", "快递（付款时结算）", "￥25.60")));

        sure.findViewById(R.id.tv_delivery_mode).performClick();
        // tv_two picks the pick-up mode, and tv_sure confirms it and closes the dialog.
        Screens.clickInDialog(R.id.tv_two);
        Screens.clickInDialog(R.id.tv_sure);
        assertTrue(Screens.texts(page).contains("到店取（无快递费）"));
        // reopened and closed without 确定, the mode stays pick-up
        sure.findViewById(R.id.tv_delivery_mode).performClick();
        // Cancelling dismisses the dialog without tv_sure, which must leave the chosen mode
        // unchanged.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(Screens.texts(page).contains("到店取（无快递费）"));
        ((EditText) sure.findViewById(R.id.et_user_say)).setText("下午三点后来取");
        sure.findViewById(R.id.tv_give_order).performClick();
        // Submitting finishes the order screen once the order is created; the pay page is then
        // built from the intent it started.
        Screens.waitFor(sure::isFinishing);

        HuiPayActivity pay = open(sure, HuiPayActivity.class);
        Screens.waitForText(pay.getWindow().getDecorView(), "共1件商品 合计￥25.60（到店取）");
        assertTrue(Screens.texts(pay.getWindow().getDecorView()).contains("付款(1)"));

        // off the shelf
        SureOrderActivity ribs = buy(main, "51", 1, "1");
        // Spec 51 is off the shelf: the order screen closes itself and explains this with a toast.
        Screens.waitFor(ribs::isFinishing);
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
    }

    /** The row of the list that holds the text, scrolled to. */
    static View row(RecyclerView list, String text) {
        // Scrolling to the top first means every search starts from the first row.
        list.scrollToPosition(0);
        // A one-element array because the lambda cannot assign a local variable.
        View[] found = new View[1];
        Screens.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Joining a row's texts lets the search text match in any of that row's views.
                if (String.join("\n", Screens.texts(list.getChildAt(i))).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // If no laid-out row matched, scrolls 80 px further down and lets the next round look
            // again; a text that never appears makes the wait end without success.
            list.scrollBy(0, 80);
            return false;
        });
        return found[0];
    }

    @Test
    public void cartCheckout() {
        MainActivity2 main = loggedIn("13800000001", "123456");
        ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        RecyclerView rows = cart.findViewById(R.id.recycler);
        View eggs = row(rows, "散养土鸡蛋");
        assertTrue(Screens.texts(row(rows, "有机西兰花")).containsAll(List.of("￥12.8", "500g", "x2")));
        // Checking out with nothing selected is refused with a toast and starts no order.
        cart.findViewById(R.id.tv_checkout).performClick();
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());

        row(rows, "有机西兰花").findViewById(R.id.iv_choose).performClick();
        // Adding to the eggs row raises its count to two and selects it, so both rows are in the
        // total.
        eggs.findViewById(R.id.tv_add).performClick();
        // 2 × 12.80 + 2 × 36.00
        assertEquals("￥97.60", ((TextView) cart.findViewById(R.id.tv_all_money)).getText().toString());
        assertEquals("结算(2)", ((TextView) cart.findViewById(R.id.tv_checkout)).getText().toString());
        cart.findViewById(R.id.tv_checkout).performClick();
        Intent[] sure = new Intent[1];
        // The checkout start is polled for, because the order screen is started asynchronously.
        Screens.waitFor(() -> (sure[0] = MallTest.started(cart, SureOrderActivity.class)) != null);
        SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class, sure[0]).setup().get();
        View page = order.getWindow().getDecorView();
        // The goods come from two shops, so the order screen lists both shops with their
        // addresses.
        Screens.waitForText(page, "文三路社区店(杭州市西湖区文三路88号)");
        assertTrue(Screens.texts(page).containsAll(List.of("翠苑一区便民店(杭州市西湖区翠苑一区12幢底商)", "王明", "￥97.60")));
        order.findViewById(R.id.tv_give_order).performClick();
        Screens.waitFor(order::isFinishing);
        HuiPayActivity pay = open(order, HuiPayActivity.class);
        Screens.waitForText(pay.getWindow().getDecorView(), "共2件商品 合计￥97.60（快递取）");

        // what was ordered left the cart
        ShoppingCarActivity after = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        RecyclerView left = after.findViewById(R.id.recycler);
        // row() waits for the remaining tomato row, so the count check below reads a loaded list.
        row(left, "高山小番茄");
        assertEquals(1, left.getAdapter().getItemCount());
    }

    @Test
    public void chooseAddAndEditDeliveryAddresses() {
        // User 13800000002 starts with no delivery address, which makes the order screen open the
        // address list itself.
        MainActivity2 main = loggedIn("13800000002", "654321");
        SureOrderActivity sure = buy(main, "21", 1, "1");
        // no address yet: the order opens the address list
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        // Polls the result queue until the address list appears, because the order screen opens it
        // only after loading.
        Screens.waitFor(() -> (picker[0] = forResult(sure, SetUserAddressActivity.class)) != null);
        Screens.waitFor(() -> "编辑地址".equals(ShadowToast.getTextOfLatestToast()));
        // The controller is kept so the list can be paused and resumed later, which makes it load
        // its rows again.
        ActivityController<SetUserAddressActivity> screen = Robolectric.buildActivity(SetUserAddressActivity.class, picker[0].intent).setup();
        SetUserAddressActivity addresses = screen.get();
        RecyclerView rows = addresses.findViewById(R.id.recycler);

        addresses.findViewById(R.id.tv_add).performClick();
        AddAddressActivity add = open(addresses, AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("李红");
        EditText phone = add.findViewById(R.id.et_phone);
        // A ten-digit number is refused with a toast before saving.
        phone.setText("1380000000");
        add.findViewById(R.id.tv_keep).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        // The phone field is given the focus, as it would have after typing into it.
        shadowOf(add).setCurrentFocus(phone);
        add.findViewById(R.id.tv_choose).performClick();
        pickRegion("浙江省", "杭州市", "西湖区");
        assertEquals("浙江省 杭州市 西湖区", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
        ((EditText) add.findViewById(R.id.et_detailed_address)).setText("文三路90号东部软件园");
        add.findViewById(R.id.tv_keep).performClick();
        Screens.waitFor(add::isFinishing);

        // the first address is the default one; unset it and set it again
        screen.pause().resume();
        for (int i = 0; i < 2; i++) {
            // The toast count is taken before each click because unsetting and setting give the
            // same text; only a higher count shows that the new toast has appeared.
            int toasts = ShadowToast.shownToastCount();
            row(rows, "浙江省 杭州市 西湖区文三路90号东部软件园").findViewById(R.id.iv_choose).performClick();
            Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        }

        // editing shows the address; too short a detail is refused, a changed one saved and listed
        row(rows, "李红").findViewById(R.id.tv_set).performClick();
        UpAddressActivity edit = open(addresses, UpAddressActivity.class);
        EditText detailed = edit.findViewById(R.id.et_detailed_address);
        assertEquals("文三路90号东部软件园", detailed.getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("李小红");
        detailed.setText("文三路");
        edit.findViewById(R.id.tv_keep).performClick();
        // 文三路 has three characters, below the five the edit screen requires.
        assertEquals("详细地址不能少于5个字", ShadowToast.getTextOfLatestToast());
        detailed.setText("文三路100号华星大厦");
        edit.findViewById(R.id.tv_keep).performClick();
        Screens.waitFor(edit::isFinishing);
        // Resumed again so the list shows the edited address.
        screen.pause().resume();
        assertTrue(Screens.texts(row(rows, "浙江省 杭州市 西湖区文三路100号华星大厦")).contains("李小红"));
        // Still one row: editing replaced the address instead of adding one.
        assertEquals(1, rows.getAdapter().getItemCount());

        addresses.findViewById(R.id.tv_go_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        // The list's OK result and its result intent carry the chosen address back to the order
        // screen.
        shadowOf(sure).receiveResult(picker[0].intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertTrue(Screens.texts(sure.getWindow().getDecorView()).containsAll(List.of("李小红", "13800000002",
                "浙江省 杭州市 西湖区文三路100号华星大厦", "高山小番茄")));

        // deleted again, the list hands back nothing and the order closes
        sure.findViewById(R.id.iv_choose_address).performClick();
        ShadowActivity.IntentForResult again = forResult(sure, SetUserAddressActivity.class);
        SetUserAddressActivity list = Robolectric.buildActivity(SetUserAddressActivity.class, again.intent).setup().get();
        RecyclerView listed = list.findViewById(R.id.recycler);
        row(listed, "李小红").findViewById(R.id.tv_delete).performClick();
        Screens.waitFor(() -> listed.getAdapter().getItemCount() == 0);
        list.findViewById(R.id.tv_go_back).performClick();
        // With no address left, the returned result makes the order screen close itself.
        shadowOf(sure).receiveResult(again.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(sure.isFinishing());
    }

    /** Turns the region picker's columns to the names and confirms. */
    static void pickRegion(String... names) {
        // The region dialog is the latest AlertDialog, opened by the tv_choose click just before.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> columns = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), columns);
        for (int i = 0; i < names.length; i++) {
            NumberPicker column = columns.get(i);
            int old = column.getValue();
            // Finds the name among the column's displayed values; a name that is missing gives -1.
            column.setValue(Arrays.asList(column.getDisplayedValues()).indexOf(names[i]));
            // setValue does not fire the change listener, so it is called by hand; this lets the
            // next column load its entries before the next pass of the loop.
            shadowOf(column).getOnValueChangeListener().onValueChange(column, old, column.getValue());
        }
        // The positive button writes the picked region into the add screen, and idle(0) runs what
        // that posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PayTest.idle(0);
    }

    /**
     * Walks the dialog's view tree depth-first in child order, so the columns come out left to
     * right: province, city, district.
     */
    private static void collect(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
