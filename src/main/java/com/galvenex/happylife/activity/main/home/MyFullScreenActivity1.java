/*
 * Plays the video named by the "path" intent extra full screen, using a MediaPlayer drawn onto a
 * SurfaceView. Setup runs in init: views are looked up, listeners attached, then setView builds
 * the player and shows a buffering dialog. Once the surface exists the player loads the source
 * asynchronously; onPrepared starts playback, sends the duration to the handler for the seek bar,
 * and starts two looping runnables. seekerbarrun polls the position every second, and runnable
 * shows or hides the overlay controls based on the shared isshow and showstate flags. Volume keys
 * and the voice button change the music stream volume, and the back key or back button stop both
 * runnables and finish.
 */
package com.galvenex.happylife.activity.main.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.TimeUtil;

import java.io.IOException;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Handles clicks for the back, play/pause and voice buttons through one onClick switch on view id.
 */
public class MyFullScreenActivity1 extends MyBassActivity implements View.OnClickListener {
    private SurfaceView surfaceView;
    /**
     * Created in setView and released and nulled in onDestroy, so its callbacks assume the
     * activity is still alive.
     */
    private MediaPlayer mediaPlayer;//创建 一个媒体播放器
    RelativeLayout backbtn;
    ImageView video_item_play_img, videoview_voice_icon;
    RelativeLayout video_item_play_btn, voice_btn;
    TextView seek_time_tv1, seek_time_tv2;
    DiscreteSeekBar video_seekerbar;
    LinearLayout playing_lay;
    AudioManager audioManager;
    // 当前手机音量//
    private int mCurrentVolume;
    private String uri = "";//创建 一个 URI 封装信息
    /**
     * Read by runnable: true makes its next run show the overlay, false makes it hide the overlay.
     */
    boolean isshow = false;
    /**
     * Set to 1 by a touch while the player is playing, which makes runnable show the pause icon
     * and schedule a hide 3 s later; 0 leaves the overlay up with the play icon.
     */
    private int showstate = 0;//0 播放  1 暂停


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        this.setContentView(R.layout.activity_fullsreen1);

        // Order matters: the listeners and setView dereference the views that initView looks up.
        initView();
        initOnclick();
        setView();
    }

    /**
     * <p>Title: initView</p>
     * <p>Description: 初始化控件</p>
     */
    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        backbtn = (RelativeLayout) findViewById(R.id.backBnt);
        video_item_play_btn = (RelativeLayout) findViewById(R.id.video_item_play_btn);
        video_item_play_img = (ImageView) findViewById(R.id.video_item_play_img);
        voice_btn = (RelativeLayout) findViewById(R.id.voice_btn);
        videoview_voice_icon = (ImageView) findViewById(R.id.videoview_voice_icon);
        seek_time_tv1 = (TextView) findViewById(R.id.seek_time_tv1);
        seek_time_tv2 = (TextView) findViewById(R.id.seek_time_tv2);
        video_seekerbar = (DiscreteSeekBar) findViewById(R.id.video_seekerbar);
        playing_lay = (LinearLayout) findViewById(R.id.playing_lay);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setVoice();
    }

    /**
     * Caches the music stream volume in mCurrentVolume, which the voice button later uses to
     * decide which way to switch; only a volume of exactly 0 shows the muted icon.
     */
    private void setVoice() {
        //获取当前手机音量//
        mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger.e("xxxxxx---", mCurrentVolume + "---0");
        if (mCurrentVolume == 0) {
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_novoice);
            videoview_voice_icon.setImageBitmap(bd.getBitmap());
        } else {
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_voice);
            videoview_voice_icon.setImageBitmap(bd.getBitmap());
        }
    }

    private void initOnclick() {
        backbtn.setOnClickListener(this);
        voice_btn.setOnClickListener(this);
        video_item_play_btn.setOnClickListener(this);

        video_seekerbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Seeking happens only when the thumb is released, not while dragging; the value
                // is in milliseconds because the bar's max is the player's duration.
                int value = seekBar.getProgress();
                mediaPlayer.seekTo(value);
            }
        });
    }


    private void setView() {

        // The data source is parsed from this string later, in surfaceCreated, not here.
        uri = getIntent().getStringExtra("path");
        mediaPlayer = new MediaPlayer();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();//得到 surfaceHooler的实例
        //打开加载等待插件
        CommonHelper.showProgress(this, "正在缓冲");
        //1.媒体源准备完成后开始播放
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                // The duration is handed to the handler as message 0, which sets the seek bar max
                // and the total time text.
                int maxs = mediaPlayer.getDuration();
                Message message = new Message();
                message.what = 0;
                message.obj = maxs;
                handler.sendMessage(message);
                CommonHelper.closeProgress();
                // Position polling starts one second after playback begins and then reposts
                // itself.
                handler.postDelayed(seekerbarrun, 1000);
                isshow = false;
                // Controls start hidden; this run sees isshow false and hides the overlay after 3
                // s.
                handler.postDelayed(runnable, 3000);
            }
        });

        //2.绑定相应的 SurfaceHolder.Callback监听
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // reset returns the player to the idle state so setDataSource is legal again when
                // the surface is recreated; playback then restarts from the start once prepared.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDisplay(holder);
                    mediaPlayer.setDataSource(MyFullScreenActivity1.this, Uri.parse(uri));//把我们的媒体源-传递给 mediaPlayer
                    mediaPlayer.prepareAsync();//开始 加载

                } catch (IOException e) {
                    // On failure onPrepared never runs, so the buffering dialog is closed and the
                    // user is told the video could not be loaded.
                    e.printStackTrace();
                    CommonHelper.closeProgress();
                    Toast.makeText(MyFullScreenActivity1.this, "视频加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // 播放器释放后不再刷新进度
                handler.removeCallbacks(runnable);
                // Both runnables are removed before reset so seekerbarrun cannot query a
                // reset player.
                handler.removeCallbacks(seekerbarrun);
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
            }
        });

        // Only ACTION_DOWN is handled; returning true consumes the whole gesture so later events
        // keep coming to this listener.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isshow = true;
                        showstate = mediaPlayer.isPlaying() ? 1 : 0;
                        handler.removeCallbacks(runnable);
                        // Any pending hide is cancelled and the overlay is shown after 100 ms.
                        handler.postDelayed(runnable, 100);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps a second call from touching a player already released.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static final int RINGER_MODE_SILENT = 0;
    public static final int RINGER_MODE_VIBRATE = 1;
    public static final int RINGER_MODE_NORMAL = 2;
    private int thesilentg;


    /**
     * Volume keys and back are consumed by returning true; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: // volume up
                // 第一个参数固定为AudioManager.STREAM_MUSIC
                // 第二个参数为1（调高），-1（调低）
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
                // Refreshing reads the new volume so the icon and mCurrentVolume match what the
                // key just did.
                setVoice();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: // volume down
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
                setVoice();
                break;
            case KeyEvent.KEYCODE_BACK: {
                // Both runnables are removed before finishing so neither runs on the closing
                // activity.
                handler.removeCallbacks(runnable);
                handler.removeCallbacks(seekerbarrun);
                finish();
                break;
            }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void silentSwitchOn() {
        // Sets the music stream to index 8, playing the system feedback sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, AudioManager.FLAG_PLAY_SOUND);
    }

    private void silentSwitchOff() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
    }


    /**
     * Created as a field of the activity, so it is bound to the main looper and its messages
     * update views on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The obj is the boxed Integer duration sent from onPrepared.
                    int max = (int) msg.obj;
                    video_seekerbar.setMax(max);
                    seek_time_tv2.setText(TimeUtil.stringForTime(max));
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                    video_item_play_img.setImageBitmap(bd.getBitmap());
                    break;
            }
        }
    };


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: a touch while playing sets isshow true and showstate 1, so the overlay
            // shows with the pause icon, isshow turns false and 3 s later this runs again and
            // hides it.
            if (isshow) {
                video_item_play_btn.setVisibility(View.VISIBLE);
                playing_lay.setVisibility(View.VISIBLE);
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
                video_item_play_img.setImageBitmap(bd.getBitmap());
                // With showstate 0 no hide is scheduled, so the overlay stays up with the play
                // icon until a click or touch changes it.
                if (showstate == 1) {
                    BitmapDrawable bd1 = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                    video_item_play_img.setImageBitmap(bd1.getBitmap());
                    isshow = false;
                    handler.postDelayed(runnable, 3000);
                }
            } else {
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                video_item_play_img.setImageBitmap(bd.getBitmap());
                video_item_play_btn.setVisibility(View.GONE);
                playing_lay.setVisibility(View.GONE);
            }


        }
    };

    /**
     * <p>Title: seekerbarrun</p>
     * <p>Description: 进度条控制</p>
     */
    Runnable seekerbarrun = new Runnable() {
        @Override
        public void run() {
            // Position and duration are read on the UI thread each tick and pushed to the seek bar
            // and elapsed time text.
            String time = TimeUtil.stringForTime(mediaPlayer.getCurrentPosition());//显示的时间
            int progress = mediaPlayer.getCurrentPosition();//进度
            int duration = mediaPlayer.getDuration();//总时间
            video_seekerbar.setProgress(progress);
            seek_time_tv1.setText(time);
            Log.e("zxxx-------------", progress + "---" + time);
            // Example: with a 60000 ms duration a position of 59000 reposts this in one second; at
            // 60000 polling stops and the overlay is shown 100 ms later with the play icon.
            if (progress < duration) {
                handler.postDelayed(seekerbarrun, 1000);
            } else {
                handler.removeCallbacks(seekerbarrun);
                isshow = true;
                showstate = 0;
                handler.postDelayed(runnable, 100);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                handler.removeCallbacks(runnable);
                handler.removeCallbacks(seekerbarrun);
                finish();
                break;

            case R.id.video_item_play_btn:
                // Pausing stops both loops, then shows the overlay in 100 ms with showstate 0 so
                // it stays visible.
                if (mediaPlayer.isPlaying()) {
                    handler.removeCallbacks(runnable);
                    handler.removeCallbacks(seekerbarrun);
                    mediaPlayer.pause();
                    isshow = true;
                    showstate = 0;
                    handler.postDelayed(runnable, 100);
                } else {
                    // Resuming shows the pause icon right away, hides the overlay after 2 s and
                    // restarts position polling after 1 s.
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                    video_item_play_img.setImageBitmap(bd.getBitmap());
                    mediaPlayer.start();
                    isshow = false;
                    handler.postDelayed(runnable, 2000);
                    handler.postDelayed(seekerbarrun, 1000);
                }

                break;

            case R.id.voice_btn:
                // Uses the volume cached by the last setVoice call: 0 switches the stream to 8,
                // anything else switches it to 0.
                if (mCurrentVolume == 0) {
                    silentSwitchOn();
                } else {
                    silentSwitchOff();
                }
                setVoice();
                break;
        }
    }
}
