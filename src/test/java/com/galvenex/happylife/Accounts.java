package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.anewproject.activity.login.LoginActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.ChooseMyAreaActivity3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Steps the account tests share: the user centre tab, logging in there, SMS codes, picking a community. */
public class Accounts {

    /** Opens MainActivity2's user centre tab and returns its page. */
    static Activity userCentre(MainActivity2 main) {
        main.findViewById(R.id.lay_personal).performClick();
        LocalActivityManager pages = ReflectionHelpers.getField(main, "manager");
        return pages.getActivity("QualityActivity5");
    }

    /** Logs in from the user centre (its ll_login opens the login screen) and waits for the header. */
    static void logIn(MainActivity2 main, Activity centre, String mobile, String password) {
        centre.findViewById(R.id.ll_login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        Screens.waitFor(login::isFinishing);
        Screens.waitForText(centre.getWindow().getDecorView(), mobile);
    }

    /** The code of the newest SMS of the type to the mobile in the stand-in's outbox. */
    static String smsCode(String mobile, String type) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("target/sms-outbox.txt"), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = Pattern.compile(mobile + " " + type + " .*验证码是(\\d{6})").matcher(lines.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no SMS to " + mobile);
    }

    /** Another code of the same length: a mistyped one. */
    static String mistyped(String code) {
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    /**
     * Goes through the community picker the activity opened for result 2000: the device's fix, the
     * communities around it from the stand-in's map search, a tap on the named one.
     */
    static Intent pickCommunity(Activity from, String name) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ChooseMyAreaActivity3.class.getName(), started.intent.getComponent().getClassName());
        ChooseMyAreaActivity3 picker = Robolectric.buildActivity(ChooseMyAreaActivity3.class, started.intent).setup().get();
        ShadowAMapLocationClient.locateInXihu();
        tapRow(picker, name);
        assertEquals(2000, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(from).receiveResult(started.intent, 2000, result);
        return result;
    }

    /**
     * A photo the gallery app hands out: its content Uri, whose provider answers the file path
     * (column _data) and the picture.
     */
    static Uri galleryPhoto(Context context, int colour) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo" + colour + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://com.android.gallery3d.provider/picasa/item/" + file.getName().hashCode());
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{file.getPath()}});
        shadowOf(context.getContentResolver()).setCursor(uri, row);
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    /** What a crop tool does: a square picture written to the file of the media store row it was given. */
    static void cropTo(Context context, Uri output) throws IOException {
        String path;
        try (Cursor row = context.getContentResolver().query(output, null, null, null, null)) {
            row.moveToFirst();
            path = row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Names of the rows of the picker's list. */
    static List<String> rows(Activity picker) {
        ListView list = picker.findViewById(R.id.nearby_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("shop_name").toString());
        }
        return names;
    }

    /** Waits for the row of the picker's list that shows the name, and taps it (scrolled to). */
    static void tapRow(Activity picker, String name) {
        Screens.waitFor(() -> rows(picker).contains(name));
        ListView list = picker.findViewById(R.id.nearby_list);
        list.getAdapter().getView(rows(picker).indexOf(name), null, list).performClick();
    }
}
