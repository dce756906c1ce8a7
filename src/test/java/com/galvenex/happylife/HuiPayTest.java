package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.telmetra.centerself.activitys.activity.HuiPayActivity;
import com.telmetra.centerself.activitys.activity.SetPatPasswordActivity;
import com.telmetra.centerself.activitys.activity.SureOrderActivity;
import com.telmetra.centerself.activitys.activity.UserMoneyActivity;
import com.telmetra.centerself.activitys.utils.safety_num_keyboard.SafetyNumKeyboardView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Pay unpaid orders: the pay apps leave them unpaid; the wallet, after setting its pay password from my wallet. */
@RunWith(RobolectricTestRunner.class)
public class HuiPayTest {

    /** Each test starts from the data file's state (orders, stock, carts, balances, addresses change). */
    @Before
    public void server() {
        StandIn.stop();
        StandIn.start();
    }

    @AfterClass
    public static void freshServer() {
        OrderTest.freshServer();
    }

    /** A submitted express order of the goods: the pay screen it opens, its row shown. */
    static HuiPayActivity order(MainActivity2 main, String spec, String row) {
        SureOrderActivity sure = OrderTest.buy(main, spec, 1, "1");
        Screens.waitForText(sure.getWindow().getDecorView(), "翠苑一区便民店");
        sure.findViewById(R.id.tv_give_order).performClick();
        Screens.waitFor(sure::isFinishing);
        HuiPayActivity pay = OrderTest.open(sure, HuiPayActivity.class);
        Screens.waitForText(pay.getWindow().getDecorView(), row);
        return pay;
    }

    /** Checkout, the pay way's row in the sheet (none: Alipay, the default), pay. */
    static void payWith(HuiPayActivity pay, int row) {
        pay.findViewById(R.id.tv_checkout).performClick();
        if (row != 0) {
            Screens.clickInDialog(row);
        }
        Screens.clickInDialog(R.id.tv_go_pay);
    }

    /** Types the digits on the wallet's password keyboard (its keys' codes are the digits' chars). */
    static void typePassword(String digits) {
        SafetyNumKeyboardView keyboard = ShadowDialog.getLatestDialog().findViewById(R.id.safety_bum_keyboard);
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.getField(keyboard.getKeyboardUtil(), "onKeyboardActionListener");
        for (char c : digits.toCharArray()) {
            keys.onKey(c, null);
        }
    }

    static Intent broadcast(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void payAppsLeaveTheOrderUnpaid() {
        MainActivity2 main = OrderTest.loggedIn("13800000001", "123456");
        HuiPayActivity pay = order(main, "11", "共1件商品 合计￥12.80（快递取）");
        View page = pay.getWindow().getDecorView();
        // the countdown runs on the server's clock, a second per tick
        PayTest.idle(1000);
        List<String> texts = Screens.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("合计(含运费):", "￥17.80", "付款(1)")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("[45]:\\d\\d")));

        payWith(pay, 0);
        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        payWith(pay, R.id.ll_weixin);
        Screens.waitFor(() -> broadcast("com.telmetra.weixin.receive") != null);
        assertNotNull(broadcast("com.telmetra.weixin.receive").getSerializableExtra("weixinpay"));

        // still to pay; none chosen can't be paid
        HuiPayActivity again = Robolectric.buildActivity(HuiPayActivity.class).setup().get();
        Screens.waitForText(again.getWindow().getDecorView(), "共1件商品 合计￥12.80（快递取）");
        again.findViewById(R.id.tv_all_choose).performClick();
        Screens.waitFor(() -> Screens.texts(again.getWindow().getDecorView()).contains("付款"));
        again.findViewById(R.id.tv_checkout).performClick();
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletPaysOnceItsPasswordIsSet() throws Exception {
        MainActivity2 main = OrderTest.loggedIn("13800000001", "123456");
        HuiPayActivity pay = order(main, "21", "共1件商品 合计￥15.90（快递取）");
        payWith(pay, R.id.ll_huipay);
        typePassword("112233");
        Screens.waitFor(() -> "请先设置支付密码".equals(ShadowToast.getTextOfLatestToast()));

        // my wallet: the balance and its records; set the pay password there, by the SMS code
        UserMoneyActivity wallet = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        Screens.waitForText(wallet.getWindow().getDecorView(), "￥ 128.50");
        assertTrue(Screens.texts(wallet.getWindow().getDecorView()).contains("￥ -29.00"));
        wallet.findViewById(R.id.tv_set_password).performClick();
        SetPatPasswordActivity set = OrderTest.open(wallet, SetPatPasswordActivity.class);
        EditText code = set.findViewById(R.id.et_input_news);
        ((EditText) set.findViewById(R.id.et_new_password)).setText("112233");
        ((EditText) set.findViewById(R.id.et_sure_password)).setText("112233");
        set.findViewById(R.id.b_get_news).performClick();
        // the reply carries the code, which the screen keeps to check what is typed
        Screens.waitFor(() -> !ReflectionHelpers.<String>getField(set, "code").isEmpty());
        String sms = Accounts.smsCode("13800000001", "forget");
        code.setText(Accounts.mistyped(sms));
        shadowOf(set).setCurrentFocus(code);
        set.findViewById(R.id.b_sure_set).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        code.setText(sms);
        set.findViewById(R.id.b_sure_set).performClick();
        Screens.waitFor(set::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        payWith(pay, R.id.ll_huipay);
        typePassword("654321");
        Screens.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        payWith(pay, R.id.ll_huipay);
        typePassword("112233");
        Screens.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, broadcast("com.telmetra.station.receive").getIntExtra("action", -1));

        // 128.50 - (15.90 + 5.00 express)
        wallet = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        Screens.waitForText(wallet.getWindow().getDecorView(), "￥ 107.60");
        assertTrue(Screens.texts(wallet.getWindow().getDecorView()).contains("￥ -20.90"));
        HuiPayActivity none = Robolectric.buildActivity(HuiPayActivity.class).setup().get();
        // nothing left to pay: the next tick of the countdown clears the total
        Screens.waitFor(() -> {
            PayTest.idle(1000);
            return Screens.texts(none.getWindow().getDecorView()).contains("￥0.00");
        });
    }
}
