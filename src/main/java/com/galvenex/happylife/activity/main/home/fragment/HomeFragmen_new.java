/*
 * Shows one news category as a vertical stack of item views inside a scroll view, fetched page by
 * page from a news endpoint with pull-to-refresh and load-more. getViewData posts the category id,
 * page and page size, parses each returned item into a string map appended to mlist, then signals
 * the handler. The handler's setListView builds views only for list entries that have no child
 * view yet, so child index and list index stay equal. Video items play inline, with PlayVideo
 * tracking the one active item in video_checkposition and driving two handler runnables: one
 * updates the seek bar each second, one hides the play button after a touch.
 */
package com.galvenex.happylife.activity.main.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.home.HomeNewActivity;
import com.galvenex.happylife.activity.main.home.HomeNewInfoActivity;
import com.galvenex.happylife.activity.main.home.MyFullScreenActivity1;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.TimeUtil;
import com.galvenex.happylife.view.CosVideoView;
import com.galvenex.happylife.view.ObserveScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come from getInstance, which passes the host context and the category name and id
 * through the private constructor and also stores the name and id as arguments, so a fragment the
 * system recreates can restore them. The annotation silences the lint check for the non-default
 * constructor.
 */
@SuppressLint("ValidFragment")
public class HomeFragmen_new extends BaseFragment {
    /**
     * Page size, sent as count and multiplied by page to decide when no more data remains.
     */
    private int count =10;
    /**
     * 1-based page number: refresh resets it to 1 and load-more increments it before fetching.
     * getViewData branches on page 1 to finish the right gesture.
     */
    private int page = 1;
    private int pagercurrent = 1;
    RelativeLayout iv_nothing;
    LinearLayout iv_nothing_scrool;
    Context context;
    LinearLayout video_recyclerview;
    ObserveScrollView content_scrool;
    /**
     * Parsed items, one map of string fields per news entry, in display order. Entry i backs child
     * i of video_recyclerview, which the click listeners, PlayVideo and VideoFull rely on when
     * they look children up by position.
     */
    List<Map<String, String>> mlist;
    RefreshLayout refreshLayout;

    /**
     * Network callbacks send message 1 here to update views. An empty list shows the nothing
     * placeholder; otherwise the content area is shown and views are appended for new entries.
     */
    Handler handler =new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    if (mlist.size()==0){
                        iv_nothing_scrool.setVisibility(View.GONE);
                        iv_nothing.setVisibility(View.VISIBLE);
                    }else {
                        iv_nothing_scrool.setVisibility(View.VISIBLE);
                        iv_nothing.setVisibility(View.GONE);
                        setListView();
                    }
                    break;
            }
        }
    };
    /**
     * Reads the active video's position in milliseconds and copies it to the seek bar and the
     * elapsed-time label, then reposts itself every 1000 ms until removed. It looks the child up
     * by video_checkposition, so it must be cancelled whenever that position is reset or the views
     * are cleared.
     */
    Runnable seekerbarrun=new Runnable() {
        @Override
        public void run() {
            View view =video_recyclerview.getChildAt(video_checkposition);
            CosVideoView video =(CosVideoView)view.findViewById(R.id.video_item_videoview);
            TextView seek_time_tv1 =(TextView)view.findViewById(R.id.seek_time_tv1);
            DiscreteSeekBar seekerbar=(DiscreteSeekBar)view.findViewById(R.id.video_seekerbar);
            String time =TimeUtil.stringForTime(video.getCurrentPosition());
            int progress=video.getCurrentPosition();
            seekerbar.setProgress(progress);
            seek_time_tv1.setText(time);
            Log.e("zxxx-------------",progress+"---"+time);
            handler.postDelayed(seekerbarrun,1000);
        }
    };
    /**
     * Flag shared between the player's touch listener and runimg: 1 means a touch has just shown
     * the play button.
     */
    private int playimgisshwo=0;
    /**
     * Two-pass timer for the play button. A touch sets the flag and posts this at once; the first
     * run clears the flag and reposts after 3000 ms, and the second run hides the button. A new
     * touch removes the pending run and starts over, so the button hides 3 s after the last touch.
     */
    private Runnable runimg =new Runnable() {
        int duration;
        int currentPosition;
        int buffer;
        @SuppressLint("LongLogTag")
        @Override
        public void run() {
            View view =video_recyclerview.getChildAt(video_checkposition);
            CosVideoView view1 =(CosVideoView)view.findViewById(R.id.video_item_videoview);
            DiscreteSeekBar bar=(DiscreteSeekBar)view.findViewById(R.id.video_seekerbar);
            RelativeLayout video_item_play_btn =(RelativeLayout) view.findViewById(R.id.video_item_play_btn);
            if (playimgisshwo==1){
                playimgisshwo=0;
                handler.postDelayed(runimg,3000);
            }else {
                video_item_play_btn.setVisibility(View.GONE);}
        }
    };

    /**
     * Used when the system recreates the fragment; context is then null and initView restores the
     * category from the arguments.
     */
    public HomeFragmen_new() {
    }

    private HomeFragmen_new(Context context,String type_name,String type_id) {
        this.context = context;
        this.type_name = type_name;
        this.type_id = type_id ;
    }
    String type_name;
    String type_id;
    public static BaseFragment getInstance(Context context,String type_name,String type_id) {
        BaseFragment fragment = new HomeFragmen_new(context,type_name,type_id);
        Bundle args = new Bundle();
        args.putString("type_name",type_name);
        args.putString("type_id",type_id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    protected void initView() {
        // context is null only when the no-arg constructor was used, so the category name and id
        // are read back from the bundle that getInstance filled.
        if (context == null) {
            context = getActivity();
            type_name = getArguments().getString("type_name");
            type_id = getArguments().getString("type_id");
        }
        video_recyclerview =(LinearLayout)findView(R.id.video_recyclerview);
        refreshLayout =(RefreshLayout)findView(R.id.refreshLayout);
        iv_nothing =(RelativeLayout)findView(R.id.iv_nothing);
        iv_nothing_scrool =(LinearLayout)findView(R.id.iv_nothing_scrool);
        content_scrool =(ObserveScrollView)findView(R.id.content_scrool);
        // On every scroll change the host context is cast to HomeNewActivity and its jia method is
        // called, so this fragment must be hosted by that activity.
        content_scrool.setScrollListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                ((HomeNewActivity )context).jia();
            }
        });
    }

    @Override
    protected void initData() {
        // The list is created once per fragment instance; the first page is then requested with
        // page still at its initial 1.
        if (mlist ==null){
            mlist=new ArrayList<>();
        }
        getViewData();

        // Load-more fires only on an explicit pull, and not while the content is shorter than the
        // screen.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After a 2000 ms delay, the refresh cancels both video runnables before removing
                // views, since both find children by video_checkposition. It then clears the list
                // and views and refetches page 1, so setListView rebuilds from child 0.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(seekerbarrun);
                        handler.removeCallbacks(runimg);
                        video_checkposition=-1;
                        mlist.clear();
                        video_recyclerview.removeAllViews();
                        page=1;
                        getViewData();
                    }
                },2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Waits 2000 ms, then requests the next page; setListView later appends only the
                // new entries because existing children are skipped.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getViewData();
                    }
                }, 2000);

            }
        });

    }

    /**
     * Sends typeid, page and count as strings; the second load of a category sends page "2" and
     * count "10".
     */
    private void getViewData() {
        String postUrl="https://news.example/News/Getlistbyid";
        Map<String,String > postmap=new HashMap<>();
        postmap.put("typeid",type_id);
        postmap.put("page",page+"");
        postmap.put("count",count+"");
        // The response is parsed in onFail, the only one of the three callbacks with a body; a
        // null result does nothing.
        XHttputils.getInstance().post(context, postUrl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onFail(String result) {

                if (result !=null){
                    try {
                        JSONObject object =new JSONObject(result) ;
                        // Items are read only when code is "1000". Each becomes a map of string
                        // fields, with optString turning a missing field into an empty string.
                        if (object.optString("code").equals("1000"))
                        {
                            JSONArray data =object.optJSONArray("data");
                            for (int i=0;i<data.length();i++)
                            {
                                JSONObject objectitem =data.optJSONObject(i);
                                Map<String,String> itemMap =new HashMap<>();
                                itemMap.put("add_time",objectitem.optString("add_time"));
                                itemMap.put("andriod_url",objectitem.optString("andriod_url"));
                                itemMap.put("author",objectitem.optString("author"));
                                itemMap.put("comment_amount",objectitem.optString("comment_amount"));
                                itemMap.put("describe",objectitem.optString("describe"));
                                itemMap.put("id",objectitem.optString("id"));
                                // Unlike the optString calls around it, getString throws when
                                // is_jiajing is missing. The catch below then skips the remaining
                                // items.
                                itemMap.put("is_jiajing",objectitem.getString("is_jiajing"));
                                itemMap.put("news_mark",objectitem.optString("news_mark"));
                                itemMap.put("news_type",objectitem.optString("news_type"));
                                itemMap.put("pvtotal",objectitem.optString("pvtotal"));
                                itemMap.put("sharetotal",objectitem.optString("sharetotal"));
                                itemMap.put("title",objectitem.optString("title"));
                                itemMap.put("typeid",objectitem.optString("typeid"));
                                itemMap.put("update_time",objectitem.optString("update_time"));
                                itemMap.put("video",objectitem.optString("video"));
                                itemMap.put("video_first_img",objectitem.optString("video_first_img"));
                                // For type 2 the pic array is joined with commas, so ["a","b","c"]
                                // becomes "a,b,c"; getNewsTypeViewThree splits it back for its
                                // image views. An empty array makes getString(0) throw
                                // JSONException, which is caught below and ends parsing of this
                                // response.
                                if (itemMap.get("news_type").equals("2"))
                                {
                                    JSONArray array =objectitem.optJSONArray("pic");
                                    String pic =array.getString(0);
                                    for (int j = 1;j<array.length();j++)
                                    {
                                        pic+=","+array.getString(j);
                                    }
                                    itemMap.put("pic",pic);
                                }else {
                                    itemMap.put("pic",objectitem.optString("pic"));
                                }
                                mlist.add(itemMap);
                            }
                            // Sent once after the whole page is added, so setListView appends all
                            // new entries in one pass.
                            handler.sendEmptyMessage(1);

                            // Page 1 means a first load or a pull-to-refresh, which also
                            // re-enables load-more after an earlier end of data; later pages end
                            // the load-more gesture instead.
                            if (page==1) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);//恢复上拉状态
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // Loading stops once the pages fetched cover total. With total 25 and
                            // count 10, page 2 gives 20, below 25, so more is allowed; page 3
                            // gives 30, which covers 25, so load-more is switched off. A missing
                            // total reads as 0 and switches it off at once.
                            int total =object.optInt("total");
                            if (total<=page*count)
                            {
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                    } catch (JSONException e) {
                        // Items parsed before the exception stay in mlist and are still shown. The
                        // pending refresh or load-more is ended so its indicator stops.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                        if (page==1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
    }

    /**
     * Opens the detail screen for the item at the position captured when its view was built,
     * passing that item's id as gettype_id.
     */
    private class MyOnItemclck implements View.OnClickListener {
        private int checkposition;
        public MyOnItemclck(int checkposition) {
            this.checkposition=checkposition;
        }

        @Override
        public void onClick(View v) {
            Intent inten =new Intent(context, HomeNewInfoActivity.class);
            inten.putExtra("gettype_id",mlist.get(checkposition).get("id"));
            startActivity(inten);
        }
    }

    /**
     * Layout for news_type 3: title, source mark, view count and a single image loaded from pic.
     */
    private View getNewsTypeViewfour(Map<String,String> map,int position ) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_1, null);
        TextView tv_title =(TextView) view.findViewById(R.id.tv_title);
        TextView tv_from =(TextView) view.findViewById(R.id.tv_from);
        TextView tv_talk =(TextView) view.findViewById(R.id.tv_talk);
        ImageView iv_photo =(ImageView) view.findViewById(R.id.iv_photo);
        tv_title.setText(map.get("title"));
        // is_jiajing "1" prefixes the title with a red tag. This has to follow setText, because
        // setJiaJingText rebuilds the label from its current text.
        if (map.get("is_jiajing").equals("1"))
        {
            setJiaJingText(tv_title);
        }
        tv_from.setText(map.get("news_mark"));
        tv_talk.setText(map.get("pvtotal")+"浏览");
        ImageLoader.getInstance().displayImage(map.get("pic"),iv_photo);
        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }
    // 三张传图布局
    private View getNewsTypeViewThree(Map<String,String> map,int position) {
        // Used for news_type 2, whose pic was joined with commas in getViewData.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_2, null);
        TextView tv_title =(TextView) view.findViewById(R.id.tv_title);
        TextView tv_from =(TextView) view.findViewById(R.id.tv_from);
        ImageView iv_photo_1 =(ImageView) view.findViewById(R.id.iv_photo_1);
        ImageView iv_photo_2 =(ImageView) view.findViewById(R.id.iv_photo_2);
        ImageView iv_photo_3 =(ImageView) view.findViewById(R.id.iv_photo_3);
        TextView tv_watch =(TextView) view.findViewById(R.id.tv_watch);
        tv_title.setText(map.get("title"));
        if (map.get("is_jiajing").equals("1"))
        {
            setJiaJingText(tv_title);
        }
        tv_from.setText(map.get("news_mark"));
        tv_watch.setText(map.get("pvtotal")+" 浏览 ");
        Log.e("tester----------pic",map.get("pic")+"---");
        // Splitting gives one URL per element, and only the first three fill iv_photo_1 to
        // iv_photo_3. "a,b" leaves the third image unset, and a fourth URL is ignored.
        String[]pics =map.get("pic").split(",");
        for (int i =0;i<pics.length;i++)
        {
            Log.e("tester----------",pics[i]+"---"+i);
            if (i==0)
            {
                ImageLoader.getInstance().displayImage(pics[i],iv_photo_1);
            }else if (i==1){
                ImageLoader.getInstance().displayImage(pics[i],iv_photo_2);
            }else if (i==2){
                ImageLoader.getInstance().displayImage(pics[i],iv_photo_3);
            }
        }
        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }
    // 视频布局
    private View getNewsTypeViewTwo(Map<String,String> map,int position) {
        // Used for news_type 1 and built idle, with the player layer video_lay1 hidden and the
        // poster layer video_lay2 showing video_first_img. The play button goes to PlayVideo and
        // the fullscreen button to VideoFull, both by list position.
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_lay, null);
        RelativeLayout video_lay1   =(RelativeLayout) view.findViewById(R.id.video_lay1);
        CosVideoView video          =(CosVideoView) view.findViewById(R.id.video_item_videoview);
        video_lay1.setVisibility(View.GONE);
        RelativeLayout video_lay2   =(RelativeLayout) view.findViewById(R.id.video_lay2);
        ImageView video_imgview     =(ImageView) view.findViewById(R.id.video_imgview);
        video_lay2.setVisibility(View.VISIBLE);
        RelativeLayout video_item_play_btn=(RelativeLayout)view.findViewById(R.id.video_item_play_btn);
        RelativeLayout fullscreen_btn=(RelativeLayout)view.findViewById(R.id.fullscreen_btn);
        fullscreen_btn.setOnClickListener(new MyVideoFullClick(position));
        video_item_play_btn.setOnClickListener(new MyVideoClick(position));
        TextView tv_title =(TextView) view.findViewById(R.id.tv_title);
        TextView tv_from =(TextView) view.findViewById(R.id.tv_from);
        TextView tv_touck =(TextView) view.findViewById(R.id.tv_touck);
        ImageView img_collect=(ImageView)view.findViewById(R.id.img_collect);
        tv_title.setText(map.get("title"));
        if (map.get("is_jiajing").equals("1"))
        {
            setJiaJingText(tv_title);
        }
        tv_from.setText(map.get("news_mark"));
        // This label shows the comment count, where the other layouts show pvtotal.
        tv_touck.setText(map.get("comment_amount"));
        ImageLoader.getInstance().displayImage(map.get("video_first_img"),video_imgview);
        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }
    // 一张传图布局
    private View getNewsTypeViewOne(Map<String,String> map,int position ) {
        // Used for news_type 0: one image, view count and a relative time label.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_4, null);
        LinearLayout layout =(LinearLayout)view.findViewById(R.id.item_lay);
        TextView tv_title =(TextView) view.findViewById(R.id.tv_title);
        ImageView iv_photo =(ImageView) view.findViewById(R.id.iv_photo);
        TextView tv_watch =(TextView) view.findViewById(R.id.tv_watch);
        TextView tv_time =(TextView) view.findViewById(R.id.tv_time);
        TextView tv_from =(TextView) view.findViewById(R.id.tv_from);
        tv_title.setText(map.get("title"));
        if (map.get("is_jiajing").equals("1"))
        {
            setJiaJingText(tv_title);
        }
        tv_from.setText(map.get("news_mark"));
        tv_watch.setText(map.get("pvtotal")+"浏览");
        // The time label comes from setRTime's random pick, not from add_time or update_time.
        setRTime(tv_time);
        ImageLoader.getInstance().displayImage(map.get("pic"),iv_photo);
        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }


    /**
     * Builds views only for indices from the current child count up to the list size. With 10
     * children and 20 entries after a load-more, only entries 10 to 19 are added. Each entry gets
     * its own wrapper, even an unknown news_type that leaves it empty, which keeps child index
     * equal to list index.
     */
    private void setListView() {

        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int laycount=video_recyclerview.getChildCount();
        for (int i=laycount;i<mlist.size();i++){
            LinearLayout lay1 =new LinearLayout(context);
            Map<String,String> itemmap =mlist.get(i);

            // news_type "0" to "3" choose the one-image, video, three-image and type-3 layouts in
            // that order.
            if (itemmap.get("news_type").equals("0")){
                lay1.addView(getNewsTypeViewOne(itemmap,i));
            }else if(itemmap.get("news_type").equals("1"))
            {
                lay1.addView(getNewsTypeViewTwo(itemmap,i));
            }else if(itemmap.get("news_type").equals("2"))
            {
                lay1.addView(getNewsTypeViewThree(itemmap,i));
            }else if(itemmap.get("news_type").equals("3"))
            {
                lay1.addView(getNewsTypeViewfour(itemmap,i));
            }
            video_recyclerview.addView(lay1,layoutParams);
        }
    }
    // 视频播放
    private int video_checkposition=-1;

    /**
     * type -1 resets the item at position to its idle look; any other type acts as a play toggle.
     * video_checkposition holds the child index of the active video, or -1 when none is active.
     */
    private void PlayVideo(final int position,int type)
    {
        View view =video_recyclerview.getChildAt(position);
        RelativeLayout video_lay1 =(RelativeLayout)view.findViewById(R.id.video_lay1);
        final CosVideoView video_item_videoview= (CosVideoView)view.findViewById(R.id.video_item_videoview);
        RelativeLayout video_lay2 =(RelativeLayout)view.findViewById(R.id.video_lay2);
        ImageView view1 =(ImageView)view.findViewById(R.id.video_imgview);
        final RelativeLayout video_item_play_btn=(RelativeLayout)view.findViewById(R.id.video_item_play_btn);
        final ImageView video_item_play_img =(ImageView)view.findViewById(R.id.video_item_play_img);
        LinearLayout playing_lay =(LinearLayout)view.findViewById(R.id.playing_lay);
        RelativeLayout layout =(RelativeLayout)view.findViewById(R.id.no_voice_btn);
        final TextView seek_time_tv1=(TextView)view.findViewById(R.id.seek_time_tv1);
        final TextView seek_time_tv2=(TextView)view.findViewById(R.id.seek_time_tv2);
        final DiscreteSeekBar video_seekerbar =(DiscreteSeekBar)view.findViewById(R.id.video_seekerbar);
        RelativeLayout layout1 =(RelativeLayout)view.findViewById(R.id.fullscreen_btn);
        // Reset path: stops progress updates, pauses, shows poster and play button, zeroes the
        // seek bar and both time labels and sets the play icon. It leaves video_checkposition
        // alone, since the starting path overwrites it.
        if (type==-1)
        {
            handler.removeCallbacks(seekerbarrun);
            video_item_videoview.setMediaController(null);
            video_item_videoview.pause();
            video_lay1.setVisibility(View.GONE);
            video_lay2.setVisibility(View.VISIBLE);
            video_item_play_btn.setVisibility(View.VISIBLE);
            playing_lay.setVisibility(View.GONE);
            video_seekerbar.setProgress(0);
            seek_time_tv1.setText("00:00");
            seek_time_tv2.setText("00:00");
            BitmapDrawable bd =(BitmapDrawable)getResources().getDrawable(R.mipmap.icon_video_play);
            video_item_play_img.setImageBitmap(bd.getBitmap());
        }else {
            // Tapping the active item toggles it: pause and show the play icon, or resume, show
            // the pause icon and restart the one-second progress updates.
            if (video_checkposition == position) {
                handler.removeCallbacks(seekerbarrun);
                video_lay1.setVisibility(View.VISIBLE);
                video_lay2.setVisibility(View.GONE);
                playing_lay.setVisibility(View.VISIBLE);
                if (video_item_videoview.isPlaying()) {
                    video_item_videoview.pause();
                    BitmapDrawable bd =(BitmapDrawable)getResources().getDrawable(R.mipmap.icon_video_play);
                    video_item_play_img.setImageBitmap(bd.getBitmap());
                } else {
                    BitmapDrawable bd =(BitmapDrawable)getResources().getDrawable(R.mipmap.icon_video_pause);
                    video_item_play_img.setImageBitmap(bd.getBitmap());
                    video_item_videoview.start();
                    handler.postDelayed(seekerbarrun,1000);
                }
            } else {
                // A different item was active, so it is reset first, leaving one inline video
                // playing at a time.
                if (video_checkposition!=-1){
                    PlayVideo(video_checkposition,-1);
                }
                Map<String,String>itemmap=mlist.get(position);
                video_lay1.setVisibility(View.VISIBLE);
                video_lay2.setVisibility(View.GONE);
                // Starting a new item loads its video URL and starts playback, then attaches
                // touch, seek, completion and prepare listeners before marking the item active.
                Uri uri = Uri.parse(itemmap.get("video"));
                video_item_videoview.setVideoURI(uri);
                playing_lay.setVisibility(View.VISIBLE);
                video_item_videoview.start();

                handler.postDelayed(seekerbarrun,1000);
                // Each touch on the player shows the play button and restarts the runimg hide
                // timer. Returning false leaves the event for the view itself.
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
                        // Seek bar values are milliseconds because onPrepared sets its max to the
                        // duration, so the progress goes straight to seekTo.
                        int value =seekBar.getProgress();
                        video_item_videoview.seekTo(value);
                    }
                });
                // At the end, updates stop, the play button stays visible, the elapsed label shows
                // the full duration and the icon returns to play. video_checkposition stays set,
                // so another tap on this item takes the toggle branch and restarts it.
                video_item_videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        handler.removeCallbacks(seekerbarrun);
                        handler.removeCallbacks(runimg);
                        video_item_play_btn.setVisibility(View.VISIBLE);
                        seek_time_tv1.setText(TimeUtil.stringForTime(video_item_videoview.getDuration()));
                        BitmapDrawable bd =(BitmapDrawable)getResources().getDrawable(R.mipmap.icon_video_play);
                        video_item_play_img.setImageBitmap(bd.getBitmap());
                    }
                });

                video_item_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The duration is known only once the player is prepared, so the
                        // total-time label and the seek bar maximum are set here.
                        seek_time_tv2.setText(TimeUtil.stringForTime(video_item_videoview.getDuration()));
                        video_seekerbar.setMax(video_item_videoview.getDuration());
                        handler.postDelayed(seekerbarrun,1000);
                    }
                });
                BitmapDrawable bd =(BitmapDrawable)getResources().getDrawable(R.mipmap.icon_video_pause);
                video_item_play_img.setImageBitmap(bd.getBitmap());
                // Set last, because the reset above still needed the previous active position.
                video_checkposition=position;
            }
        }
    }

    private class MyVideoClick implements View.OnClickListener {
        private int checkposition;
        public MyVideoClick(int checkposition) {
            this.checkposition=checkposition;
        }

        @Override
        public void onClick(View v) {
            // Type 0 takes the toggle-or-start path of PlayVideo for this item.
            PlayVideo(checkposition,0);
        }
    }
    private class MyVideoFullClick implements View.OnClickListener {
        private int checkposition;
        public MyVideoFullClick(int checkposition) {
            this.checkposition=checkposition;
        }

        @Override
        public void onClick(View v) {
            VideoFull(checkposition);
        }
    }

    /**
     * Pauses the inline player, keeps the player layer showing with the play icon, and opens
     * MyFullScreenActivity1. Only the item's video URL is passed, as path.
     */
    private void VideoFull(int position) {
        View view =video_recyclerview.getChildAt(position);
        CosVideoView video_item_videoview= (CosVideoView)view.findViewById(R.id.video_item_videoview);
        RelativeLayout video_lay1   =(RelativeLayout) view.findViewById(R.id.video_lay1);
        RelativeLayout video_lay2   =(RelativeLayout) view.findViewById(R.id.video_lay2);
        LinearLayout playing_lay =(LinearLayout)view.findViewById(R.id.playing_lay);
        ImageView video_item_play_img =(ImageView)view.findViewById(R.id.video_item_play_img);

        video_item_videoview.setMediaController(null);
        video_item_videoview.pause();
        video_lay1.setVisibility(View.VISIBLE);
        video_lay2.setVisibility(View.GONE);
        playing_lay.setVisibility(View.VISIBLE);
        video_item_videoview.pause();
        BitmapDrawable bd =(BitmapDrawable)getResources().getDrawable(R.mipmap.icon_video_play);
        video_item_play_img.setImageBitmap(bd.getBitmap());
        String urlpath =mlist.get(position).get("video");
        Intent intent =new Intent(context, MyFullScreenActivity1.class);
        intent.putExtra("path",urlpath);
        startActivity(intent);
    }

    private void NotifyChange() {
    }

    @Override
    public void onDestroyView() {
        // Removes pending runnables so they do not look up children of a view being torn down;
        // clearing the active position matches the empty state after a refresh.
        handler.removeCallbacks(seekerbarrun);
        handler.removeCallbacks(runimg);
        video_checkposition=-1;
        super.onDestroyView();
    }

    /**
     * Prefixes "【精选】 ", which is five characters counting the trailing space. Red covers 0 to 4,
     * the bracketed tag, and black covers 5 up to the old length plus 5, the title. A title "abc"
     * gives text of length 8 with black from 5 to 8.
     */
    private void setJiaJingText(TextView text) {
        SpannableStringBuilder builder =new SpannableStringBuilder("【精选】 "+text.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blackSpan, 5, text.getText().toString().length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(builder);
    }

    /**
     * Picks a random digit 0 to 9. Digits 1 to 7 show that many hours ago. For 0, 8 and 9, m is
     * drawn from 10 to 59 and shown as minutes ago only when it exceeds 50, otherwise 刚刚: m 55
     * gives 55分钟前, and m 30 gives 刚刚.
     */
    private void setRTime(TextView textView)
    {
        String time ="";
        switch ((int)(Math.random()*10))
        {
            case 1:
                time ="1小时前";
                break;
            case 2:
                time ="2小时前";
                break;
            case 3:
                time ="3小时前";
                break;
            case 4:
                time ="4小时前";
                break;
            case 5:
                time ="5小时前";
                break;
            case 6:
                time ="6小时前";
                break;
            case 7:
                time ="7小时前";
                break;
            default:
                int m =(int)(Math.random()*50)+10;
                if (m>50){
                    time=m+"分钟前";
                }else {
                    time ="刚刚";
                }
        }
        textView.setText(time);
    }
}
