/*
 * Buys coupon cards from goods 1's detail page under Robolectric. payPage opens the pay page for a
 * card title, and payWith goes from the pay button through the pay-method sheet. The tests cover
 * the dialog shown without login, the balance route (setting the pay password through an SMS code
 * first, then paying with the keypad), and the app routes that leave the order unpaid. idle
 * advances the main looper's clock and is also used by the other test classes for their polling
 * loops. StandIn is started once for the class, so a password or balance changed by one test stays
 * for the rest, and it is restarted at the end.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galvenex.happylife.activity.main.userCenter.ForgetPayPasswordActivity;
import com.galvenex.happylife.activity.main.userCenter.PayTureorFalseActivity;
import com.galvenex.happylife.activity.main.userCenter.SetPayPasswordActivity;
import com.galvenex.happylife.anewproject.activity.GoodsProjectInfoActivity;
import com.galvenex.happylife.anewproject.activity.GoodsProjectPayActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.NewPayChoeseWayActivity;
import com.galvenex.happylife.anewproject.activity.PaySuccessActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.MyCardActivity;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.wxapi.WXPayBean;
import com.galvenex.happylife.wxapi.WXPayEntryActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy a coupon card: balance + pay password (set first through the SMS code), the pay apps, the login gate. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @BeforeClass
    public static void server() {
        // Started once for the class, so the pay password set in one test is still set for the
        // others.
        StandIn.start();
    }

    /** Balances, passwords and cards changed here: the next classes get the data file's state. */
    @AfterClass
    public static void freshServer() {
        StandIn.stop();
        StandIn.start();
    }

    /** Goods 1's detail page, its card of that title picked: the pay page. */
    static GoodsProjectPayActivity payPage(Activity from, String card) {
        Intent intent = new Intent(from, GoodsProjectInfoActivity.class).putExtra("goods_id", "1").putExtra("name", "有机西兰花");
        // The detail page loads its cards asynchronously, hence the wait for the card title before
        // searching the pager.
        GoodsProjectInfoActivity info = Robolectric.buildActivity(GoodsProjectInfoActivity.class, intent).setup().get();
        Screens.waitForText(info.getWindow().getDecorView(), card);
        ViewGroup pager = info.findViewById(R.id.goods_viewpager);
        // Clicks every pager page whose texts include the card title; that click starts the pay
        // page, whose intent MallTest.next then returns.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Screens.texts(pager.getChildAt(i)).contains(card)) {
                pager.getChildAt(i).performClick();
            }
        }
        return Robolectric.buildActivity(GoodsProjectPayActivity.class, MallTest.next(info, GoodsProjectPayActivity.class)).setup().get();
    }

    /** Pay button, Pay/readypay, then the pay-method sheet: row (R.id) chosen and confirmed. */
    static void payWith(GoodsProjectPayActivity pay, int row) {
        pay.findViewById(R.id.pay_button).performClick();
        Intent[] sheet = new Intent[1];
        // The sheet is started only after the Pay/readypay request returns, so its start is polled
        // for.
        Screens.waitFor(() -> (sheet[0] = MallTest.started(pay, NewPayChoeseWayActivity.class)) != null);
        NewPayChoeseWayActivity way = Robolectric.buildActivity(NewPayChoeseWayActivity.class, sheet[0]).setup().get();
        way.findViewById(row).performClick();
        way.findViewById(R.id.item_popu_btn).performClick();
        // Confirming the chosen row closes the sheet, which the assertion checks before the route
        // goes on.
        assertTrue(way.isFinishing());
    }

    static void idle(long millis) {
        // idleFor moves the paused main looper's clock ahead by millis and runs every task due by
        // then; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void notLoggedInAsksToLogIn() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        GoodsProjectPayActivity pay = payPage(main, "西兰花10元抵扣券");
        pay.findViewById(R.id.pay_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有登录信息，请先登录", shadowOf(dialog).getMessage().toString());
        // The negative button leads to the login screen, as the next line checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        MallTest.next(pay, com.galvenex.happylife.activity.login.LoginActivity.class);
    }

    @Test
    public void setThePayPasswordThenPayFromTheBalance() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        MallTest.logIn(main, "13800000001", "123456");
        GoodsProjectPayActivity pay = payPage(main, "西兰花20元抵扣券");
        View page = pay.getWindow().getDecorView();
        assertTrue(Screens.texts(page).containsAll(List.of("20.00元抵扣券", "15.00元购买", "立即支付(15.00元)")));
        pay.findViewById(R.id.count_add).performClick();
        pay.findViewById(R.id.count_add).performClick();
        // Two clicks raise the count from 1 to 3: 3 × 15.00 = 45.00.
        assertEquals("立即支付(45.00元)", ((TextView) pay.findViewById(R.id.pay_button)).getText().toString());
        // two of this card are left
        pay.findViewById(R.id.pay_button).performClick();
        // Only two of this card are left, so the server refuses a count of three with this toast.
        Screens.waitFor(() -> "卡券不能购买".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.count_delete).performClick();
        // Back to two: 2 × 15.00 = 30.00.
        assertEquals("立即支付(30.00元)", ((TextView) pay.findViewById(R.id.pay_button)).getText().toString());

        // no pay password yet: the balance opens "设置支付密码", verified by an SMS code
        payWith(pay, R.id.item_lay_three);
        Intent intent = MallTest.next(pay, ForgetPayPasswordActivity.class);
        ForgetPayPasswordActivity forget = Robolectric.buildActivity(ForgetPayPasswordActivity.class, intent).setup().get();
        assertEquals("设置支付密码", ((TextView) forget.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("13800000001", ((TextView) forget.findViewById(R.id.et_phone)).getText().toString());
        forget.findViewById(R.id.tv_next).performClick();
        // Going on without a code is refused by the screen before any request is sent.
        assertEquals(forget.getString(R.string.please_input_code), ShadowToast.getTextOfLatestToast());
        forget.findViewById(R.id.tv_code).performClick();
        Screens.waitFor(() -> forget.getString(R.string.code_get).equals(ShadowToast.getTextOfLatestToast()));
        // The test reads the code from the SMS outbox file the server writes; the last line is the
        // newest message.
        List<String> sms = Files.readAllLines(new File("target/sms-outbox.txt").toPath(), StandardCharsets.UTF_8);
        // The pattern requires the message to be for this number and the forget purpose, and
        // captures the six-digit code.
        Matcher code = Pattern.compile("^13800000001 forget .*验证码是(\\d{6})").matcher(sms.get(sms.size() - 1));
        assertTrue(code.find());
        ((EditText) forget.findViewById(R.id.et_code)).setText(code.group(1));
        forget.findViewById(R.id.tv_next).performClick();
        SetPayPasswordActivity set = Robolectric.buildActivity(SetPayPasswordActivity.class,
                MallTest.next(forget, SetPayPasswordActivity.class)).setup().get();
        View keypad = set.getWindow().getDecorView();
        // The same six digits are typed twice, once to set and once to confirm; idle(1000) in
        // between lets the keypad move on to the second entry.
        MallTest.typeKeys(keypad, "246810");
        idle(1000);
        MallTest.typeKeys(keypad, "246810");
        set.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(() -> {
            idle(200);
            return set.isFinishing();
        });
        // The issetpwd preference is set to 1 once the password is saved.
        assertEquals("1", SharedUtils.getStringPrefs(set, "issetpwd", ""));

        // now the keypad: a wrong password, then the new one
        payWith(pay, R.id.item_lay_three);
        // With a password set, the balance route shows the keypad dialog instead of the password
        // screen.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MallTest.typeKeys(dialog, "135790");
        Screens.waitFor(() -> "支付密码有误，请重新支付".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the same dialog takes the correct password.
        MallTest.typeKeys(dialog, "246810");
        Screens.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, MallTest.next(pay, PaySuccessActivity.class)).setup().get();
        done.findViewById(R.id.button_lookdkq).performClick();
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class, MallTest.next(done, MyCardActivity.class)).setup().get();
        ExpandableListView list = cards.findViewById(R.id.expandable_list_view);
        // the two bought, and the usable card the user had
        Screens.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 3);
        assertTrue(Screens.texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list)).contains("西兰花20元抵扣券"));
        // 128.50 - 2 × 15.00
        main.findViewById(R.id.lay_personal).performClick();
        // Opening the personal tab reloads the balance text.
        Screens.waitForText(main.getWindow().getDecorView(), "余额：¥ 98.50");
    }

    @Test
    public void payAppsLeaveItUnpaidAndTheBalanceIsShort() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        MallTest.logIn(main, "13800000002", "654321");
        GoodsProjectPayActivity pay = payPage(main, "西兰花10元抵扣券");

        // item_twolay leads to the WeChat entry screen, whose prepay id is checked below.
        payWith(pay, R.id.item_twolay);
        Intent[] wx = new Intent[1];
        Screens.waitFor(() -> (wx[0] = MallTest.started(pay, WXPayEntryActivity.class)) != null);
        assertTrue(((WXPayBean) wx[0].getSerializableExtra("wxben")).getPrepayid().startsWith("wxHL"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup().get();
        // no WeChat app to pay with
        assertTrue(entry.isFinishing());
        // The entry screen closes at once with this result code, which is passed back to the pay
        // page unchanged.
        assertEquals(1016, shadowOf(entry).getResultCode());
        shadowOf(pay).receiveResult(wx[0], 1016, null);
        Intent failed = MallTest.next(pay, PayTureorFalseActivity.class);
        // The isok extra marks the outcome as failed.
        assertEquals("false", failed.getStringExtra("isok"));
        // its button: this pay page offers the pay methods again
        Robolectric.buildActivity(PayTureorFalseActivity.class, failed).setup().get().findViewById(R.id.paytrueorfalse_btn1).performClick();
        // The failure screen's button leads back to the pay-method sheet for the same pay page.
        MallTest.next(pay, NewPayChoeseWayActivity.class);

        payWith(pay, R.id.item_onelay);
        // No success screen is started within 3000 ms, so this route leaves the order unpaid as
        // well.
        assertFalse(Screens.waitFor(() -> MallTest.started(pay, PaySuccessActivity.class) != null, 3000));

        payWith(pay, R.id.item_lay_three);
        // The keypad entry is answered with a balance shortage, so the pay page stays open and no
        // success screen is started.
        MallTest.typeKeys(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "135790");
        Screens.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNull(MallTest.started(pay, PaySuccessActivity.class));
    }
}
