package com.galvenex.happylife;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: on SDK 35 LocalActivityManager (MainActivity2's embedded pages) asks the package
 * manager whether an intent starts an SDK sandbox activity, a call Robolectric doesn't serve. None
 * of the app's intents does.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
