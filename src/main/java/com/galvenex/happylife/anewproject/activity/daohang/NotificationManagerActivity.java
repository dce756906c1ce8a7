/*
 * Screen that leads the user to this app's notification settings. Its open button builds the
 * settings intent that suits the Android version, starts it and closes the screen. Its back button
 * just closes the screen.
 */
package com.galvenex.happylife.anewproject.activity.daohang;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import org.xutils.view.annotation.ContentView;

/**
 * Shown when the app's notifications are switched off: asks the user to switch them on and opens
 * the system notification settings of this app. Back closes it.
 */
@ContentView(R.layout.activity_notification_3_2)
public class NotificationManagerActivity extends MyBassActivity implements View.OnClickListener {
    private TextView tvBack, tvTitle, tvOpen;

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Sets the status bar mode for this screen through NavigationSetUtil.
        NavigationSetUtil.setStatusBarMode(this, true);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvOpen = (TextView) findViewById(R.id.tv_open);
        tvTitle.setText("通知管理");
        tvBack.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_open:
                Intent intent;
                // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE exists only from Android
                // 8.0 (API 26).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else {
                    // Older versions open the app details page instead, chosen by the "package:"
                    // URI of this package.
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                }
                startActivity(intent);
                // The screen closes once settings are open, so going back from settings does not
                // return here.
                finish();
                break;
        }
    }
}
