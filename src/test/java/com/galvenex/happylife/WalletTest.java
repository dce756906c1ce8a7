package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvenex.happylife.activity.main.userCenter.AnquanCenterActivity;
import com.galvenex.happylife.activity.main.userCenter.SetPayPasswordActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.userCenter.BindCardActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.MyCardActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.MyCouponCardActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.MyUserCardActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.RecordActivity;
import com.galvenex.happylife.utils.SharedUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** From the user centre: my coupon cards and their write-off, member card and records, the pay password. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** Cards, member cards and passwords changed here: the next classes get the data file's state. */
    @AfterClass
    public static void freshServer() {
        StandIn.stop();
        StandIn.start();
    }

    /** The user centre's menu row, the screen it opens. */
    static <T extends Activity> T open(MainActivity2 main, Activity centre, int row, Class<T> screen) {
        // Clicks a menu row and builds the screen from the intent it started. The centre's starts
        // are recorded against main, which is why the intent is read from main.
        centre.findViewById(row).performClick();
        return Robolectric.buildActivity(screen, MallTest.next(main, screen)).setup().get();
    }

    @Test
    public void couponCardShownAtTheStoreIsWrittenOff() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity centre = MallTest.logIn(main, "13800000001", "123456");
        MyCardActivity cards = open(main, centre, R.id.ll_card, MyCardActivity.class);
        ExpandableListView list = cards.findViewById(R.id.expandable_list_view);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Waiting for group 1 to hold two cards confirms the list has loaded. Group 0 holds one
        // card at this point.
        Screens.waitFor(() -> groups.getChildrenCount(1) == 2);
        assertEquals(1, groups.getChildrenCount(0));
        assertTrue(Screens.texts(groups.getChildView(0, 0, false, null, list)).containsAll(List.of("土鸡蛋30元抵扣券", "30.00元抵扣券", "25.00元购买")));
        assertTrue(Screens.texts(groups.getChildView(1, 1, true, null, list)).contains("端午肋排券"));

        list.expandGroup(0);
        // After group 0 is expanded, flat position 0 is its header and position 1 is its first
        // card, so this click opens that card.
        list.performItemClick(null, 1, 0);
        Intent intent = MallTest.next(cards, MyCouponCardActivity.class);
        MyCouponCardActivity coupon = Robolectric.buildActivity(MyCouponCardActivity.class, intent).setup().get();
        assertEquals("600000000001", ((TextView) coupon.findViewById(R.id.text)).getText().toString());
        assertEquals("30.00元土鸡蛋30元抵扣券", ((TextView) coupon.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((ImageView) coupon.findViewById(R.id.iv_card_code)).getDrawable());
        // it asks Personal/xiaoheajax every 2 s: not written off yet
        assertFalse(Screens.waitFor(() -> {
            PayTest.idle(500);
            return coupon.isFinishing();
        }, 2000));
        // The first write-off, sent for shop 9, must get reply code 1001. The same card sent for
        // shop 1 must get 1000.
        assertEquals("1001", storeWritesOff("9", "600000000001"));
        assertEquals("1000", storeWritesOff("1", "600000000001"));
        Screens.waitFor(() -> {
            PayTest.idle(500);
            return coupon.isFinishing();
        });
        assertEquals("消核成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver the result to the list screen, so result code 1062 is
        // passed in by hand. After the list reloads, the card moves from group 0 into group 1.
        assertEquals(1062, shadowOf(coupon).getResultCode());
        shadowOf(cards).receiveResult(intent, 1062, null);
        Screens.waitFor(() -> groups.getChildrenCount(1) == 3);
        assertEquals(0, groups.getChildrenCount(0));
    }

    /** The store's terminal writing off the card the customer shows (Shop/xiaohe); its reply code. */
    static String storeWritesOff(String shop, String card) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, and the body is a form-encoded shop id
        // and card number.
        HttpURLConnection c = (HttpURLConnection) new URL("https://shop.example/Shop/xiaohe").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("shop_id=" + shop + "&card_number=" + card).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // optString returns an empty string when the reply has no code field.
        return new org.json.JSONObject(body).optString("code");
    }

    @Test
    public void notLoggedIn() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.lay_personal).performClick();
        // The user centre lives inside MainActivity2's LocalActivityManager, read from its private
        // manager field, under the id QualityActivity5.
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        Activity centre = pages.getActivity("QualityActivity5");
        centre.findViewById(R.id.ll_card).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, MallTest.started(main, MyCardActivity.class));
    }

    @Test
    public void memberCardBindRecordsUnbind() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity centre = MallTest.logIn(main, "13800000001", "123456");
        MyUserCardActivity member = open(main, centre, R.id.ll_money, MyUserCardActivity.class);
        View page = member.getWindow().getDecorView();
        Screens.waitForText(page, "￥128.50");
        assertTrue(Screens.texts(page).containsAll(List.of("未绑定会员卡", "绑定会员卡")));

        member.findViewById(R.id.tv_bind_card).performClick();
        Screens.clickInDialog(R.id.tv_bind_card);
        Intent intent = MallTest.next(member, BindCardActivity.class);
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class, intent).setup().get();
        bind.findViewById(R.id.tv_finish).performClick();
        // An empty number is refused locally, so its toast is asserted at once. An unknown number
        // needs a server reply, so that toast is waited for.
        assertEquals("请输入会员卡号", ShadowToast.getTextOfLatestToast());
        EditText number = bind.findViewById(R.id.et_card);
        number.setText("88029999");
        bind.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(() -> "会员卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
        number.setText("88020001");
        bind.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bind screen's RESULT_OK is passed to the member screen by hand, which makes it
        // reload and show the bound number.
        shadowOf(member).receiveResult(intent, Activity.RESULT_OK, null);
        Screens.waitForText(page, "会员卡号：88020001");

        // the card's dialog: consumption records, then unbinding
        member.findViewById(R.id.tv_bind_card).performClick();
        Screens.clickInDialog(R.id.tv_record);
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, MallTest.next(member, RecordActivity.class)).setup().get();
        ListView rows = records.findViewById(R.id.smlv);
        // Five consumption records are listed. The first is a store purchase of -29.0 and the last
        // is a top-up of 200.0.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 5);
        ListAdapter adapter = rows.getAdapter();
        assertTrue(Screens.texts(adapter.getView(0, null, rows)).containsAll(List.of("门店消费", "-29.0")));
        assertTrue(Screens.texts(adapter.getView(4, null, rows)).containsAll(List.of("会员卡充值", "200.0")));
        // With a card bound, the same button id in the card's dialog now unbinds it, and the page
        // falls back to the unbound text.
        Screens.clickInDialog(R.id.tv_bind_card);
        Screens.waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.texts(page).contains("未绑定会员卡"));
    }

    /** Types a 6-digit password on the screen's keypad; a first entry moves on 800 ms later. */
    private static void enter(SetPayPasswordActivity set, String password) {
        MallTest.typeKeys(set.getWindow().getDecorView(), password);
        // Idling 1000 ms goes past the 800 ms delay, so the screen has moved to its next prompt
        // before more digits are typed.
        PayTest.idle(1000);
    }

    private static SetPayPasswordActivity payPasswordScreen(MainActivity2 main, Activity centre) {
        AnquanCenterActivity safety = open(main, centre, R.id.ll_anquan, AnquanCenterActivity.class);
        safety.findViewById(R.id.tv_set_pay_password).performClick();
        return Robolectric.buildActivity(SetPayPasswordActivity.class, MallTest.next(safety, SetPayPasswordActivity.class)).setup().get();
    }

    /**
     * Polls in 200 ms steps until the screen finishes, then checks the toast only when one is
     * expected.
     */
    private static void finish(SetPayPasswordActivity set, String toast) {
        set.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(() -> {
            PayTest.idle(200);
            return set.isFinishing();
        });
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void changeThePayPassword() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity centre = MallTest.logIn(main, "13800000002", "654321");
        SetPayPasswordActivity set = payPasswordScreen(main, centre);
        // This account already has a pay password, so the screen first asks for the old one.
        assertEquals(set.getString(R.string.please_old_password), ((TextView) set.findViewById(R.id.tv_min_title_top)).getText().toString());
        enter(set, "135790");
        enter(set, "112233");
        // The confirmation differs from the new password. Pressing finish then brings back the
        // new-password prompt, and both entries are made again.
        enter(set, "112234");
        set.findViewById(R.id.tv_finish).performClick();
        assertEquals(set.getString(R.string.please_new_password), ((TextView) set.findViewById(R.id.tv_min_title_top)).getText().toString());
        enter(set, "112233");
        enter(set, "112233");
        finish(set, null);

        // the old password no longer holds
        set = payPasswordScreen(main, centre);
        // The password replaced above is given as the old one, so the change is refused with a
        // toast.
        enter(set, "135790");
        enter(set, "445566");
        enter(set, "445566");
        finish(set, "原密码有误");
    }

    @Test
    public void setTheFirstPayPassword() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity centre = MallTest.logIn(main, "13800000001", "123456");
        SetPayPasswordActivity set = payPasswordScreen(main, centre);
        // This account has no pay password yet, so the screen skips the old-password step. After
        // the two matching entries, the cached issetpwd preference becomes "1".
        assertEquals(set.getString(R.string.new_password_pay), ((TextView) set.findViewById(R.id.tv_min_title_bottom)).getText().toString());
        enter(set, "908172");
        enter(set, "908172");
        finish(set, null);
        assertEquals("1", SharedUtils.getStringPrefs(set, "issetpwd", ""));
    }
}
