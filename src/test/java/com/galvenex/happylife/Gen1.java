package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.main.activity.ChoosePhotoActivity;
import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.utils.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Steps the tests of the oldest version (SplashActivity -> MainActivity) share. */
public class Gen1 {

    /** MainActivity on the tab of the given tag (home, shequ, scan, msg, me) and its page. */
    static Fragment tab(MainActivity main, String tag) {
        android.support.v4.app.FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(tag);
        Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Logs in on the login screen the "我" tab opens (activity.login.LoginActivity, which writes token, id, phone, islogin). */
    static void logIn(MainActivity main, String mobile, String password) {
        View me = tab(main, "me").getView();
        me.findViewById(R.id.tv_nickname).performClick();
        logIn(next(main, LoginActivity.class), mobile, password);
    }

    static void logIn(Intent intent, String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.nameedittext)).setText(mobile);
        ((EditText) login.findViewById(R.id.passwordedittext)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        Screens.waitFor(login::isFinishing);
        assertEquals(mobile, Prefs.getString("phone", ""));
    }

    /** The next screen the activity started, passing over the system's (asking for a permission); or null. */
    static Intent started(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The next screen the activity started, which must be of the class. */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the activity to start the screen of the class. */
    static Intent awaitNext(Activity from, Class<?> screen) {
        Intent[] intent = new Intent[1];
        Screens.waitFor(() -> (intent[0] = started(from)) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    /**
     * Answers the photo chooser the activity opened for result: the gallery's photo of the colour
     * (Accounts.galleryPhoto) is picked there, and its result handed back.
     */
    static void pickPhoto(Activity from, int colour) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), asked.intent.getComponent().getClassName());
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, asked.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(chooser).getNextStartedActivityForResult();
        Uri photo = Accounts.galleryPhoto(chooser, colour);
        shadowOf(chooser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(from).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The picture an ImageView shows, or null. */
    static Bitmap shown(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Whether the middle of the picture is (about: it went through JPEG) the colour. */
    static boolean isColour(Bitmap picture, int colour) {
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        return Math.abs(Color.red(middle) - Color.red(colour)) < 40 && Math.abs(Color.green(middle) - Color.green(colour)) < 40
                && Math.abs(Color.blue(middle) - Color.blue(colour)) < 40;
    }

    /** The shown view under root whose text is the given one. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
