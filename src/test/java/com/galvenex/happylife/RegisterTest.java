package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.login.FinishUserDataActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginActivity;
import com.galvenex.happylife.anewproject.activity.login.RegisterActivity;
import com.galvenex.happylife.utils.SharedUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code from the login screen, then complete the profile (avatar, name, gender, community). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void registerThenCompleteProfile() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the user-centre page is looked up.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Activity centre = Accounts.userCentre(main);
        centre.findViewById(R.id.ll_login).performClick();
        // The login screen is built from the very intent the click recorded, so it gets whatever
        // extras the user centre put there.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // The register screen is started for a result; the recorded IntentForResult is kept so
        // that the same intent can be handed back to login later.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

        // step 1 shows the phone, the code with its button and "next", not yet the password fields
        assertTrue(Screens.texts(register.getWindow().getDecorView()).containsAll(Arrays.asList("获取验证码", "下一步")));
        // isShown is false while the view or any ancestor is hidden, which shows the password
        // fields belong to a step not yet reached.
        assertFalse(register.findViewById(R.id.et_password).isShown());
        // step 1: the phone and its SMS code (a wrong one first: the server refuses it at the end)
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000009");
        // The code is requested first, and the wait for the code_get toast ensures the server has
        // issued it before Accounts.smsCode reads it back.
        register.findViewById(R.id.tv_get_code).performClick();
        Screens.waitFor(() -> register.getString(R.string.code_get).equals(ShadowToast.getTextOfLatestToast()));
        String code = Accounts.smsCode("13900000009", "register");
        EditText etCode = register.findViewById(R.id.et_code);
        // A mistyped code still lets "next" move on to step 2, as the next assertions show; the
        // server only refuses it when the passwords are submitted.
        etCode.setText(Accounts.mistyped(code));
        register.findViewById(R.id.tv_next).performClick();
        // step 2: the password twice, in place of the phone and the code
        assertTrue(register.findViewById(R.id.et_password).isShown());
        assertFalse(etCode.isShown());
        ((EditText) register.findViewById(R.id.et_password)).setText("abc12345");
        ((EditText) register.findViewById(R.id.et_sure_password)).setText("abc12345");
        register.findViewById(R.id.tv_next).performClick();
        // The code_error toast comes only after the final submit, which shows the code is checked
        // together with the password and not on "next".
        Screens.waitFor(() -> register.getString(R.string.code_error).equals(ShadowToast.getTextOfLatestToast()));

        // tv_back returns to step 1, where etCode still holds the wrong text; the right code
        // replaces it and the passwords are typed again before the second submit.
        register.findViewById(R.id.tv_back).performClick();
        etCode.setText(code);
        register.findViewById(R.id.tv_next).performClick();
        ((EditText) register.findViewById(R.id.et_password)).setText("abc12345");
        ((EditText) register.findViewById(R.id.et_sure_password)).setText("abc12345");
        register.findViewById(R.id.tv_next).performClick();
        // Once isOnline reads "online" the login is stored, and the phone number and an issetpwd
        // of "0" are expected beside it.
        Screens.waitFor(() -> "online".equals(SharedUtils.getStringPrefs(register, "isOnline", "")));
        assertEquals("13900000009", SharedUtils.getStringPrefs(register, "mobile", ""));
        assertEquals("0", SharedUtils.getStringPrefs(register, "issetpwd", ""));
        // Two seconds of looper time pass so that a finish posted with a delay can run; without
        // this, isFinishing would still be false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(register.isFinishing());

        // back on the login screen: it opens "complete my profile"; the user centre shows the new account
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        Screens.waitForText(centre.getWindow().getDecorView(), "慧生活0009");
        Intent next = shadowOf(login).getNextStartedActivity();
        FinishUserDataActivity finish = Robolectric.buildActivity(FinishUserDataActivity.class, next).setup().get();

        // the avatar, sex and community choices show a picture and words to tap
        assertTrue(Screens.texts(finish.getWindow().getDecorView()).containsAll(Arrays.asList("上传头像", "选择性别", "选择小区")));
        // Before any photo is picked, the avatar view already holds a drawable, yet tv_finish
        // refuses with a prompt to upload one.
        assertNotNull(((ImageView) finish.findViewById(R.id.civ_photo)).getDrawable());
        finish.findViewById(R.id.tv_finish).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        // the avatar: a photo picked from the gallery goes up as a multipart upload
        finish.findViewById(R.id.civ_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(finish).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Accounts.galleryPhoto gives a Uri for a one-colour picture, and RESULT_OK delivers it as
        // a picker would.
        Uri uri = Accounts.galleryPhoto(finish, Color.rgb(60, 140, 220));
        shadowOf(finish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Screens.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar preference holds the uploaded picture's URL; fetching it confirms the server
        // stored a non-empty JPEG.
        String avatar = SharedUtils.getStringPrefs(finish, "avatar", "");
        HttpURLConnection picture = (HttpURLConnection) new URL(avatar).openConnection();
        assertEquals("image/jpeg", picture.getContentType());
        assertTrue(picture.getInputStream().readAllBytes().length > 0);

        ((EditText) finish.findViewById(R.id.et_name)).setText("王小慧");
        finish.findViewById(R.id.rl_choose_sex).performClick();
        // clickInDialog taps tv_woman in the newest dialog and idles the looper, so the choice has
        // reached tv_sex when it is read.
        Screens.clickInDialog(R.id.tv_woman);
        assertEquals("女", ((TextView) finish.findViewById(R.id.tv_sex)).getText().toString());
        finish.findViewById(R.id.rl_choose_address).performClick();
        Accounts.pickCommunity(finish, "嘉绿苑");
        assertEquals("浙江省杭州市西湖区嘉绿苑", ((TextView) finish.findViewById(R.id.tv_address)).getText().toString());

        finish.findViewById(R.id.tv_finish).performClick();
        // The screen finishes only after the server replies, so isFinishing is polled; the centre
        // then shows the chosen name in place of the default one.
        Screens.waitFor(finish::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Screens.waitForText(centre.getWindow().getDecorView(), "王小慧");
    }
}
