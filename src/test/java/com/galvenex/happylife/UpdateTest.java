package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.activity.main.StartActivity;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.upgrade.DownloadService;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** A newer version on the server offers the update, and the download fetches its package: newest, Gen2 and Gen1 paths. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Holds what StandIn.restart returned when the newer version was installed, and sameVersion
     * passes it back to StandIn.restart.
     */
    private static String data;

    /** The data file with one more version, 3.2.6 (code 26), than this app's 3.2.5. */
    @BeforeClass
    public static void newerVersion() throws IOException {
        // The lambda appends one entry to the versions array of standin-update.json's content. Its
        // app_name and version_name later appear joined in the newest-path dialog title, and its
        // update_count text is the release note that every path's dialog must show.
        data = StandIn.restart(StandIn.changed("standin-update.json", content -> {
            JsonObject v = new JsonObject();
            v.addProperty("version_code", "26");
            v.addProperty("version_name", "3.2.6");
            v.addProperty("app_name", "快乐生活");
            v.addProperty("update_count", "1. 社区团购上线\n2. 修复已知问题");
            v.addProperty("version_add", "https://app.example/apk/happylife-3.2.6.apk");
            content.getAsJsonArray("versions").add(v);
        }));
    }

    @AfterClass
    public static void sameVersion() {
        // APKUtils keeps the first offer it is given for the process's life: a later test's app starts anew
        org.robolectric.util.ReflectionHelpers.setStaticField(com.galvenex.happylife.http.APKUtils.class, "apkUtils", null);
        StandIn.restart(data);
    }

    private DownloadService service;

    /**
     * The system binds DownloadService: its binder is handed to whoever binds it. (FileProvider
     * keeps the roots it found in a static cache; each test here has other directories.)
     */
    @Before
    public void downloadService() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate. Registering the binder from
        // onBind(null) for this component makes the app's bindService receive this instance, so
        // the tests can look for update.apk under this service's external cache directory.
        service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    /** The installer's intent the app starts at last (from any context), or null. */
    private static Intent installer() {
        // getNextStartedActivity removes each intent as it reads it, so intents for other screens
        // that were started meanwhile are dropped here. Null comes back once the queue is empty,
        // and that makes the callers' waitFor poll again.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** The version a downloaded package is of. */
    private static String versionOf(File apk) throws IOException {
        // The package is read as a zip archive. If there is no version.txt entry, getEntry returns
        // null and getInputStream throws, so such a package fails here instead of yielding a
        // version.
        try (ZipFile zip = new ZipFile(apk); InputStream in = zip.getInputStream(zip.getEntry("version.txt"))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The shown dialog (of any kind; others may come and go meanwhile) that shows the text. */
    static View dialogWith(String text) {
        // A one-element array lets the polling lambda hand the matching decor view back, because a
        // lambda cannot assign a local variable.
        View[] found = new View[1];
        Screens.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // getShownDialogs still lists dialogs that were dismissed, so isShowing keeps only
                // open ones. The text must equal one whole entry of Screens.texts, not just a part
                // of it.
                if (d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = d.getWindow().getDecorView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void clickText(View root, String text) {
        // Walks the whole view tree depth-first and does not stop at a match, so every TextView
        // whose text equals the given text exactly gets clicked.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void newestVersionUpdatesThroughTheDownloadService() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The newest path's offer title is the app name followed directly by the version name from
        // the appended entry.
        View dialog = dialogWith("快乐生活3.2.6");
        assertTrue(Screens.texts(dialog).contains("1. 社区团购上线\n2. 修复已知问题"));
        dialog.findViewById(R.id.rb_download).performClick();
        Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps the installer intent that ended the wait, so it
        // can be checked afterwards.
        Screens.waitFor(() -> (install[0] = installer()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The newest path saves the package as update.apk in the bound service's external cache
        // directory.
        assertEquals("3.2.6", versionOf(new File(service.getExternalCacheDir(), "update.apk")));
    }

    @Test
    public void gen2StartUpdatesWithApkUtils() throws Exception {
        // The Gen2 path writes to external storage, so it must be reported as mounted before the
        // start screen checks for updates.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(StartActivity.class).setup();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        assertEquals("1. 社区团购上线\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        Screens.waitFor(() -> (install[0] = installer()) != null);
        File apk = new File(install[0].getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "updateApkFile"), apk.getParentFile());
        assertEquals("3.2.6", versionOf(apk));
        // After it starts the installer, the Gen2 path kills its own process, and ShadowProcess
        // records the pid it was given.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void gen1MainUpdatesThroughCheckUpdate() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        View dialog = dialogWith("版本更新");
        assertTrue(Screens.texts(dialog).contains("1. 社区团购上线\n2. 修复已知问题"));
        // The Gen1 dialog's confirm button is found by its label rather than by an id.
        clickText(dialog, "好的，更新");
        Intent[] install = new Intent[1];
        Screens.waitFor(() -> (install[0] = installer()) != null);
        assertEquals("3.2.6", versionOf(new File(service.getExternalCacheDir(), "update.apk")));
    }
}
