/*
 * Walks the "me" tab of MainActivity with Gen1 helpers: log in, then open the QR card and the
 * profile editor from the intents the host starts. The QR image is decoded with ZXing and compared
 * with the logged-in phone. The editor checks are a nickname with nothing usable, a nickname that
 * is taken, and a successful save with a new avatar. The results are then read from Prefs, from
 * the refreshed tab and from the card.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.main.activity.MeEditActivity;
import com.galvenex.happylife.main.activity.MyQRActivity;
import com.galvenex.happylife.utils.Prefs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The "我" tab: my QR card, edit my nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The text of a QR code image (as drawn: nothing around it). */
    private static String decode(Bitmap qr) throws Exception {
        // Copies the bitmap's ARGB pixels into one int per pixel for ZXing's luminance source.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader the image is only the code with no scene around it, which
        // lets it decode without searching for the symbol.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void myCardAndEditingMyProfile() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The tab's view is fetched once and reread after each resume.
        View me = Gen1.tab(main, "me").getView();
        assertEquals("点击登录", ((TextView) me.findViewById(R.id.tv_nickname)).getText().toString());
        Gen1.logIn(main, "13800000009", "999999");
        // The pause and resume come before the tab shows the logged-in user.
        screen.pause().resume();
        // The exact texts of the tab, in view order.
        assertEquals("[小雨, 13800000009, 编辑资料, 我的二维码, 我的收藏]", Screens.texts(me).toString());

        // the card: the code of "phone,<mine>" with the login's avatar in the middle
        me.findViewById(R.id.tv_qr).performClick();
        MyQRActivity card = Gen1.open(main, MyQRActivity.class);
        assertEquals("小雨", ((TextView) card.findViewById(R.id.tv_nickname)).getText().toString());
        // The QR image is drawn asynchronously, so the test waits until Gen1.shown returns a
        // bitmap.
        Screens.waitFor(() -> Gen1.shown(card.findViewById(R.id.iv_qr)) != null);
        assertEquals("phone,13800000009", decode(Gen1.shown(card.findViewById(R.id.iv_qr))));

        me.findViewById(R.id.tv_edit).performClick();
        MeEditActivity edit = Gen1.open(main, MeEditActivity.class);
        EditText nickname = edit.findViewById(R.id.et_nickname);
        assertEquals("小雨", nickname.getText().toString());
        assertEquals("13800000009", ((TextView) edit.findViewById(R.id.tv_phone)).getText().toString());
        // The escape is a surrogate pair, one character outside the Basic Multilingual Plane. A
        // nickname of only that is refused as if nothing were typed.
        nickname.setText("\uD83C\uDF27");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // a nickname someone has: refused, the page leaves
        nickname.setText("小明");
        edit.findViewById(R.id.tv_save).performClick();
        Screens.waitFor(edit::isFinishing);
        assertEquals("昵称已存在", ShadowToast.getTextOfLatestToast());

        me.findViewById(R.id.tv_edit).performClick();
        MeEditActivity again = Gen1.open(main, MeEditActivity.class);
        // iv_head starts the photo picker, which Gen1.pickPhoto answers with a red image.
        again.findViewById(R.id.iv_head).performClick();
        Gen1.pickPhoto(again, Color.RED);
        ((EditText) again.findViewById(R.id.et_nickname)).setText("雨天\uD83C\uDF27");
        again.findViewById(R.id.tv_save).performClick();
        Screens.waitFor(again::isFinishing);
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("雨天", Prefs.getString("nickname", ""));
        String head = Prefs.getString("headurl", "");
        // The saved avatar URL must match the pattern: a 9- prefix, then one or more digits.
        assertTrue(head, head.matches("https://avatar.example/img/avatar/9-\\d+.jpg"));
        screen.pause().resume();
        assertEquals("雨天", ((TextView) me.findViewById(R.id.tv_nickname)).getText().toString());

        // the card again: the uploaded avatar, the photo's red middle square
        me.findViewById(R.id.tv_qr).performClick();
        MyQRActivity mine = Gen1.open(main, MyQRActivity.class);
        assertEquals("雨天", ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
        ImageView avatar = mine.findViewById(R.id.iv_head);
        Screens.waitFor(() -> Gen1.shown(avatar) != null);
        Bitmap photo = Gen1.shown(avatar);
        // The shown avatar must be square and pass Gen1.isColour for red.
        assertEquals(photo.getWidth(), photo.getHeight());
        assertTrue(Gen1.isColour(photo, Color.RED));
    }
}
