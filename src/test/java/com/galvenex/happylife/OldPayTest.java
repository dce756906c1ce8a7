/*
 * Drives the old shopping cart and pay screens under Robolectric against the server StandIn
 * starts, building each screen by hand from the intent the previous one started. The helpers
 * payWith, setPassword, finished and forgot chain the way sheet, the pay password screen and the
 * reset screen so both tests can repeat those steps. The first test trims and checks out a cart,
 * fails through WeChat and Alipay, sets a pay password, pays from the balance, then writes the new
 * card off and checks the wallet. The second resets a forgotten pay password with an SMS code and
 * runs into an empty balance. Both change server data, which the class teardown drops by
 * restarting StandIn.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.AxlpInfoActivity;
import com.galvenex.happylife.activity.main.userCenter.ForgetPayPasswordActivity;
import com.galvenex.happylife.activity.main.userCenter.MyCardActivity;
import com.galvenex.happylife.activity.main.userCenter.MyCouponCardActivity;
import com.galvenex.happylife.activity.main.userCenter.MyMoneyActivity;
import com.galvenex.happylife.activity.main.userCenter.MyOrderActivity;
import com.galvenex.happylife.activity.main.userCenter.MyPayMoneyActivity;
import com.galvenex.happylife.activity.main.userCenter.PayChoeseWayActivity;
import com.galvenex.happylife.activity.main.userCenter.PayTureorFalseActivity;
import com.galvenex.happylife.activity.main.userCenter.SetPayPasswordActivity;
import com.galvenex.happylife.wxapi.WXPayEntryActivity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old cart and its checkout (Alipay / WeChat stay unpaid, the balance pays), the pay password it needs. */
@RunWith(RobolectricTestRunner.class)
public class OldPayTest {

    /**
     * Starts the server once for the whole class, since both tests log in against its data.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** Balances, passwords and the cart changed here: the next classes get the data file's state. */
    @AfterClass
    public static void freshServer() {
        // The stop comes before the start, so the restarted server does not carry this class's
        // changes.
        StandIn.stop();
        StandIn.start();
    }

    /** The pay button, then the way (row R.id) chosen on the sheet and confirmed. */
    static void payWith(MyPayMoneyActivity pay, int row) {
        // Precondition: pay is a set-up pay screen; the sheet is built from the very intent the
        // click started, so its setup sees the same extras.
        pay.findViewById(R.id.pay_btn).performClick();
        PayChoeseWayActivity way = Robolectric.buildActivity(PayChoeseWayActivity.class, MallTest.next(pay, PayChoeseWayActivity.class)).setup().get();
        way.findViewById(row).performClick();
        way.findViewById(R.id.item_popu_btn).performClick();
        // Fails the test right here if the sheet stays open after confirming, before any later
        // step looks for the screen it should have led to.
        assertTrue(way.isFinishing());
    }

    /** Types the password twice on the pay password screen (a first entry moves on 800 ms later) and finishes it. */
    static void setPassword(SetPayPasswordActivity set, String first, String second) {
        MallTest.typeKeys(set.getWindow().getDecorView(), first);
        // 1000 ms outlasts the 800 ms delay, so the second string lands in the confirm step and
        // not in a repeated first entry.
        PayTest.idle(1000);
        MallTest.typeKeys(set.getWindow().getDecorView(), second);
        // Mismatched entries are still submitted; callers check the toast, as the first test does
        // with 246810 against 246811.
        set.findViewById(R.id.tv_finish).performClick();
    }

    /**
     * Saving completes some time after the click, so it polls in 200 ms idle steps until the
     * password screen is finishing instead of checking once.
     */
    static void finished(SetPayPasswordActivity set) {
        Screens.waitFor(() -> {
            PayTest.idle(200);
            return set.isFinishing();
        });
    }

    @Test
    public void cartPaidFromTheBalanceAfterThePayApps() throws Exception {
        // logged out, the cart asks to log in
        Robolectric.buildActivity(MyOrderActivity.class).setup();
        // Built from no intent and logged out, the cart shows a dialog; its negative button is
        // pressed and the login runs on a separately built login screen.
        OldMallTest.answer("没有登录信息，请先登录", DialogInterface.BUTTON_NEGATIVE);
        OldMallTest.logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "13800000001", "123456");
        // A second cart is built once logged in, and all later cart steps use it.
        MyOrderActivity cart = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView rows = cart.findViewById(R.id.smlv_order);
        // Rows arrive asynchronously, so the count is polled; this user's cart holds three rows.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 3);
        assertTrue(Screens.texts(rows.getAdapter().getView(1, null, rows)).containsAll(List.of("散养土鸡蛋", "商品价格：￥36.00", "抵扣价：￥12.00")));
        // a row's swipe menu: delete; all chosen before, the total drops by its price
        cart.findViewById(R.id.tv_all_choose).performClick();
        // Lets the all-choose click take effect before the next line clicks child 0 of child 1 of
        // row 2, the delete in its swipe menu, with no swipe gesture.
        PayTest.idle(0);
        ((ViewGroup) ((ViewGroup) rows.getAdapter().getView(2, null, rows)).getChildAt(1)).getChildAt(0).performClick();
        Screens.waitFor(() -> rows.getAdapter().getCount() == 2);
        // The cart formats the total with one decimal; with the eggs counted at their 12.00
        // deductible price, the other remaining row makes up 5.0.
        assertEquals("￥17.0", ((TextView) cart.findViewById(R.id.tv_all_money)).getText().toString());
        // A second all-choose click unchecks every row, setting up the empty checkout below.
        cart.findViewById(R.id.tv_all_choose).performClick();
        PayTest.idle(0);
        // nothing chosen: no checkout; all chosen: their deductible prices
        cart.findViewById(R.id.tv_checkout).performClick();
        // No pay screen was started, so checkout with nothing chosen stays on the cart.
        assertNull(MallTest.started(cart, MyPayMoneyActivity.class));
        cart.findViewById(R.id.tv_all_choose).performClick();
        PayTest.idle(0);
        // Checking all again gives the same 17.0, so unchecking and rechecking does not count a
        // row twice.
        assertEquals("￥17.0", ((TextView) cart.findViewById(R.id.tv_all_money)).getText().toString());
        cart.findViewById(R.id.tv_checkout).performClick();
        MyPayMoneyActivity pay = Robolectric.buildActivity(MyPayMoneyActivity.class, MallTest.next(cart, MyPayMoneyActivity.class)).setup().get();
        // The pay screen shows the amount carried over from the cart, without the currency sign.
        assertEquals("17.0", ((TextView) pay.findViewById(R.id.pay_balance)).getText().toString());

        // WeChat: no app pays it, the failure page offers another way
        payWith(pay, R.id.item_twolay);
        Intent wx = OldMallTest.opened(pay, WXPayEntryActivity.class);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        // With no app to pay, the entry page sets 1016 during setup; that same code is handed back
        // to the pay screen, which then opens the failure page.
        assertEquals(1016, shadowOf(entry).getResultCode());
        shadowOf(pay).receiveResult(wx, 1016, null);
        PayTureorFalseActivity failed = Robolectric.buildActivity(PayTureorFalseActivity.class, MallTest.next(pay, PayTureorFalseActivity.class)).setup().get();
        assertEquals("支付失败", ((TextView) failed.findViewById(R.id.titelTV)).getText().toString());
        // The failure page's first button starts a new way sheet; next only confirms it started,
        // and payWith builds another one below.
        failed.findViewById(R.id.paytrueorfalse_btn1).performClick();
        MallTest.next(pay, PayChoeseWayActivity.class);
        // Alipay: it never says paid
        payWith(pay, R.id.item_onelay);
        // With a 2000 ms limit, waitFor returns false here because no result page was started in
        // that time.
        assertFalse(Screens.waitFor(() -> MallTest.started(pay, PayTureorFalseActivity.class) != null, 2000));

        // the balance: no pay password yet, so it is set first
        payWith(pay, R.id.item_lay_three);
        // This user has no pay password yet, so the balance row opens the password screen instead
        // of a keypad.
        SetPayPasswordActivity set = Robolectric.buildActivity(SetPayPasswordActivity.class, MallTest.next(pay, SetPayPasswordActivity.class)).setup().get();
        setPassword(set, "246810", "246811");
        // The differing second entry leaves the screen open with this toast, so the same instance
        // takes the matching pair next.
        assertEquals("请重新输入新密码", ShadowToast.getTextOfLatestToast());
        setPassword(set, "246810", "246810");
        finished(set);
        // a wrong password, then the right one
        payWith(pay, R.id.item_lay_three);
        // Now that a password exists, the balance row opens a keypad dialog, the newest dialog
        // shown, and the digits go to its decor view.
        View keypad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MallTest.typeKeys(keypad, "135790");
        // A wrong password is reported only by toast, and the same keypad then takes the right one
        // without being reopened.
        Screens.waitFor(() -> "支付密码有误，请重新支付".equals(ShadowToast.getTextOfLatestToast()));
        MallTest.typeKeys(keypad, "246810");
        Screens.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        PayTureorFalseActivity done = Robolectric.buildActivity(PayTureorFalseActivity.class, MallTest.next(pay, PayTureorFalseActivity.class)).setup().get();
        assertEquals("支付成功", ((TextView) done.findViewById(R.id.titelTV)).getText().toString());
        done.findViewById(R.id.paytrueorfalse_btn1).performClick();
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class, MallTest.next(done, MyCardActivity.class)).setup().get();
        // By the time the card package opens from the success page, the cart and pay screens are
        // both finishing.
        assertTrue(cart.isFinishing() && pay.isFinishing());
        // the card package holds the goods just paid for
        Screens.waitForText(cards.getWindow().getDecorView(), "有机西兰花");
        // shown at a store, the card is written off there
        RecyclerView list = cards.findViewById(R.id.recycler);
        // Waits for three cards and at least one bound child; only bound children can be clicked,
        // so the loop below scans children, not adapter positions.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains("有机西兰花")) {
                list.getChildAt(i).performClick();
            }
        }
        // The broccoli card starts the coupon page for a result, and that intent builds it here.
        ShadowActivity.IntentForResult started = shadowOf(cards).getNextStartedActivityForResult();
        MyCouponCardActivity coupon = Robolectric.buildActivity(MyCouponCardActivity.class, started.intent).setup().get();
        // The shown text splits on '|': the first part must start with DK and the second must be
        // 1.
        String[] code = ((TextView) coupon.findViewById(R.id.text)).getText().toString().split("\\|");
        assertTrue(code[0].startsWith("DK") && code[1].equals("1"));
        // The first part of the coupon text is written off with '1' as the first argument, and the
        // reply asserted is '1000'.
        assertEquals("1000", WalletTest.storeWritesOff("1", code[0]));
        // The coupon page finishes some time after the write-off, so the test idles in 500 ms
        // steps until it does.
        Screens.waitFor(() -> {
            PayTest.idle(500);
            return coupon.isFinishing();
        });
        assertEquals("消核成功", ShadowToast.getTextOfLatestToast());
        // The coupon page's own result code goes back to the card package, which then reloads to
        // two cards.
        shadowOf(cards).receiveResult(started.intent, shadowOf(coupon).getResultCode(), null);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Idling lets the list rebind its children, since the adapter count can change before the
        // shown rows do.
        PayTest.idle(100);
        assertFalse(Screens.texts(list).contains("有机西兰花"));

        // the wallet: 128.50 - 17.00, and the record
        MyMoneyActivity wallet = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        // Built from a plain intent, the wallet uses the session from the login above; one record
        // names both goods of the single purchase.
        Screens.waitForText(wallet.getWindow().getDecorView(), "购买：有机西兰花、散养土鸡蛋");
        assertEquals("111.50", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
    }

    /** The reset screen the pay keypad's "忘记密码" opens, the code typed, its next step: the password screen. */
    static SetPayPasswordActivity forgot(MyPayMoneyActivity pay, Dialog keypad, String code) {
        keypad.findViewById(R.id.tv_forget).performClick();
        ForgetPayPasswordActivity forget = Robolectric.buildActivity(ForgetPayPasswordActivity.class, MallTest.next(pay, ForgetPayPasswordActivity.class)).setup().get();
        // The reset screen fills in the logged-in user's phone, the one the second test logs in
        // with.
        assertEquals("13800000002", ((TextView) forget.findViewById(R.id.et_phone)).getText().toString());
        // A null code covers only the sending step: the code button, a wait for the sent toast,
        // and null back, with the reset screen left open.
        if (code == null) {
            forget.findViewById(R.id.tv_code).performClick();
            Screens.waitFor(() -> forget.getString(R.string.code_get).equals(ShadowToast.getTextOfLatestToast()));
            return null;
        }
        ((EditText) forget.findViewById(R.id.et_code)).setText(code);
        forget.findViewById(R.id.tv_next).performClick();
        return Robolectric.buildActivity(SetPayPasswordActivity.class, MallTest.next(forget, SetPayPasswordActivity.class)).setup().get();
    }

    @Test
    public void forgottenPayPasswordResetFromTheKeypad() throws Exception {
        OldMallTest.logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "13800000002", "654321");
        // Opens the item with id 4 straight from an intent; its order button starts the pay
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AxlpInfoActivity.class).putExtra("id", "4");
        AxlpInfoActivity info = Robolectric.buildActivity(AxlpInfoActivity.class, intent).setup().get();
        Screens.waitForText(info.getWindow().getDecorView(), "番茄炒蛋");
        info.findViewById(R.id.axlp_info_btn_dg).performClick();
        MyPayMoneyActivity pay = Robolectric.buildActivity(MyPayMoneyActivity.class, MallTest.next(info, MyPayMoneyActivity.class)).setup().get();
        payWith(pay, R.id.item_lay_three);
        // This user already has a pay password, so the balance row opens the keypad, kept for the
        // reset link and for the new password.
        Dialog keypad = ShadowDialog.getLatestDialog();

        // an SMS code to the user's phone; mistyped, the reset is refused
        forgot(pay, keypad, null);
        // Accounts.smsCode reads the code sent to this phone for the forget step, and
        // Accounts.mistyped gives the wrong entry typed first.
        String code = Accounts.smsCode("13800000002", "forget");
        SetPayPasswordActivity set = forgot(pay, keypad, Accounts.mistyped(code));
        // A wrong code still reaches the new password screen; the refusal only shows as a toast
        // after the passwords are submitted.
        assertEquals(set.getString(R.string.please_new_password), ((TextView) set.findViewById(R.id.tv_min_title_top)).getText().toString());
        setPassword(set, "112233", "112233");
        finished(set);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The right code goes through a fresh reset screen opened from the same keypad.
        set = forgot(pay, keypad, code);
        setPassword(set, "112233", "112233");
        finished(set);

        // the new password pays; the balance (0.00) is short
        MallTest.typeKeys(keypad.getWindow().getDecorView(), "112233");
        Screens.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // With too little money the pay screen stays open.
        assertFalse(pay.isFinishing());
    }
}
