/*
 * Tests WebloadActivity's JavaScript bridge as a page script would use it. The activity is built
 * with a page address, and the test checks that its WebView loaded that address. It then calls the
 * bridge object registered under "Android" directly: first showToast, then turnPhoto twice. The
 * first photo request is cancelled, and the second is answered by Gen1.pickPhoto. The photo comes
 * back as a Base64 string that the test decodes into a bitmap and checks.
 */
package com.galvenex.happylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.webkit.WebView;

import com.galvenex.happylife.main.activity.WebloadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A web page whose script asks the app (bridge "Android") for a photo as Base64. */
@RunWith(RobolectricTestRunner.class)
public class WebloadTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void pageGetsAPhotoAsBase64() throws Exception {
        String url = "https://web.happylife.example/health.html";
        // The address travels in the "url" extra. setup() takes the activity through create, start
        // and resume, so the WebView has already been told to load the page by the next lines.
        WebloadActivity page = Robolectric.buildActivity(WebloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebloadActivity.class).putExtra("url", url)).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView shadow returns the object added under the name "Android", which is
        // the one the page script reaches.
        WebloadActivity.JsBridge android = (WebloadActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android");

        android.showToast("正在上传");
        assertEquals("正在上传", ShadowToast.getTextOfLatestToast());

        // the chooser left without a photo: still nothing to give
        android.turnPhoto();
        // turnPhoto must have started an activity for result. If it started none, this returns
        // null and the next line fails.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled result with no data must leave the bridge's image as the empty string rather
        // than null.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", android.getImageBase64());

        android.turnPhoto();
        Gen1.pickPhoto(page, Color.MAGENTA);
        // The test polls instead of reading once, so the string may be filled only some time after
        // pickPhoto returns.
        Screens.waitFor(() -> !android.getImageBase64().isEmpty());
        byte[] jpeg = Base64.decode(android.getImageBase64(), Base64.NO_WRAP);
        // decodeByteArray gives null for bytes that are not an image, so a bad string fails at
        // getWidth.
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(400, photo.getWidth());
        assertTrue(Gen1.isColour(photo, Color.MAGENTA));
    }
}
