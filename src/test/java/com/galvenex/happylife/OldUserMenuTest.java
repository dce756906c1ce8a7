/*
 * Drives the older user-centre screens under Robolectric against the server that StandIn runs.
 * Each test logs in through logIn on the old login screen, then builds every following screen
 * itself from the intent the previous screen recorded. rows and tab poll until a list shows the
 * expected number of rows, so texts are read only after the asynchronous loads have landed.
 * Results from child screens (coupon, add or delete address) are handed back by hand with
 * receiveResult, which makes the parent list reload. StandIn is started once for the class, so the
 * tests here share whatever data the others change, and it is restarted once they all end.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.activity.login.ForgetActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.activity.main.CaipuInfoActivity;
import com.galvenex.happylife.activity.main.userCenter.AnquanCenterActivity;
import com.galvenex.happylife.activity.main.userCenter.MyAddressActivity;
import com.galvenex.happylife.activity.main.userCenter.MyAddressAddActivity;
import com.galvenex.happylife.activity.main.userCenter.MyAddressSetActivity;
import com.galvenex.happylife.activity.main.userCenter.MyCardActivity;
import com.galvenex.happylife.activity.main.userCenter.MyCardRecordActivity;
import com.galvenex.happylife.activity.main.userCenter.MyCardRecordDetailedActivity;
import com.galvenex.happylife.activity.main.userCenter.MyCollectionActivity1;
import com.galvenex.happylife.activity.main.userCenter.MyCouponCardActivity;
import com.galvenex.happylife.activity.main.userCenter.SetPayPasswordActivity;
import com.galvenex.happylife.fragment.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The old user centre's screens, each from its intent: card package, collections, addresses, security centre. */
@RunWith(RobolectricTestRunner.class)
public class OldUserMenuTest {

    @BeforeClass
    public static void server() {
        // Started once for the whole class, not once per test, so a written-off coupon, a deleted
        // collection or an added address stays visible to the later tests of this class.
        StandIn.start();
    }

    /** Cards, collections and addresses changed here: the next classes get the data file's state. */
    @AfterClass
    public static void freshServer() {
        StandIn.stop();
        StandIn.start();
    }

    /** Logs in on the old login screen, which keeps the session the old screens read. */
    static void logIn(String mobile, String password) {
        // setup() runs create, start and resume, so the login screen's views exist before its
        // fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.nameedittext)).setText(mobile);
        ((EditText) login.findViewById(R.id.passwordedittext)).setText(password);
        // The click sends the login request; the screen finishes itself on success, so waiting on
        // isFinishing blocks until the session the old screens read has been stored.
        login.findViewById(R.id.login_btn).performClick();
        Screens.waitFor(login::isFinishing);
    }

    /** Waits for the list's rows and gives their texts. */
    static List<String> rows(RecyclerView list, int count) {
        // Both the adapter count and the laid-out child count must reach count, because
        // Screens.texts reads the child views and the adapter can be filled before its rows are
        // bound.
        Screens.waitFor(() -> {
            // Advances the main looper by 100 ms on every round, so posted network callbacks and
            // layout passes run between two checks.
            PayTest.idle(100);
            return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        return Screens.texts(list);
    }

    @Test
    public void cardPackageCouponWriteOffAndRecords() throws Exception {
        logIn("13800000001", "123456");
        // User 13800000001's card package; it loads asynchronously, so rows() below waits for it.
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.recycler);
        // the expired card and the written-off one are not in the package
        assertTrue(rows(list, 1).containsAll(List.of("30.00", "散养土鸡蛋", "【散养土鸡蛋券】")));

        // Clicking the only row starts the coupon screen for a result; Robolectric only records
        // that start, so the test builds the screen from the recorded intent.
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(cards).getNextStartedActivityForResult();
        MyCouponCardActivity coupon = Robolectric.buildActivity(MyCouponCardActivity.class, started.intent).setup().get();
        View page = coupon.getWindow().getDecorView();
        Screens.waitForText(page, "每张券限用一次");
        assertEquals("30.00元散养土鸡蛋卷", ((TextView) coupon.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("600000000001|4", ((TextView) coupon.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) coupon.findViewById(R.id.iv_card_code)).getDrawable());
        assertNotNull(((ImageView) coupon.findViewById(R.id.iv_code)).getDrawable());
        // polled each second: not written off yet
        assertFalse(Screens.waitFor(() -> {
            // Each round moves the clock 500 ms ahead, which lets the screen's own repeated check
            // run during the wait.
            PayTest.idle(500);
            return coupon.isFinishing();
        }, 2000));
        // The write-off is made on the server outside the app, so the open coupon screen can only
        // learn of it through its repeated check.
        assertEquals("1000", WalletTest.storeWritesOff("1", "600000000001"));
        // No limit is passed here, so this wait relies on Screens.waitFor's default timeout.
        Screens.waitFor(() -> {
            PayTest.idle(500);
            return coupon.isFinishing();
        });
        assertEquals("消核成功", ShadowToast.getTextOfLatestToast());
        // Passes the coupon screen's result code back to the card list by hand, which triggers the
        // reload checked on the next line.
        shadowOf(cards).receiveResult(started.intent, shadowOf(coupon).getResultCode(), null);
        // reloaded: nothing left in the package
        Screens.waitFor(() -> cards.findViewById(R.id.iv_nothing).getVisibility() == View.VISIBLE);

        // The records screen is started without a result; getNextStartedActivity takes its intent
        // off Robolectric's queue.
        cards.findViewById(R.id.tv_record).performClick();
        MyCardRecordActivity records = Robolectric.buildActivity(MyCardRecordActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        RecyclerView used = records.findViewById(R.id.recycler);
        // The filter keeps only the texts that contain 券, so the rows' other texts do not affect
        // the comparison, while the order of the two records is still checked.
        assertEquals(List.of("散养土鸡蛋券 - 翠苑一区便民店使用", "红富士苹果券 - 文三路社区店使用"), rows(used, 2).stream().filter(t -> t.contains("券")).toList());
        // Index 1 is the 红富士苹果券 record, matching the order asserted just above.
        used.getChildAt(1).performClick();
        MyCardRecordDetailedActivity detail = Robolectric.buildActivity(MyCardRecordDetailedActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).containsAll(List.of("红富士苹果券", "文三路社区店")));
    }

    /** The list of a collection tab, once it shows the rows. */
    static ListView tab(BaseFragment page, int count) {
        // The fragment's view must already exist, so this is only called after the tab screen has
        // been set up.
        ListView list = page.getView().findViewById(R.id.smlv_cook);
        // The adapter stays null until the tab's first load, hence the null check before the
        // count.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void collectionTabsOpenAndDelete() throws Exception {
        logIn("13800000001", "123456");
        MyCollectionActivity1 tabs = Robolectric.buildActivity(MyCollectionActivity1.class).setup().get();
        // Read by reflection from the activity's private field; the test uses index 0 for recipes,
        // 1 for life skills and 2 for news.
        List<BaseFragment> pages = ReflectionHelpers.getField(tabs, "fragments");
        ListView recipes = tab(pages.get(0), 1);
        // getView(0, null, ...) inflates a fresh row straight from the adapter, so the assertion
        // does not depend on the ListView having laid the row out.
        assertTrue(Screens.texts(recipes.getAdapter().getView(0, null, recipes)).containsAll(List.of("红烧排骨", "色泽红亮，老少皆宜", "浏览1450")));
        // A null view is enough because only the position is passed on to the item click listener.
        recipes.performItemClick(null, 0, 0);
        assertEquals("3", MallTest.next(tabs, CaipuInfoActivity.class).getStringExtra("menu_id"));

        tabs.findViewById(R.id.rb_news_way).performClick();
        ListView news = tab(pages.get(2), 1);
        assertTrue(Screens.texts(news.getAdapter().getView(0, null, news)).contains("端午将至，教你包出好吃的粽子"));
        news.performItemClick(null, 0, 0);
        String article = MallTest.next(tabs, MyWebViewActivity.class).getStringExtra("shareurl");
        // The share URL carries both the article id and the user id as query parameters.
        assertTrue(article.endsWith("/sharePage/news_detail.html?id=201&uid=1"));
        // AboutTest.page fetches the URL, which shows that the server actually serves the article
        // the link points to.
        assertTrue(AboutTest.page(article).contains("<h1>端午将至，教你包出好吃的粽子</h1>"));

        tabs.findViewById(R.id.rb_life_way).performClick();
        ListView skills = tab(pages.get(1), 1);
        assertTrue(Screens.texts(skills.getAdapter().getView(0, null, skills)).containsAll(List.of("白衬衫发黄怎么办", "浏览 1240")));
        ViewGroup row = (ViewGroup) skills.getAdapter().getView(0, null, skills);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // Waiting for zero rows confirms the server removed the collection before the empty-state
        // view is checked.
        tab(pages.get(1), 0);
        assertEquals(View.VISIBLE, pages.get(1).getView().findViewById(R.id.rl_no_collection).getVisibility());

        // logged out meanwhile: deleting asks to log in again
        TokenError.tokenError(tabs);
        row = (ViewGroup) recipes.getAdapter().getView(0, null, recipes);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除失败，登录信息已过期，是否重新登录", shadowOf(dialog).getMessage().toString());
        // The negative button is the one that opens the login screen, as the next line checks.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        PayTest.idle(0);
        MallTest.next(tabs, LoginActivity.class);
        // The recipe row is still listed, because the failed delete must not drop it on the client
        // side.
        assertEquals(1, recipes.getAdapter().getCount());

        // an expired token: the news tab's pull gets another code, and its spinner still ends
        tabs.setToken("expired");
        SmartRefreshLayout pull = pages.get(2).getView().findViewById(R.id.refreshLayout);
        // autoRefresh returns true when it has started the refresh animation, which the token
        // check below must end.
        assertTrue(pull.autoRefresh());
        // Two seconds of looper time let the request and its error callback run.
        PayTest.idle(2000);
        // Reads SmartRefreshLayout's private refreshing flag, because the spinner has to stop even
        // when the response reports an error.
        Screens.waitFor(() -> !ReflectionHelpers.<Boolean>getField(pull, "refreshing"));
    }

    @Test
    public void addAndDeleteCommunityAddress() {
        logIn("13800000001", "123456");
        MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        RecyclerView list = addresses.findViewById(R.id.recycler);
        assertTrue(rows(list, 1).containsAll(List.of("王明", "13800000001", "杭州市西湖区文二西路与古翠路交叉口西北翠苑一区")));

        addresses.findViewById(R.id.tv_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(addresses).getNextStartedActivityForResult();
        MyAddressAddActivity add = Robolectric.buildActivity(MyAddressAddActivity.class, started.intent).setup().get();
        EditText name = add.findViewById(R.id.et_nickname);
        EditText phone = add.findViewById(R.id.et_phone);
        name.setText("李红");
        // A seven-digit number is refused with a toast before any request is sent.
        phone.setText("1390000");
        add.findViewById(R.id.tv_finish).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000002");
        // the field typed in last keeps the focus (Robolectric's activities are told which)
        shadowOf(add).setCurrentFocus(phone);
        // The area list loads asynchronously; opening the picker before its seven entries arrive
        // would give an empty column.
        Screens.waitFor(() -> ReflectionHelpers.<List<?>>getField(add, "list").size() == 7);
        add.findViewById(R.id.tv_area).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view wraps a layout whose first child is the area column.
        ViewGroup columns = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        NumberPicker column = (NumberPicker) columns.getChildAt(0);
        // Value 3 selects the fourth entry of the loaded area list, the one shown as 文鼎苑 below.
        column.setValue(3);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PayTest.idle(0);
        assertEquals("文鼎苑", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
        add.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Handing the add screen's result back makes the address list reload, so it then shows two
        // rows.
        shadowOf(addresses).receiveResult(started.intent, shadowOf(add).getResultCode(), null);
        assertTrue(rows(list, 2).containsAll(List.of("李红", "13900000002", "杭州市西湖区文三西路与丰潭路交叉口文鼎苑")));

        // Row 0 is the address that existed before, 翠苑一区, as the settings screen then shows.
        list.getChildAt(0).performClick();
        started = shadowOf(addresses).getNextStartedActivityForResult();
        MyAddressSetActivity set = Robolectric.buildActivity(MyAddressSetActivity.class, started.intent).setup().get();
        assertEquals("翠苑一区", ((TextView) set.findViewById(R.id.tv_area)).getText().toString());
        set.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PayTest.idle(0);
        Screens.waitFor(set::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        shadowOf(addresses).receiveResult(started.intent, shadowOf(set).getResultCode(), null);
        // Waiting for the adapter count first, because rows() also needs the laid-out children to
        // drop to one.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list, 1).contains("李红"));
    }

    @Test
    public void securityCentreChangesTheLoginPassword() throws Exception {
        // User 13800000003 is used, so the password change does not affect the logins of the other
        // tests.
        logIn("13800000003", "111111");
        AnquanCenterActivity security = Robolectric.buildActivity(AnquanCenterActivity.class).setup().get();
        assertTrue(Screens.texts(security.getWindow().getDecorView()).containsAll(List.of("安全中心", "13800000003")));
        security.findViewById(R.id.tv_set_pay_password).performClick();
        // Only the started intent is checked; the pay-password screen itself is not built here.
        MallTest.next(security, SetPayPasswordActivity.class);

        security.findViewById(R.id.tv_set_login_password).performClick();
        // The forget-password screen is reused for changing the password; the title and the
        // prefilled number checked next show that it opened in that mode.
        ForgetActivity change = Robolectric.buildActivity(ForgetActivity.class, MallTest.next(security, ForgetActivity.class)).setup().get();
        assertEquals("修改密码", ((TextView) change.findViewById(R.id.titelTV)).getText().toString());
        assertEquals("13800000003", ((TextView) change.findViewById(R.id.numberET)).getText().toString());
        change.findViewById(R.id.codebtn).performClick();
        // The code_get toast appears only after the server has sent the SMS, so the code can be
        // read afterwards.
        Screens.waitFor(() -> change.getString(R.string.code_get).equals(ShadowToast.getTextOfLatestToast()));
        // Accounts.smsCode reads the code sent to this number for the forget purpose;
        // Accounts.mistyped turns it into a wrong code for the first attempt.
        String code = Accounts.smsCode("13800000003", "forget");
        ((EditText) change.findViewById(R.id.codeET)).setText(Accounts.mistyped(code));
        ((EditText) change.findViewById(R.id.passET)).setText("222333");
        ((EditText) change.findViewById(R.id.passwordET)).setText("222333");
        change.findViewById(R.id.nextbtn).performClick();
        // The wrong code is refused with code_error and the screen stays open, so the same screen
        // is retried with the right code.
        Screens.waitFor(() -> change.getString(R.string.code_error).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) change.findViewById(R.id.codeET)).setText(code);
        change.findViewById(R.id.nextbtn).performClick();
        Screens.waitFor(() -> {
            PayTest.idle(500);
            return change.isFinishing();
        });
        // Logging in with the new password succeeds only if the change was saved, because logIn
        // waits for the login screen to finish.
        logIn("13800000003", "222333");
    }
}
