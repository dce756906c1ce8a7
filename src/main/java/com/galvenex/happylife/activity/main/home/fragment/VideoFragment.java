/*
 * Shows a vertical list of ten video rows, each with a cover image and a play button, and plays at
 * most one row at a time inside its own VideoView. initView fills mlist and then builds one row
 * per entry. A tap on a row's button posts a message to handler, which calls playVideo. playVideo
 * tracks the active row through playpostion and myitemViewHonder. Tapping that row again toggles
 * pause and resume, while tapping a different row first stops the old one with type -1 and then
 * loads and starts the new one. Two runnables on videohandler refresh the seek bar once a second
 * and hide the play button about three seconds after it was shown.
 */
package com.galvenex.happylife.activity.main.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.home.VideoAdapter;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Built through getInstance, which passes a context in; when the system re-creates the fragment
 * through the empty constructor, context is null until initView falls back to getActivity().
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends BaseFragment {

    private final static int SUCCESSCODE = 1555;

    /**
     * Holds one wrapper LinearLayout per mlist entry, added in list order, so child i is the row
     * for item i; playVideo depends on this when it calls getChildAt(position).
     */
    LinearLayout video_recyclerview;

    RefreshLayout refreshLayout;

    VideoAdapter adapter;
    /**
     * Each map holds a "videopath" key, parsed as the video URI, and a "pic" key, the cover image
     * URL; an empty "pic" skips image loading.
     */
    List<Map<String, String>> mlist;
    MediaController mediaController;
    /**
     * Chooses which voice icon playVideo shows; only the silent switch methods change it.
     */
    boolean isCanVoice = true;

    /**
     * Button clicks go through this handler, so playVideo runs as a separate message after the
     * click listener returns; what 0 carries the row index in arg1 and passes type 0, which
     * selects the start or toggle path.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    int position = msg.arg1;
                    playVideo(position,0);
                    break;
            }
        }
    };

    /**
     * Shared by run and runimg; removeCallbacks is always called with a specific runnable, so
     * cancelling one leaves the other pending.
     */
    private Handler videohandler = new Handler();
    /**
     * Reads myitemViewHonder on every tick, so it follows whichever row was started last, then
     * reposts itself every 1000 ms until pause, stop, completion or onDestroy removes it.
     */
    private Runnable run = new Runnable() {
        int duration;
        int currentPosition;
        int buffer;

        @SuppressLint("LongLogTag")
        @Override
        public void run() {
            // Position and seek bar are both in milliseconds, because onPrepared sets the bar's
            // max to getDuration(); at 65000 ms the bar gets progress 65000 and the label gets the
            // text TimeUtil produces for that value.
            String time =TimeUtil.stringForTime(myitemViewHonder.video_item_videoview.getCurrentPosition());
            int progress = myitemViewHonder.video_item_videoview.getCurrentPosition();
            myitemViewHonder.video_seekerbar.setProgress(progress);
            myitemViewHonder.seek_time_tv1.setText(time);

            Log.e("getCurrentPosition-------------",progress+"---"+time);
            buffer = myitemViewHonder.video_item_videoview.getBufferPercentage();
            videohandler.postDelayed(run, 1000);
        }

    };

    /**
     * Set to 1 when the play button should stay visible for another full delay; runimg clears it
     * to 0 on its first pass.
     */
    private int playimgisshwo = 0;
    /**
     * Hides the play button in two passes. Posted with delay 0 while the flag is 1, it clears the
     * flag and reposts itself for 3000 ms. On that second run the flag is 0, so the button is
     * hidden, about three seconds after it was shown.
     */
    private Runnable runimg = new Runnable() {
        int duration;
        int currentPosition;
        int buffer;

        @SuppressLint("LongLogTag")
        @Override
        public void run() {
            if(playimgisshwo == 1){
                playimgisshwo = 0;
                videohandler.postDelayed(runimg, 3000);
            }else{
                myitemViewHonder.video_item_play_btn.setVisibility(View.GONE);
            }

        }

    };

    /**
     * -1 means no row has been started yet; otherwise it is the index of the row last started,
     * which stays set across pause and stop.
     */
    int playpostion = -1;
    /**
     * Stores the playback position in milliseconds at the moment of a pause.
     */
    int playseekto;

    Context context;

    @SuppressLint("ValidFragment")
    public VideoFragment() {
    }

    private VideoFragment(Context context){
        this.context = context;
    }

    public static final BaseFragment getInstance(Context context){
        BaseFragment fragment = new VideoFragment(context);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * mlist must be filled before setRecyclerview, because the row loop is bounded by
     * mlist.size().
     */
    @Override
    protected void initView() {
        if (context == null) {
            context = getActivity();
        }

        mediaController = new MediaController(context);
        video_recyclerview = findView(R.id.video_recyclerview);
        mlist = new ArrayList<>();
        getfragme();
        setRecyclerview();

        permissiongen();
    }

    /**
     * The cast requires context to be an Activity, and PermissionGen delivers the result to the
     * annotated methods that use SUCCESSCODE.
     */
    private void permissiongen() {

        PermissionGen.with((Activity) context)
                .addRequestCode(SUCCESSCODE)
                .permissions(
                        Manifest.permission.ACCESS_NOTIFICATION_POLICY)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = SUCCESSCODE)
    public void doSomething() {
    }

    /**
     * Runs when the user denies the request and shows a short toast asking them to grant it again.
     */
    @PermissionFail(requestCode = SUCCESSCODE)
    public void doFailSomething() {
        Toast.makeText(context,"获取权限失败，请重新获取",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initData() {

    }

    /**
     * Adds ten entries that share the same video and cover URLs, so every row plays the same clip.
     */
    private void getfragme(){
        for(int i = 0;i<10;i++){
            Map<String,String> itemmap = new HashMap<>();
            itemmap.put("videopath","http://dn-chunyu.qbox.me/fwb/static/images/home/video/video_aboutCY_A.mp4");
            itemmap.put("pic","https://avatar.example/user_avatar.jpg");
            mlist.add(itemmap);
        }
    }

    /**
     * Starts from the current child count, so calling this again appends rows only for entries not
     * yet shown; with 10 children and 10 entries it adds nothing.
     */
    private void setRecyclerview(){
        int count = video_recyclerview.getChildCount();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        for(int i = count; i<mlist.size();i++){
            LinearLayout lay1 = new LinearLayout(context);
            lay1.addView(getItemView(i));
            video_recyclerview.addView(lay1,layoutParams);
        }
    }

    /**
     * Each new row starts collapsed, with the cover layout shown and the player layouts hidden;
     * the click listener captures position, so each row always asks for its own index.
     */
    private View getItemView(final int position){
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_lay,null);
        ItemViewHonder honder = new ItemViewHonder();
        honder.video_lay1 = view.findViewById(R.id.video_lay1);
        honder.video_lay2 = view.findViewById(R.id.video_lay2);
        honder.video_item_videoview = view.findViewById(R.id.video_item_videoview);
        honder.video_item_play_btn = view.findViewById(R.id.video_item_play_btn);
        honder.video_item_play_img = view.findViewById(R.id.video_item_play_img);
        honder.video_imgview = view.findViewById(R.id.video_imgview);
        honder.playing_lay = view.findViewById(R.id.playing_lay);
        honder.video_seekerbar = view.findViewById(R.id.video_seekerbar);
        Map<String,String> itemmap = mlist.get(position);

        honder.video_lay1.setVisibility(View.GONE);
        honder.video_lay2.setVisibility(View.VISIBLE);
        honder.playing_lay.setVisibility(View.GONE);
       if(!itemmap.get("pic").equals("")) ImageLoader.getInstance().displayImage(itemmap.get("pic"),honder.video_imgview);

        honder.video_item_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
        return view;
    }

    /**
     * A type of -1 stops the given row and restores its cover. Any other type either toggles pause
     * and resume on the active row or starts a new row. Views are looked up again under the row
     * each time, so this relies on the row layout created by getItemView.
     */
    private void playVideo(final int position, int type){
        View view = video_recyclerview.getChildAt(position);
        final ItemViewHonder honder = new ItemViewHonder();
        honder.video_lay1 = view.findViewById(R.id.video_lay1);
        honder.video_lay2 = view.findViewById(R.id.video_lay2);
        honder.video_item_videoview = view.findViewById(R.id.video_item_videoview);
        honder.video_item_play_btn = view.findViewById(R.id.video_item_play_btn);
        honder.video_item_play_img = view.findViewById(R.id.video_item_play_img);
        honder.video_imgview = view.findViewById(R.id.video_imgview);
        honder.playing_lay = view.findViewById(R.id.playing_lay);
        honder.video_seekerbar = view.findViewById(R.id.video_seekerbar);
        honder.seek_time_tv1 = view.findViewById(R.id.seek_time_tv1);
        honder.seek_time_tv2 = view.findViewById(R.id.seek_time_tv2);
        honder.videoview_voice_icon = view.findViewById(R.id.videoview_voice_icon);

        // When sound is allowed the no-voice icon is shown, and the voice icon otherwise.
        if(isCanVoice){
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_novoice);
            honder.videoview_voice_icon.setImageBitmap(bd.getBitmap());
        }else{
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_voice);
            honder.videoview_voice_icon.setImageBitmap(bd.getBitmap());
        }

        // Stop path: it pauses, detaches the controller, restores the cover, sets the play icon
        // and cancels progress updates; playpostion is left unchanged because the caller sets it
        // afterwards.
        if(type == -1){
            honder.video_item_videoview.setMediaController(null);
            honder.video_item_videoview.pause();
            honder.video_lay1.setVisibility(View.GONE);
            honder.video_lay2.setVisibility(View.VISIBLE);
            honder.playing_lay.setVisibility(View.GONE);
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
            honder.video_item_play_img.setImageBitmap(bd.getBitmap());
            videohandler.removeCallbacks(run);

        }else{

            // The same row as the active one, so this branch only flips between pause and resume
            // on a VideoView that already has its URI.
            if(playpostion == position ){
                honder.video_lay1.setVisibility(View.VISIBLE);
                honder.video_lay2.setVisibility(View.GONE);
                honder.playing_lay.setVisibility(View.VISIBLE);

                if(honder.video_item_videoview.isPlaying()){
                    honder.video_item_videoview.pause();
                    playseekto = honder.video_item_videoview.getCurrentPosition();
                    videohandler.removeCallbacks(run);
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
                    honder.video_item_play_img.setImageBitmap(bd.getBitmap());
                    // Pausing keeps playpostion, so the next tap on this row resumes from the
                    // paused position and a tap on another row stops this one.
                    playpostion = position;
                }else{
                    // Removing run before posting it leaves only one progress loop pending, even
                    // after repeated pause and resume taps.
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                    honder.video_item_play_img.setImageBitmap(bd.getBitmap());
                    honder.video_item_videoview.start();
                    videohandler.removeCallbacks(run);
                    videohandler.postDelayed(run, 1000);
                }
            }else{
                if(playpostion != -1){
                    // stop the item that is currently playing
                    playVideo(playpostion, -1);
                }
                // setVideoURI loads the clip again, so a row that was stopped and is then opened
                // anew starts from the beginning.
                Uri uri = Uri.parse(mlist.get(position).get("videopath"));
                honder.video_item_videoview.setVideoURI(uri);
                honder.video_lay1.setVisibility(View.VISIBLE);
                honder.video_lay2.setVisibility(View.GONE);
                honder.playing_lay.setVisibility(View.VISIBLE);

                honder.video_item_videoview.requestFocus();
                // Must be assigned before start and before the listeners are attached, because
                // run, runimg and those listeners read the row through this field and not through
                // the local holder.
                myitemViewHonder = honder;
                honder.video_item_videoview.start();

                // Shows the play button now and starts the three-second hide countdown in runimg.
                playimgisshwo = 1;
                videohandler.postDelayed(runimg, 0);


                // Each touch cancels any pending hide, shows the button and restarts the
                // countdown. Returning false leaves the touch unconsumed, so the VideoView can
                // still handle it.
                honder.video_item_videoview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        videohandler.removeCallbacks(runimg);
                        myitemViewHonder.video_item_play_btn.setVisibility(View.VISIBLE);
                        playimgisshwo = 1;
                        videohandler.postDelayed(runimg, 0);

                        return false;
                    }
                });

                //添加进度条拖动事件
                myitemViewHonder.video_seekerbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    // Seeks only when the drag is released. The value is in milliseconds because
                    // the bar's max equals the duration.
                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                        int value = seekBar.getProgress();
                        honder.video_item_videoview.seekTo(value);
                    }
                });

                //监听播放完成事件
                honder.video_item_videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // At the end of the clip it cancels both runnables, leaves the play button
                    // showing, sets the elapsed label to the full duration and switches the icon
                    // back to play.
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videohandler.removeCallbacks(run);
                        videohandler.removeCallbacks(runimg);
                        myitemViewHonder.video_item_play_btn.setVisibility(View.VISIBLE);
                        myitemViewHonder.seek_time_tv1.setText(TimeUtil.stringForTime(myitemViewHonder.video_item_videoview.getDuration()));
                        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
                        myitemViewHonder.video_item_play_img.setImageBitmap(bd.getBitmap());
                    }
                });

                //监听视频准备完成之后，才能获取时间
                honder.video_item_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // Duration is only valid once the player is prepared, so the total-time label,
                    // the bar's max and the first progress tick are all set here.
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        myitemViewHonder.seek_time_tv2.setText(TimeUtil.stringForTime(myitemViewHonder.video_item_videoview.getDuration()));
                        myitemViewHonder.video_seekerbar.setMax(myitemViewHonder.video_item_videoview.getDuration());
                        videohandler.postDelayed(run, 1000);
                    }
                });

                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                honder.video_item_play_img.setImageBitmap(bd.getBitmap());
                // Updated last so that the recursive stop call above still sees the previous
                // index.
                playpostion = position;
            }

        }
    }

    /**
     * The row started most recently; it is read by the runnables and listeners, and stays set
     * after that row is stopped.
     */
    ItemViewHonder myitemViewHonder;

    private void removePlay(int position){

    }

    /**
     * Removes the progress loop so run no longer reposts itself after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videohandler.removeCallbacks(run);
    }

    /**
     * Caches the views of one row so that playVideo and getItemView can change them together.
     */
    private class ItemViewHonder{
        RelativeLayout video_lay1;
        RelativeLayout video_lay2;
        ImageView video_imgview;
        VideoView video_item_videoview;
        RelativeLayout video_item_play_btn;
        ImageView video_item_play_img;
        LinearLayout playing_lay;
        DiscreteSeekBar video_seekerbar;
        TextView seek_time_tv1;
        TextView seek_time_tv2;
        ImageView videoview_voice_icon;
    }

    /**
     * 开启系统静音
     */
    private void silentSwitchOn() {

        // Switches the device ringer to silent, which on newer Android versions can require
        // notification-policy access, the permission requested in permissiongen. It then sets
        // isCanVoice to false, which playVideo reads the next time it draws the voice icon.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            audioManager.getStreamVolume(AudioManager.STREAM_RING);
            isCanVoice = false;
            Log.d("Silent:", "RINGING 已被静音");
        }

    }

    /**
     * 关闭系统静音
     */
    private void silentSwitchOff() {

        // Restores the normal ringer mode and sets isCanVoice back to true, so the next call to
        // playVideo shows the no-voice icon again.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audioManager.getStreamVolume(AudioManager.STREAM_RING);
            isCanVoice = true;
            Log.d("SilentListenerService", "RINGING 取消静音");
        }
    }
}
