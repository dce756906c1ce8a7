/*
 * Exercises scanning, friend requests and chat on the older MainActivity. The scan helper opens
 * the scanner from the scan tab with request code 6 and feeds a result through the scanner's
 * captureCallback field. It then hands the scanner's result back to main. The first test covers a
 * failed scan, a web link opened with the session token added, the user's own card, and another
 * user's card that sends a request. It then logs in as that user and creates the friend-check
 * service from the intent the first main screen started; the service's alert accepts the request.
 * The chat test reads messages by binding each item itself.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvenex.happylife.main.activity.ChatActivity;
import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.main.activity.MeActivity;
import com.galvenex.happylife.main.activity.ScanActivity;
import com.galvenex.happylife.main.activity.WebloadActivity;
import com.galvenex.happylife.main.service.CheckAddFriendService;
import com.galvenex.happylife.utils.Prefs;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scan a code, a user's card and asking him to be a friend, the friend-request
 * alert, chatting with a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The scan tab opens the scanner (request 6); the camera reads the text (or fails); its result goes back. */
    private static void scan(MainActivity main, String text) {
        // Selecting home before scan makes every call start from the same tab.
        Gen1.tab(main, "home");
        Gen1.tab(main, "scan");
        Gen1.next(main, ScanActivity.class);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, asked.requestCode);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, asked.intent).setup().get();
        // The camera never runs; the callback the scanner holds in captureCallback is taken by
        // reflection and called directly.
        CodeUtils.AnalyzeCallback camera = ReflectionHelpers.getField(scanner, "captureCallback");
        if (text == null) {
            camera.onAnalyzeFailed();
        } else {
            // A success passes no bitmap, only the decoded text.
            camera.onAnalyzeSuccess(null, text);
        }
        // Robolectric does not deliver results between activities, so the scanner's code and
        // intent are passed to main by hand.
        shadowOf(main).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scanACardAskAFriendAndTheAlert() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building MainActivity starts CheckAddFriendService; the intent is kept to create the
        // service later for the second account.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckAddFriendService.class.getName(), service.getComponent().getClassName());
        Gen1.logIn(main, "13800000001", "123456");

        scan(main, null);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        scan(main, "http://hd.example/act/lottery.html?id=5");
        // The token is joined with & because the scanned link already carries a query.
        assertEquals("http://hd.example/act/lottery.html?id=5&token=" + Prefs.getString("token", ""),
                Gen1.next(main, WebloadActivity.class).getStringExtra("url"));

        // own card: cannot ask oneself
        scan(main, "phone,13800000001");
        MeActivity me = Gen1.open(main, MeActivity.class);
        TextView button = me.findViewById(R.id.tv_send_msg);
        Screens.waitForText(me.getWindow().getDecorView(), "小明");
        button.performClick();
        // The card screen closes itself after refusing.
        Screens.waitFor(me::isFinishing);
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());

        // 阿杰's card (the code his MyQRActivity shows): his name, then the request
        scan(main, "phone,13800000008");
        MeActivity card = Gen1.open(main, MeActivity.class);
        Screens.waitForText(card.getWindow().getDecorView(), "阿杰");
        assertTrue(Screens.texts(card.getWindow().getDecorView()).contains("13800000008"));
        assertEquals("加为好友", ((TextView) card.findViewById(R.id.tv_send_msg)).getText().toString());
        card.findViewById(R.id.tv_send_msg).performClick();
        Screens.waitFor(card::isFinishing);
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());

        // 阿杰 logged in: no friends yet; the service finds the request, the started screen asks, OK accepts
        Gen1.logIn(new Intent(main, com.galvenex.happylife.activity.login.LoginActivity.class), "13800000008", "888888");
        MainActivity his = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView friends = Gen1.tab(his, "msg").getView().findViewById(R.id.lv_friends);
        // waitFor returns false once its 1000 runs out, showing that no friend list loads before
        // the request is accepted.
        assertFalse(Screens.waitFor(() -> friends.getAdapter() != null, 1000));
        // Only create() is run on the service, and that is enough for the request alert to appear.
        Robolectric.buildService(CheckAddFriendService.class, service).create();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(alert.getWindow().getDecorView()).contains("有人请求添加您为好友"));
        Gen1.withText(alert.getWindow().getDecorView(), his.getString(android.R.string.ok)).performClick();
        assertFalse(alert.isShowing());

        // A fresh main screen loads the friend list again; its first entry is the account that
        // sent the request.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = Gen1.tab(later, "msg").getView().findViewById(R.id.lv_friends);
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals("小明", list.getAdapter().getItem(0));
    }

    private static List<String> messages(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Each item is bound into a new holder of type 0 outside the layout, so items off
            // screen are read too; every row view is cast to TextView.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            TextView text = (TextView) row.itemView;
            // End gravity marks the user's own messages, which get the "我: " prefix.
            texts.add((text.getGravity() & Gravity.END) == Gravity.END ? "我: " + text.getText() : text.getText().toString());
        }
        return texts;
    }

    @Test
    public void chatWithAFriend() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Gen1.logIn(main, "13800000002", "654321");
        ListView friends = Gen1.tab(main, "msg").getView().findViewById(R.id.lv_friends);
        Screens.waitFor(() -> friends.getAdapter() != null);
        assertEquals("小明", friends.getAdapter().getItem(0));
        shadowOf(friends).performItemClick(0);
        ChatActivity chat = Gen1.open(main, ChatActivity.class);
        assertEquals("小明", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        Screens.waitFor(() -> messages(chat).size() == 2);
        // Two earlier messages: the first sent by this account, the second received.
        assertEquals("[我: 周末一起去买菜吗？, 好啊，周六上午吧。]", messages(chat).toString());

        chat.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("周六九点小区门口见");
        chat.findViewById(R.id.tv_send).performClick();
        // The input empties at once on send, before the new message appears in the list.
        assertEquals("", input.getText().toString());
        Screens.waitFor(() -> messages(chat).size() == 3);
        assertEquals("我: 周六九点小区门口见", messages(chat).get(2));

        // a voice message held for three seconds joins the list
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This tap switches input to the hold-to-talk button.
        chat.findViewById(R.id.iv_key_img).performClick();
        View voice = chat.findViewById(R.id.btn_voice);
        // Press at (5,5), advance the main looper three seconds with idleFor, then release; the
        // hold length comes from the looper's clock.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The voice message is added last as the user's own, shown with its play label.
        assertEquals("[我: 周末一起去买菜吗？, 好啊，周六上午吧。, 我: 周六九点小区门口见, 我: 语音 ▶]", messages(chat).toString());
    }
}
