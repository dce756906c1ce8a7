/*
 * Plays a video full screen: onCreate inflates the layout and keeps the launching intent, then
 * initView turns that intent's "path" extra into a URI, attaches a media controller and starts
 * playback at once. When configuration changes reach onConfigurationChanged, it only shows a short
 * toast and leaves the player untouched.
 */
package com.galvenex.happylife.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.MediaController;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.view.CosVideoView;

public class FullScreenActivity extends Activity {

    CosVideoView videoView1;
    MediaController mediaController;
    private int video_duration;
    Intent data;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);
        videoView1 = (CosVideoView) findViewById(R.id.videoView1);
        // The intent must be stored before initView runs, since initView reads its extra.
        data = this.getIntent();
        initView();
    }


    private void initView() {
        mediaController = new MediaController(this);
        String urlpath=data.getStringExtra("path");
        // Uri.parse rejects a null string, so the launching intent must supply a "path" extra.
        Uri uri = Uri.parse(urlpath);
        videoView1.setMediaController(mediaController);
        videoView1.setVideoURI(uri);
        videoView1.start();
        videoView1.requestFocus();
    }

    // Shows a hint depending on the new screen orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait match neither branch and show nothing.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "------加入横屏要处理的代码", Toast.LENGTH_SHORT).show();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "------加入竖屏要处理的代码", Toast.LENGTH_SHORT).show();
        }
    }

}
