/*
 * Runs a news search screen whose results come either from a JSON response passed in through the
 * launching intent or from a search request sent by findHttp. initData parses each reply into
 * string maps in mlist and then messages the handler, so setListView appends rows only for maps
 * that have no row yet. Pull-to-refresh resets page to 1 and clears mlist, load-more increments
 * page, and finishFailed rolls page back when a request fails. Video rows play inline through
 * PlayVideo, which tracks the active row in video_checkposition and drives two self-reposting
 * runnables: one for the seek bar and one that hides the play button.
 */
package com.galvenex.happylife.activity.main.home;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.TimeUtil;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * The layout comes from the ContentView annotation rather than a setContentView call here; views
 * are looked up in initView, which init reaches before anything touches them.
 */
@ContentView(R.layout.activity_home_sousuo)
public class HomeSousuoActivity extends MyBassActivity implements View.OnClickListener{

    private TextView tvTitle;

    private ImageView ivNothing;

    private ImageView ivBack;

    private FrameLayout fragment;

    /**
     * Page size sent as the count parameter, and used with page to decide when there is no more
     * data: stop once total is at most page times count.
     */
    private  int count=20;

    /**
     * One-based page number: set to 1 for a new search or a refresh, raised by load-more, and
     * lowered again by finishFailed when a load-more fails.
     */
    private  int page=1;

    private View tvNavigation;

    private EditText etFind;
    private TextView tvCancel;

    /**
     * data holds the raw JSON from the intent; trim holds the query most recently taken from the
     * intent or the search field, and is sent as news_name.
     */
    private String data,trim;

    private Context context;

    /**
     * Despite its name this is a plain LinearLayout, and its child at index i is the row for mlist
     * entry i; PlayVideo and VideoFull depend on that match through getChildAt(position).
     */
    private LinearLayout video_recyclerview;

    RefreshLayout refreshLayout;

    /**
     * One map of string fields per search result, in display order; click listeners hold indexes
     * into this list.
     */
    List<Map<String,String>> mlist=new ArrayList<>();

    /**
     * Created on the thread that constructs the activity and bound to that thread's looper, so
     * rows are added there; it also schedules the seek-bar and play-button runnables.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    setListView();//只把加载的数据加行进去
                    break;
            }
        }
    };

    //时间进度
    Runnable seekerbarrun=new Runnable() {
        // Requires video_checkposition to name a video row. The first post comes 1000 ms after
        // PlayVideo starts playback, and by then PlayVideo has already stored the new position.
        @Override
        public void run() {
                View view= video_recyclerview.getChildAt(video_checkposition);
                final VideoView video_item_videoview= (VideoView) view. findViewById(R.id.video_item_videoview);
                TextView seek_time_tv1= (TextView) view. findViewById(R.id.seek_time_tv1);
                DiscreteSeekBar video_seekerbar = (DiscreteSeekBar) view. findViewById(R.id.video_seekerbar);
                // VideoView positions are in milliseconds, the same unit used for the seek bar
                // maximum in onPrepared, so the raw position is usable as progress.
                String time= TimeUtil.stringForTime(video_item_videoview.getCurrentPosition());
                int progress=video_item_videoview.getCurrentPosition();
                video_seekerbar.setProgress(progress);
                seek_time_tv1.setText(time);
                Log.e("zxxx-------------",progress+"---"+time);
            // Reposts itself every second until a removeCallbacks call stops it: pausing, closing
            // another row, completion, a fresh first page in initData, or onDestroy.
            handler.postDelayed(seekerbarrun,1000);
        }
    };

    //播放按钮隐藏
    private int playimgisshwo=0;
    /**
     * Hides the play button about three seconds after the last touch on the video. A touch sets
     * the flag and posts this with no delay. The first run sees 1, clears it and reposts after
     * 3000 ms. The second run sees 0 and hides the button. A new touch removes the pending run and
     * starts over.
     */
    private Runnable runimg=new Runnable() {
        int buffer;
        int currentPosition;
        int duration;
        @Override
        @SuppressLint("LongLogTag")
        public void run() {
            View view= video_recyclerview.getChildAt(video_checkposition);
            final VideoView video_item_videoview= (VideoView) view. findViewById(R.id.video_item_videoview);
            DiscreteSeekBar video_seekerbar = (DiscreteSeekBar) view. findViewById(R.id.video_seekerbar);
            RelativeLayout video_item_play_btn= (RelativeLayout) view.findViewById(R.id.video_item_play_btn);

            if(playimgisshwo==1){
              playimgisshwo=0;
              handler.postDelayed(runimg,3000);
            }else {
                video_item_play_btn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * -1 means no video row is active; otherwise this is the mlist index of the row PlayVideo last
     * started.
     */
    private int video_checkposition=-1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Removes both repeating runnables so they stop looking up rows and updating views after the
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(seekerbarrun);
        handler.removeCallbacks(runimg);
        super.onDestroy();
    }
    /**
     * The order matters: initView must bind the views before initIntent writes into etFind and may
     * call initData, which uses video_recyclerview and refreshLayout.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        //调試狀態欄按佈局改變布局
        NavigationSetUtil.setStatusBarMode(this,true);
        initView();
        initIntent();
        initClick();
    }



    private void initView() {
        tvTitle= (TextView) findViewById(R.id.tv_title);
        ivNothing= (ImageView) findViewById(R.id.iv_nothing);
        ivBack= (ImageView) findViewById(R.id.iv_back);
        fragment= (FrameLayout) findViewById(R.id.fragment);
        video_recyclerview= (LinearLayout) findViewById(R.id.video_recyclerview);
        refreshLayout= (RefreshLayout) findViewById(R.id.refreshLayout);
        etFind= (EditText) findViewById(R.id.et_find);
        tvCancel= (TextView) findViewById(R.id.tv_cancel);
        tvNavigation=  findViewById(R.id.tv_navigation);
        context=this;
        tvTitle.setText("搜索");
    }
    private void initClick() {

        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Only the keyboard's search action is consumed by returning true; any other action
        // returns false so default editor handling still runs.
        etFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                // 软键盘的搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickSousuo();
                    isEnter = true;
                }
                return isEnter;
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;


        }
    }
    /**
     * Input made only of spaces trims to empty and gives a toast with no request. Otherwise page
     * goes back to 1 and mlist is emptied, which makes initData remove the old rows when the reply
     * arrives.
     */
    private void onClickSousuo() {

        String string = etFind.getText().toString();
        trim = string.trim();
        Logger.e(" trim= "+trim);
         if(trim.length()==0){
          Toast.makeText(context,"搜索不能为空",Toast.LENGTH_SHORT).show();
        }else {
             page=1;
             mlist.clear();
             findHttp();
        }



    }

    /**
     * Any data passed in the intent is parsed as the first page, because page still has its
     * initial value of 1 here.
     */
    private void initIntent() {
        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        trim = intent.getStringExtra("trim");
        etFind.setText(trim);
        Logger.e(" data= "+data);
        if(data!=null){
            initData(data);
        }
        // Load-more must be requested by the user rather than firing automatically, and it stays
        // usable even when the rows do not fill the screen.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared only when the delayed runnable runs, 2000 ms after
                        // the pull, and old rows stay on screen until the reply reaches initData.
                        mlist.clear();
                        page=1;
                        findHttp();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request; if it fails, finishFailed lowers
                        // it again so the same page is asked for next time.
                        page=page+1;
                        findHttp();
                    }
                }, 2000);
            }
        });

    }


    /**
     * When mlist is empty this is the first page of a new result set. Playback tracking stops and
     * every row is removed so child indexes line up with list indexes again. oldsize lets the
     * catch block tell whether any item was added before a parse error.
     */
    private void initData(String data) {
        if(mlist.size()==0){
            handler.removeCallbacks(seekerbarrun);
            handler.removeCallbacks(runimg);
            video_checkposition=-1;
            video_recyclerview.removeAllViews();
        }
        int oldsize=mlist.size();

        try {
            JSONObject jsonObject=new JSONObject(data);
            int code = jsonObject.optInt("code");
            // Only code 1000 is handled as success; any other code ends the refresh or load-more
            // as a failure and shows the empty image.
            if(code==1000){
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    Map<String,String> map=new HashMap<>();
                    map.put("add_time",jsonObject1.optString("add_time"));
                    map.put("andriod_url",jsonObject1.optString("andriod_url"));
                    map.put("author",jsonObject1.optString("author"));
                    map.put("comment_amount",jsonObject1.optString("comment_amount"));
                    map.put("describe",jsonObject1.optString("describe"));
                    map.put("id",jsonObject1.optString("id"));
                    map.put("news_mark",jsonObject1.optString("news_mark"));
                    map.put("news_type",jsonObject1.optString("news_type"));
                    map.put("pvtotal",jsonObject1.optString("pvtotal"));
                    map.put("sharetotal",jsonObject1.optString("sharetotal"));
                    map.put("title",jsonObject1.optString("title"));
                    map.put("typeid",jsonObject1.optString("typeid"));
                    map.put("update_time",jsonObject1.optString("update_time"));
                    map.put("video",jsonObject1.optString("video"));
                    map.put("video_first_img",jsonObject1.optString("video_first_img"));
                    String newstype = map.get("news_type");
                    // For news_type 2, pic is a JSON array that is joined with commas; for example
                    // ["a","b","c"] becomes "a,b,c", which getNewsTypeViewThree splits again.
                    if(newstype.equals("2")){
                        JSONArray music = jsonObject1.optJSONArray("pic");
                        // The array needs at least one entry. Otherwise getString(0) throws a
                        // JSONException, and the catch below keeps only the items parsed before
                        // it.
                        String m=music.getString(0);
                        for (int j=1;j<music.length();j++){
                            m=m+","+music.getString(j);
                        }
                        map.put("pic",m);
                    }else {
                        map.put("pic",jsonObject1.optString("pic"));
                    }

                    mlist.add(map);

                }
                // Rows are built later, when the handler processes this message, not within this
                // call.
                handler.sendEmptyMessage(1);

                // A first page clears any earlier no-more-data state so load-more works again;
                // later pages just end the load-more animation.
                if(page==1){
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(false);
                }else {
                    refreshLayout.finishLoadMore();
                }
                int total = jsonObject.optInt("total");
                Logger.e("   total= "+total);
                // For example, with total 45 and count 20, page 2 gives 45 <= 40, which is false,
                // so more data may exist; page 3 gives 45 <= 60, which stops load-more. With total
                // 40, page 2 already stops it.
                if(total<=(page*count)){
                    Logger.e(" page*count= "+page*count);
                    refreshLayout.setNoMoreData(true);
                }
                Logger.e("   total= "+total+" page*count= "+page*count);
                showNothing(false);
            }else {
                finishFailed();
                showNothing(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The message is still sent so rows parsed before the error appear. If nothing new was
            // added, the attempt counts as failed, and a load-more page is rolled back.
            handler.sendEmptyMessage(1);
            if(mlist.size()==oldsize){
                finishFailed();
            }else if(page==1){
                refreshLayout.finishRefresh();
            }else {
                refreshLayout.finishLoadMore();
            }
        }
    }
    /**
     * 第四样式
     */
    private View getNewsTypeViewfour(Map<String,String> map,int position) {

        // Single-image row used for news_type 3, showing title, source mark and view count; a tap
        // opens the detail screen for this position.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_1, null);

        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        TextView tv_from= (TextView) view.findViewById(R.id.tv_from);
        TextView tv_talk= (TextView) view.findViewById(R.id.tv_talk);
        ImageView iv_photo= (ImageView) view.findViewById(R.id.iv_photo);

        tv_title.setText(map.get("title"));
        tv_from.setText(map.get("news_mark"));
        tv_talk.setText(map.get("pvtotal")+" 浏览 ");
        ImageLoader.getInstance().displayImage(map.get("pic"),iv_photo);
        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }


    /**
     * 第三样式
     */
    private View getNewsTypeViewThree(Map<String,String> map,int position) {

        // Three-image row used for news_type 2; the comma-joined pic value fills up to three image
        // views in order.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_2, null);

        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        TextView tv_from= (TextView) view.findViewById(R.id.tv_from);
        ImageView iv_photo_1= (ImageView) view.findViewById(R.id.iv_photo_1);
        ImageView iv_photo_2= (ImageView) view.findViewById(R.id.iv_photo_2);
        ImageView iv_photo_3= (ImageView) view.findViewById(R.id.iv_photo_3);
        TextView tv_watch= (TextView) view.findViewById(R.id.tv_watch);

        tv_title.setText(map.get("title"));
        tv_from.setText(map.get("news_mark"));
        tv_watch.setText(map.get("pvtotal")+" 浏览 ");
        Log.e("huage----------pic",map.get("pic")+"---");
        // Parts beyond the third are ignored, and with fewer parts the remaining image views are
        // left without an image.
        String[] split = map.get("pic").split(",");
        for (int i=0;i<split.length;i++){
            Log.e("huage----------",split[i]+"---"+i);
            if(i==0){
                ImageLoader.getInstance().displayImage(split[i],iv_photo_1);
            }else if(i==1){
                ImageLoader.getInstance().displayImage(split[i],iv_photo_2);
            }else if(i==2){
                ImageLoader.getInstance().displayImage(split[i],iv_photo_3);
            }
        }

        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }

    /**
     * 第二样式
     */
    private View getNewsTypeViewTwo(Map<String,String> map,int position) {

        // Video row used for news_type 1. It opens on the cover layer (video_lay2, showing
        // video_first_img) with the player layer hidden, and the play and fullscreen listeners
        // capture this row's position.
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_lay, null);
        RelativeLayout video_lay1= (RelativeLayout) view.findViewById(R.id.video_lay1);
        VideoView video_item_videoview= (VideoView) view.findViewById(R.id.video_item_videoview);
        video_lay1.setVisibility(View.GONE);
        RelativeLayout video_lay2= (RelativeLayout) view.findViewById(R.id.video_lay2);
        ImageView video_imgview= (ImageView) view.findViewById(R.id.video_imgview);
        video_lay2.setVisibility(View.VISIBLE);

        RelativeLayout video_item_play_btn = (RelativeLayout) view.findViewById(R.id.video_item_play_btn);
        RelativeLayout fullscreen_btn =(RelativeLayout)  view.findViewById(R.id.fullscreen_btn);
        fullscreen_btn.setOnClickListener(new MyVideoFullClick(position));
        video_item_play_btn.setOnClickListener(new MyVideoClick(position));

        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        TextView tv_from= (TextView) view.findViewById(R.id.tv_from);
        TextView tv_touck= (TextView) view.findViewById(R.id.tv_touck);
        ImageView img_collect= (ImageView) view.findViewById(R.id.img_collect);

        tv_title.setText(map.get("title"));
        tv_from.setText(map.get("news_mark"));
        tv_touck.setText(map.get("comment_amount"));

        ImageLoader.getInstance().displayImage(map.get("video_first_img"),video_imgview);

        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }

    /**
     * 第一样式
     */
    private View getNewsTypeViewOne(Map<String,String> map,int position) {

        // Row used for news_type 0, with add_time formatted through TimeUtil.getStrYMD next to the
        // title, source and view count.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_4, null);
        LinearLayout item_lay= (LinearLayout) view.findViewById(R.id.item_lay);
        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_photo= (ImageView) view.findViewById(R.id.iv_photo);
        TextView tv_watch= (TextView) view.findViewById(R.id.tv_watch);
        TextView tv_time= (TextView) view.findViewById(R.id.tv_time);
        TextView tv_from= (TextView) view.findViewById(R.id.tv_from);

        tv_title.setText(map.get("title"));
        tv_from.setText(map.get("news_mark"));
        tv_watch.setText(map.get("pvtotal")+" 浏览 ");
        tv_time.setText(TimeUtil.getStrYMD(map.get("add_time")));

        ImageLoader.getInstance().displayImage(map.get("pic"),iv_photo);
        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }

    /**
     * Opens the detail screen with the item's id. The bounds check matters because a refresh
     * clears mlist while the old rows, with their old positions, stay visible until the reply
     * arrives.
     */
    private class MyOnItemclck implements View.OnClickListener{

        private int checkposition;
        public MyOnItemclck(int checkposition){
            this.checkposition=checkposition;
        }
        @Override
        public void onClick(View v) {
            if(checkposition>=mlist.size()){
                return;
            }
            Intent inten=new Intent(context, HomeNewInfoActivity.class);
            inten.putExtra("gettype_id",mlist.get(checkposition).get("id"));
            startActivity(inten);
        }
    }

    /**
     * Passes type 0, so PlayVideo starts this row or toggles it if it is already active; it uses
     * the same stale-position guard as item clicks.
     */
    private class MyVideoClick implements View.OnClickListener{
        private int checkposition;
        public MyVideoClick(int checkposition){
            this.checkposition=checkposition;
        }
        @Override
        public void onClick(View v) {
            if(checkposition>=mlist.size()){
                return;
            }
            PlayVideo(checkposition,0);
        }
    }
    //全屏
    private class MyVideoFullClick implements View.OnClickListener{
        private int checkposition;
        public MyVideoFullClick(int checkposition){
            this.checkposition=checkposition;
        }
        @Override
        public void onClick(View v) {
            // Guarded like the other row listeners, because mlist can be empty while old rows are
            // still shown.
            if(checkposition>=mlist.size()){
                return;
            }
            VideoFull(checkposition);
        }
    }

    /**
     * Starts at the current child count, so only maps without a row are inflated. Each map gets
     * its own wrapper, and an unknown news_type still adds an empty wrapper, so child index and
     * list index stay equal.
     */
    private void setListView() {
        LinearLayout.LayoutParams  para =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        int laycount=video_recyclerview.getChildCount();
        for(int i=laycount;i<mlist.size();i++){
            LinearLayout     lay1=new LinearLayout(context);
            Map<String, String> itemmap = mlist.get(i);
            if(itemmap.get("news_type").equals("0")){
                lay1.addView(getNewsTypeViewOne(itemmap,i));
            }else if(itemmap.get("news_type").equals("1")){
                lay1.addView(getNewsTypeViewTwo(itemmap,i));
            }else if(itemmap.get("news_type").equals("2")){
                lay1.addView(getNewsTypeViewThree(itemmap,i));
            }else if(itemmap.get("news_type").equals("3")){
                lay1.addView(getNewsTypeViewfour(itemmap,i));
            }
            video_recyclerview.addView(lay1,para);
        }
    }


    /**
     * Type -1 closes the row at position. Any other type either toggles play and pause on the
     * active row or switches playback to a new row.
     */
    private void PlayVideo(int position,int type){
        View view= video_recyclerview.getChildAt(position);
        RelativeLayout video_lay1= (RelativeLayout) view.findViewById(R.id.video_lay1);
        final VideoView      video_item_videoview= (VideoView) view.findViewById(R.id.video_item_videoview);
        final RelativeLayout video_lay2= (RelativeLayout) view.findViewById(R.id.video_lay2);
        ImageView video_imgview= (ImageView) view.findViewById(R.id.video_imgview);
        final RelativeLayout video_item_play_btn = (RelativeLayout)  view.findViewById(R.id.video_item_play_btn);
        final ImageView video_item_play_img= (ImageView) view.findViewById(R.id.video_item_play_img);
        LinearLayout playing_lay= (LinearLayout) view.findViewById(R.id.playing_lay);
        RelativeLayout no_voice_btn= (RelativeLayout) view.findViewById(R.id.no_voice_btn);
        final TextView seek_time_tv1= (TextView) view.findViewById(R.id.seek_time_tv1);
        final TextView seek_time_tv2= (TextView) view.findViewById(R.id.seek_time_tv2);
        final DiscreteSeekBar video_seekerbar = (DiscreteSeekBar) view.findViewById(R.id.video_seekerbar);
        RelativeLayout fullscreen_btn =(RelativeLayout)  view.findViewById(R.id.fullscreen_btn);
        //关闭
        if(type==-1){
            // Closing pauses rather than stops the video, shows the cover layer again, resets the
            // icon to play and stops seek-bar updates.
            video_item_videoview.setMediaController(null);
            video_item_videoview.pause();
            video_lay1.setVisibility(View.GONE);
            video_lay2.setVisibility(View.VISIBLE);
            playing_lay.setVisibility(View.GONE);
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
            video_item_play_img.setImageBitmap(bd.getBitmap());
            handler.removeCallbacks(seekerbarrun);
        }else {
            // For the row that is already active, a tap pauses it if it is playing and resumes it
            // if not; the icon shows the action the next tap will perform.
            if(video_checkposition==position){
                video_lay1.setVisibility(View.VISIBLE);
                video_lay2.setVisibility(View.GONE);
                playing_lay.setVisibility(View.VISIBLE);
                if(video_item_videoview.isPlaying()){
                    video_item_videoview.pause();
                    handler.removeCallbacks(seekerbarrun);
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
                    video_item_play_img.setImageBitmap(bd.getBitmap());
                }else {
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                    video_item_play_img.setImageBitmap(bd.getBitmap());
                    video_item_videoview.start();
                    handler.postDelayed(seekerbarrun,1000);
                }
            }else {
                // The previous row is closed first so only one video plays at a time; this
                // recursive call uses type -1 and so returns through the close branch.
                if(video_checkposition!=-1){
                    PlayVideo(video_checkposition,-1);
                }
                Map<String, String> itemmap = mlist.get(position);
                video_lay1.setVisibility(View.VISIBLE);
                video_lay2.setVisibility(View.GONE);
                Uri uri = Uri.parse(itemmap.get("video"));
                //设置视频路径
                video_item_videoview.setVideoURI(uri);
                playing_lay.setVisibility(View.VISIBLE);
                video_item_videoview.start();
                handler.postDelayed(seekerbarrun,1000);

                // Returning false leaves the touch unconsumed; the touch only shows the play
                // button and restarts the hide timer.
                video_item_videoview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        handler.removeCallbacks(runimg);
                        video_item_play_btn.setVisibility(View.VISIBLE);
                        playimgisshwo=1;
                        handler.postDelayed(runimg,0);
                        return false;
                    }
                });

                video_seekerbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                        // Progress is applied only when the user lifts the thumb, and since the
                        // maximum is the duration in milliseconds it goes straight into seekTo.
                        int progress = seekBar.getProgress();
                        video_item_videoview.seekTo(progress);
                    }
                });

                //监听视频播放完毕
                video_item_videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // At the end of playback both runnables stop, the button stays visible
                        // with the play icon, and the elapsed label is set to the full duration.
                        handler.removeCallbacks(seekerbarrun);
                        handler.removeCallbacks(runimg);
                        video_item_play_btn.setVisibility(View.VISIBLE);
                        seek_time_tv1.setText(TimeUtil.stringForTime(video_item_videoview.getDuration()));
                        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
                        video_item_play_img.setImageBitmap(bd.getBitmap());
                    }
                });
                //准备播放
                video_item_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The duration is only known once the player is prepared, so the
                        // total-time label and seek-bar maximum are set here.
                        seek_time_tv2.setText(TimeUtil.stringForTime(video_item_videoview.getDuration()));
                        video_seekerbar.setMax(video_item_videoview.getDuration());
                        handler.postDelayed(seekerbarrun,1000);
                    }
                });
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                video_item_play_img.setImageBitmap(bd.getBitmap());
                // Stored last, so the close call above still saw the previous row's index.
                video_checkposition=position;
            }
        }
    }


    /**
     * Pauses inline playback, returns the row to the player layer with a play icon, and hands the
     * item's video URL to MyFullScreenActivity1 as the path extra; no playback position is passed.
     */
    private void VideoFull(int position) {

        final View view = video_recyclerview.getChildAt(position);
        final VideoView       video_item_videoview= (VideoView) view. findViewById(R.id.video_item_videoview);
        RelativeLayout video_lay1= (RelativeLayout) view.findViewById(R.id.video_lay1);
        final RelativeLayout video_lay2= (RelativeLayout) view.findViewById(R.id.video_lay2);
        LinearLayout playing_lay= (LinearLayout) view.findViewById(R.id.playing_lay);
        ImageView video_item_play_img= (ImageView) view.findViewById(R.id.video_item_play_img);

        video_item_videoview.setMediaController(null);
        video_item_videoview.pause();

        video_lay1.setVisibility(View.VISIBLE);
        video_lay2.setVisibility(View.GONE);
        playing_lay.setVisibility(View.VISIBLE);

        video_item_videoview.pause();
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
        video_item_play_img.setImageBitmap(bd.getBitmap());

        String urlpath = mlist.get(position).get("video");

        Intent intent=new Intent(context, MyFullScreenActivity1.class);
        intent.putExtra("path",urlpath);
        startActivity(intent);

    }

    /**
     * 加载Fragment
     *
     * @param fragment
     */
    private void addFragment(Fragment fragment) {
        // fragment为空，直接return
        if (fragment == null) return;

        FragmentManager fManager = getFragmentManager();
        // 开启事物和提交事物
        FragmentTransaction ft = fManager.beginTransaction();
        // replace removes any fragment already in the container before adding this one, and the
        // commit runs asynchronously through the fragment manager.
        ft.replace(R.id.fragment, fragment);
        ft.commit();
    }
    /**
     * 是否显示无数据显示图片
     *
     * @param show
     */
    private void showNothing(boolean show) {
        // The empty image is shown only when the server reports a non-success code, and is hidden
        // after any successful page.
        if (show) {
            ivNothing.setVisibility(View.VISIBLE);
        } else {
            ivNothing.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the pending animation after a failure. On a load-more, page is moved back; for example,
     * a failed page 3 returns to 2, so the next load-more asks for page 3 again.
     */
    private void finishFailed() {
        if(page==1){
            refreshLayout.finishRefresh();
        }else {
            page=page-1;
            refreshLayout.finishLoadMore();
        }
    }

    private final String FIND_URL="https://web.newsapp.example/News/searchnews";
    /**
     * The uid comes from shared preferences with an empty default. trim, page and count are read
     * when this is called, so a refresh or load-more resends the latest query with the current
     * page.
     */
    private RequestParameters findUpload() {
        RequestParameters params=new RequestParameters();
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        params.put("uid",uid);
        params.put("news_name",trim);
        params.put("page",page+"");
        params.put("count",count+"");
        return  params;
    }
    /**
     * The listener treats the exact string "Error" as a failed request and shows a network error;
     * any other reply goes to initData, which checks the code itself.
     */
    private void findHttp() {
        HttpClient http=new HttpClient();
        http.post("搜索", FIND_URL, findUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String data) {
                if(!data.equals("Error")){
                    initData(data);
                }else {
                    finishFailed();
                    MyToast.toastNetworkError(HomeSousuoActivity.this);
                }

            }
        });
    }

}
