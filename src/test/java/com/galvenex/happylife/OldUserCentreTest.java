/*
 * Runs both old user centre pages, UserCenterActivity and NewUserCenterActivity, under a
 * hand-built shell, MainActivity1 or MainActivity2, since the login and profile screens are
 * started by the shell, not the page. centre builds a page and calls its initViewData as the tab
 * host would, and logIn clicks the page's login, completes the login screen the shell started and
 * hands 1001 back to the shell. The tests cover the menu before and after login, the community
 * address prompt, logout, a profile edit with a picked photo, the exit under MainActivity2 and the
 * wallet with a stale token. Server changes are dropped by restarting StandIn after the class.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.MainActivity1;
import com.galvenex.happylife.activity.main.UserCenterActivity;
import com.galvenex.happylife.activity.main.userCenter.AboutActivity1;
import com.galvenex.happylife.activity.main.userCenter.AnquanCenterActivity;
import com.galvenex.happylife.activity.main.userCenter.MyAddressAddActivity;
import com.galvenex.happylife.activity.main.userCenter.MyMoneyActivity;
import com.galvenex.happylife.activity.main.userCenter.MyOrderActivity;
import com.galvenex.happylife.activity.main.userCenter.SetPayPasswordActivity;
import com.galvenex.happylife.activity.main.userCenter.UserDataActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.NearByMapActivity3_1;
import com.galvenex.happylife.anewproject.activity.NewUserCenterActivity;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;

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

/**
 * The old user centre (two copies; nothing leads to them, they start from their intents and
 * reach the Gen2 shell MainActivity1 through MainService, or else MainActivity2), its profile
 * edit and wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class OldUserCentreTest {

    @BeforeClass
    public static void server() {
        // Starts the server once for the whole class, since every test but the MainActivity2 one
        // logs in against it.
        StandIn.start();
    }

    /** A nickname and an avatar changed here: the next classes get the data file's state. */
    @AfterClass
    public static void freshServer() {
        // Stopping first means the restarted server keeps none of the nickname or avatar changes
        // made here.
        StandIn.stop();
        StandIn.start();
    }

    /** The centre page, shown as its tab host shows it (initViewData), under the Gen2 shell. */
    static <T extends Activity> T centre(Class<T> page) {
        T centre = Robolectric.buildActivity(page).setup().get();
        // Only these two pages are expected; any other class is cast to NewUserCenterActivity and
        // throws.
        if (centre instanceof UserCenterActivity) {
            ((UserCenterActivity) centre).initViewData();
        } else {
            ((NewUserCenterActivity) centre).initViewData();
        }
        return centre;
    }

    /** 登录 on the centre: the old login screen, opened by the shell, whose result the shell hands back. */
    static void logIn(MainActivity1 host, Activity centre, String mobile, String password) {
        centre.findViewById(R.id.tv_login).performClick();
        // The login screen is looked up on the shell, not on the page, since the shell is what
        // starts it.
        Intent login = MallTest.next(host, LoginActivity.class);
        OldMallTest.logIn(login, mobile, password);
        // The page's nickname is read right after this in the tests, so the hand-back to the shell
        // updates it without further waiting.
        shadowOf(host).receiveResult(login, 1001, null);
    }

    @Test
    public void menuLoginCommunityPromptLogout() {
        // The shell is built first so the centre pages reach it; underTheNewestShell clears it to
        // get MainActivity2 instead.
        MainActivity1 host = Robolectric.buildActivity(MainActivity1.class).setup().get();
        UserCenterActivity centre = centre(UserCenterActivity.class);
        // Logged out, the user block is hidden and the order row only toasts, starting no screen.
        assertEquals(View.GONE, centre.findViewById(R.id.ll_user).getVisibility());
        centre.findViewById(R.id.tv_order).performClick();
        assertEquals(centre.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(centre).getNextStartedActivity());

        // a user without a community: asked to add one
        logIn(host, centre, "13800000002", "654321");
        assertEquals("小红", ((TextView) centre.findViewById(R.id.tv_nickname)).getText().toString());
        // A user with no community address gets this toast after login, and the shell starts the
        // add-address screen with request code 2000.
        Screens.waitFor(() -> "为了更好的为您服务，请填写您的小区位置".equals(ShadowToast.getTextOfLatestToast()));
        ShadowActivity.IntentForResult add = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MyAddressAddActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(2000, add.requestCode);
        // the community address added there
        MyAddressAddActivity address = Robolectric.buildActivity(MyAddressAddActivity.class, add.intent).setup().get();
        ((EditText) address.findViewById(R.id.et_nickname)).setText("小红");
        EditText phone = address.findViewById(R.id.et_phone);
        phone.setText("13800000002");
        shadowOf(address).setCurrentFocus(phone);
        // Reads the screen's private list field by reflection and waits for seven entries before
        // opening the area picker.
        Screens.waitFor(() -> ReflectionHelpers.<List<?>>getField(address, "list").size() == 7);
        address.findViewById(R.id.tv_area).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button was clicked above, taking whatever it has selected; idling
        // lets that apply before saving.
        PayTest.idle(0);
        address.findViewById(R.id.tv_finish).performClick();
        Screens.waitFor(address::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Result 1000 goes back to the shell for the add intent.
        shadowOf(host).receiveResult(add.intent, 1000, null);

        // logged in, the menu opens its screens
        int[] rows = {R.id.tv_order, R.id.tv_money, R.id.tv_anquan, R.id.tv_about_me};
        Class<?>[] screens = {MyOrderActivity.class, MyMoneyActivity.class, AnquanCenterActivity.class, AboutActivity1.class};
        // Each menu row starts its screen from the page itself, unlike login, which goes through
        // the shell.
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }

        centre.findViewById(R.id.iv_logout).performClick();
        // The negative button confirms logout here: the login link comes back and both session
        // prefs are reset.
        OldMallTest.answer("是否退出登陆", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_login).getVisibility());
        assertEquals("notonline", SharedUtils.getStringPrefs(centre, "isOnline", ""));
        assertEquals("", SharedUtils.getStringPrefs(centre, "token", ""));

        // the next login: the address is there, no prompt
        shadowOf(host).clearNextStartedActivities();
        logIn(host, centre, "13800000002", "654321");
        // The condition never holds, so this only idles until the 1000 ms limit, giving any prompt
        // time to appear.
        Screens.waitFor(() -> false, 1000);
        assertNull(MallTest.started(host, MyAddressAddActivity.class));
    }

    @Test
    public void newCopyEditsTheProfile() throws Exception {
        // Registers LegacyMediaStore for the media authority before any screen is built, ahead of
        // the photo picked later.
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
        MainActivity1 host = Robolectric.buildActivity(MainActivity1.class).setup().get();
        NewUserCenterActivity centre = centre(NewUserCenterActivity.class);
        centre.findViewById(R.id.tv_near_shop).performClick();
        // Nearby shops open even when logged out; only the start of the map screen is checked.
        MallTest.next(centre, NearByMapActivity3_1.class);
        // a user with a community: no prompt
        logIn(host, centre, "13800000004", "222222");
        assertEquals("小芳", ((TextView) centre.findViewById(R.id.tv_nickname)).getText().toString());
        Screens.waitFor(() -> false, 1000);
        // This user has a community address, so after the wait the shell has started no
        // add-address screen.
        assertNull(MallTest.started(host, MyAddressAddActivity.class));

        // the profile, nothing changed, then an empty name, then a new name and photo
        centre.findViewById(R.id.ll_user).performClick();
        // The profile screen is started by the shell, and this intent later takes its result back
        // there.
        Intent intent = MallTest.next(host, UserDataActivity.class);
        UserDataActivity edit = Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.et_nickname);
        assertEquals("小芳", name.getText().toString());
        assertEquals("13800000004", ((TextView) edit.findViewById(R.id.tv_phone)).getText().toString());
        edit.findViewById(R.id.tv_keep).performClick();
        // Saving with nothing changed shows no_set, and an empty name gets its own toast; both
        // leave the screen open.
        assertEquals(edit.getString(R.string.no_set), ShadowToast.getTextOfLatestToast());
        name.setText("");
        edit.findViewById(R.id.tv_keep).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        name.setText("明明");
        edit.findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick returns OK with a blue image made by Accounts.galleryPhoto as its data.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Accounts.galleryPhoto(edit, Color.BLUE)));
        edit.findViewById(R.id.tv_keep).performClick();
        // Saving finishes the screen only later, so the test idles in 500 ms steps until it does.
        Screens.waitFor(() -> {
            PayTest.idle(500);
            return edit.isFinishing();
        });
        assertEquals(1010, shadowOf(edit).getResultCode());
        assertTrue(SharedUtils.getStringPrefs(edit, "avatar", "").startsWith("https://avatar.example/img/avatar/4-"));
        // Handing 1010 back to the shell for the profile intent is what brings the new nickname
        // onto the page.
        shadowOf(host).receiveResult(intent, 1010, null);
        assertEquals("明明", ((TextView) centre.findViewById(R.id.tv_nickname)).getText().toString());
    }

    /** Under the Gen3 shell MainActivity2 alone: 登录 and the double-back exit go through it. */
    @Test
    public void underTheNewestShell() {
        // Clearing the MainActivity1 reference makes both pages go through MainActivity2.
        MainService.setActivity1(null);
        MainActivity2 host = Robolectric.buildActivity(MainActivity2.class).setup().get();
        for (Class<? extends Activity> page : List.of(UserCenterActivity.class, NewUserCenterActivity.class)) {
            // islogin is set to true before each page so the exit can be seen resetting it.
            SharedUtils.setStringPrefs(host, "islogin", "true");
            Activity centre = centre(page);
            centre.findViewById(R.id.tv_login).performClick();
            MallTest.next(host, LoginActivity.class);
            // Two back presses in a row exit, and after the exit islogin reads false.
            centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("false", SharedUtils.getStringPrefs(host, "islogin", ""));
        }
    }

    @Test
    public void walletRecords() {
        MainActivity1 host = Robolectric.buildActivity(MainActivity1.class).setup().get();
        UserCenterActivity centre = centre(UserCenterActivity.class);
        logIn(host, centre, "13800000001", "123456");
        centre.findViewById(R.id.tv_money).performClick();
        MyMoneyActivity wallet = Robolectric.buildActivity(MyMoneyActivity.class, MallTest.next(centre, MyMoneyActivity.class)).setup().get();
        android.support.v7.widget.RecyclerView list = wallet.findViewById(R.id.recycler);
        // Polls until the five wallet records have loaded.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("128.50", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        List<List<String>> records = OldMallTest.rows(list);
        assertTrue(records.get(0).containsAll(List.of("小明", "门店消费")));
        assertTrue(records.get(4).contains("会员卡充值"));
        // its pay password row
        wallet.findViewById(R.id.tv_record).performClick();
        // The record row opens the pay password screen, as the started check shows.
        MallTest.next(wallet, SetPayPasswordActivity.class);

        // a stale session: the wallet closes and the login opens
        SharedUtils.setStringPrefs(centre, "token", "stale");
        MyMoneyActivity again = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        Screens.waitFor(again::isFinishing);
        assertEquals(again.getString(R.string.token_error), ShadowToast.getTextOfLatestToast());
        MallTest.next(host, LoginActivity.class);
        assertEquals("notonline", SharedUtils.getStringPrefs(centre, "isOnline", ""));
    }
}
