/*
 * Plays the video named by the intent's "path" extra, with media controls, inside a container made
 * as tall as the screen is wide. onCreate binds the views and the back button and stores the
 * intent before calling initView, which reads the extra and starts playback.
 */
package com.galvenex.happylife.activity.main.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.galvenex.happylife.R;
import com.galvenex.happylife.view.CosVideoView;

import java.util.HashMap;

/*
播放视频
 */
public class MyFullScreenActivity extends Activity implements View.OnClickListener{


	private String TAG = "FullScreenActivity";
	/**
	 * Stored so initView can read the "path" extra after onCreate assigns it.
	 */
	Intent dataIntent;
	
	CosVideoView videoView1;
	MediaController mediaController;

	LinearLayout myvideo_lay;
	RelativeLayout backBnt;
	//图片Url
	String imgurl = "";
	/**
	 * Frame captured by runnable; it stays null if extraction fails.
	 */
	Bitmap bitmap = null;
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		videoView1 = (CosVideoView) findViewById(R.id.videoView1);
		myvideo_lay= (LinearLayout) findViewById(R.id.myvideo_lay);

		backBnt= (RelativeLayout) findViewById(R.id.backBnt);
		backBnt.setOnClickListener(this);


		dataIntent = getIntent();


		initView();
	}

	/**
	 * 获取截屏
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reads one frame from imgurl, releasing the retriever in finally even if reading
			// fails, then posts imgrun after 100 ms.
			MediaMetadataRetriever media = new MediaMetadataRetriever();

			try {
				media.setDataSource(imgurl,new HashMap<String, String>());
				bitmap = media.getFrameAtTime();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					media.release();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			handler.postDelayed(imgrun, 100);
		}
	};

	Runnable imgrun = new Runnable() {
		@Override
		public void run() {
		}
	};

	private void initView() {
		WindowManager  wm = this.getWindowManager();
		// Screen width in pixels, used as the container height so the video area is square.
		int wight = wm.getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams params = myvideo_lay.getLayoutParams();
		params.height = wight;
		myvideo_lay.setLayoutParams(params);


		// Attached below, the controller provides play, pause and seek controls for the video
		// view.
		mediaController = new MediaController(this);
        String urlpath=dataIntent.getStringExtra("path");

        // The extra is parsed as given into a Uri for setVideoURI.
        Uri uri = Uri.parse(urlpath);

		videoView1.setMediaController(mediaController);

		videoView1.setVideoURI(uri);

		videoView1.start();
		videoView1.requestFocus();


	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, "onRestoreInstanceState--->");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button just finishes the activity.
		case R.id.backBnt:
			finish();
			break;

		}
	}
}
