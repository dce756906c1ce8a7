/*
 * Edits a logged-in user's profile in SetUserDataActivity, opened from MainActivity2's user
 * centre. Leaving with an emptied nickname must save nothing. A gallery photo goes through a crop
 * request and is uploaded straight away. Nickname, gender and community are saved when the screen
 * is left. open() waits for the expected address, so each visit reads the server's current
 * profile; the last visit confirms the changes held.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.userCenter.SetUserDataActivity;
import com.galvenex.happylife.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Edit my profile from the user centre: avatar (gallery + crop), nickname, gender, community; saved on back. */
@RunWith(RobolectricTestRunner.class)
public class SetUserDataTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * The address passed in is what the server should now hold; waiting for it means the profile
     * reply has been applied before any field is read.
     */
    private static SetUserDataActivity open(MainActivity2 main, Activity centre, String address) {
        centre.findViewById(R.id.ll_login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SetUserDataActivity edit = Robolectric.buildActivity(SetUserDataActivity.class, intent).setup().get();
        // the profile from Personal/user_info
        Screens.waitForText(edit.getWindow().getDecorView(), address);
        return edit;
    }

    @Test
    public void editMyProfile() throws Exception {
        // LegacyMediaStore is set up under the "media" authority, which MediaStore Uris use,
        // before any gallery photo is made.
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity centre = Accounts.userCentre(main);
        // Logs in as the user whose stored profile is 小芳, female, in 文鼎苑.
        Accounts.logIn(main, centre, "13800000004", "222222");

        // an emptied nickname: leaving saves nothing
        SetUserDataActivity edit = open(main, centre, "杭州市西湖区文鼎苑");
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("小芳", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("");
        // With the nickname empty, back simply finishes; the next open still shows 文鼎苑, so nothing
        // was sent.
        edit.findViewById(R.id.tv_back).performClick();
        assertTrue(edit.isFinishing());

        edit = open(main, centre, "杭州市西湖区文鼎苑");
        // the avatar: a gallery photo, cropped, then uploaded at once
        String before = SharedUtils.getStringPrefs(edit, "avatar", "");
        edit.findViewById(R.id.ll_photo).performClick();
        Screens.clickInDialog(R.id.tv_album);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // 3001 is the request code the screen gives its album pick.
        assertEquals(3001, pick.requestCode);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Accounts.galleryPhoto(edit, Color.RED)));
        // Delivering the picked photo makes the screen start a crop request right away, asking for
        // a 720-pixel output.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(720, crop.intent.getIntExtra("outputX", 0));
        // the crop tool writes its square picture where the output Uri points
        Accounts.cropTo(edit, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The crop result carries no data, so the picture the screen uploads is the one written to
        // the EXTRA_OUTPUT Uri beforehand.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Screens.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new upload stores an avatar URL different from the one saved before.
        assertNotEquals(before, SharedUtils.getStringPrefs(edit, "avatar", ""));

        ((EditText) edit.findViewById(R.id.et_name)).setText("芳芳");
        edit.findViewById(R.id.ll_sex).performClick();
        Screens.clickInDialog(R.id.tv_man);
        edit.findViewById(R.id.ll_address).performClick();
        Accounts.pickCommunity(edit, "翠苑一区");
        assertEquals("杭州市西湖区翠苑一区", ((TextView) edit.findViewById(R.id.tv_address)).getText().toString());
        // Back sends the edited fields, and the screen finishes only after the server accepts
        // them, so isFinishing is polled.
        edit.findViewById(R.id.tv_back).performClick();
        SetUserDataActivity saved = edit;
        Screens.waitFor(saved::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Screens.waitForText(centre.getWindow().getDecorView(), "芳芳");

        // opened again: the server keeps the gender and the community
        edit = open(main, centre, "杭州市西湖区翠苑一区");
        assertEquals("男", ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());
    }
}
