/*
 * Shows one category of a news home screen: a looping banner carousel above a vertical list of
 * mixed article and video rows, with pull-to-refresh and paged load-more. getViewData posts the
 * category id and page number, parses the reply, appends rows to mlist and signals the handler.
 * The handler then calls initpager for page-one banners and setListView to inflate only rows not
 * yet on screen. The handler also drives the banner auto-advance, the "back to top" button, a
 * once-a-second seek bar poll for the playing video and the delayed hiding of its play button. Row
 * views sit in video_recyclerview at the same index as their map in mlist, and the click and video
 * code looks rows up by that index.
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
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.activity.main.home.HomeNewActivity;
import com.galvenex.happylife.activity.main.home.HomeNewInfoActivity;
import com.galvenex.happylife.activity.main.home.MyFullScreenActivity1;
import com.galvenex.happylife.adapter.home.HomePhotosAdapter;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.TimeUtil;
import com.galvenex.happylife.utils.photo.DensityUtil;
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
 * Lint for the non-default constructor is suppressed; the public no-argument constructor plus the
 * arguments Bundle let the system re-create the fragment, and initView restores the fields from
 * that Bundle.
 */
@SuppressLint("ValidFragment")
public class HomeFragmen_new1 extends BaseFragment {
    RefreshLayout refreshLayout;
    /**
     * One map per list row, in server order; the index in this list is also the child index of the
     * row inside video_recyclerview.
     */
    List<Map<String, String>> mlist;
    /**
     * Although named like a recycler, this is a plain LinearLayout holding one wrapper layout per
     * row of mlist.
     */
    LinearLayout video_recyclerview;
    ViewPager view_pager;
    RadioGroup radio_group;
    RelativeLayout rl_photos;
    /**
     * Banner pages after initpager: a copy of the last banner, the real banners, then a copy of
     * the first, so the size is the banner count plus 2.
     */
    List<View> photolist;
    HomePhotosAdapter pagetAdapter;
    RelativeLayout totoplay;
    ImageView totop;
    ObserveScrollView content_scrool;
    /**
     * Page size sent to the server and used in the no-more-data check.
     */
    private int count = 10;
    private int page = 1;//默认等于1
    /**
     * The ViewPager position that runnable scrolls to next; onPageSelected recomputes it each time
     * a page settles.
     */
    private int pagercurrent = 1;
    /**
     * Tracks whether totoplay is visible so the scroll listener sends a show or hide message only
     * when the state actually changes.
     */
    boolean topislook = false;
    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the fragment,
     * and all view changes from network and timer code pass through it. what 0 carries page-one
     * banner data and renders rows; 1 renders newly appended rows; 2 shows and 3 hides the
     * back-to-top button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    List<Map<String, String>> datalist = (List<Map<String, String>>) msg.obj;
                    // An empty banner list skips initpager, which reads datalist.get(0) and would
                    // fail on an empty list.
                    if (!datalist.isEmpty()) {
                        initpager(datalist);
                    }
                    setListView();
                    break;
                case 1:
                    setListView();
                    break;
                case 2:
                    totoplay.setVisibility(View.VISIBLE);
                    topislook = true;
                    break;
                case 3:
                    totoplay.setVisibility(View.GONE);
                    topislook = false;
                    break;
            }
        }
    };
    /**
     * One step of the banner auto-advance; onPageSelected and initpager post it with a 2 second
     * delay.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            view_pager.setCurrentItem(pagercurrent);
        }
    };
    /**
     * Polls the video in the row at video_checkposition and copies its current position into that
     * row's seek bar and elapsed-time label. It reposts itself every second until it is removed by
     * pausing, completion, another row starting, a refresh or onDestroyView.
     */
    Runnable seekerbarrun = new Runnable() {
        @Override
        public void run() {

            // Requires video_checkposition to point at an existing row; it is only posted after
            // PlayVideo has set up that row.
            View view = video_recyclerview.getChildAt(video_checkposition);
            CosVideoView video = (CosVideoView) view.findViewById(R.id.video_item_videoview);
            TextView seek_time_tv1 = (TextView) view.findViewById(R.id.seek_time_tv1);
            DiscreteSeekBar seekerbar = (DiscreteSeekBar) view.findViewById(R.id.video_seekerbar);
            String time = TimeUtil.stringForTime(video.getCurrentPosition());
            int progress = video.getCurrentPosition();
            seekerbar.setProgress(progress);
            seek_time_tv1.setText(time);
            Log.e("zxxx-------------", progress + "---" + time);
            handler.postDelayed(seekerbarrun, 1000);
        }
    };
    /**
     * Set to 1 by a touch on the playing video; runimg uses it to delay hiding the play button.
     */
    private int playimgisshwo = 0;
    /**
     * Hides the play button of the current video 3 seconds after the last touch. A touch sets
     * playimgisshwo to 1 and posts this at once. The first run sees 1, clears it and reposts
     * itself after 3000 ms. The second run hides the button. A new touch first removes the pending
     * run, so the 3 seconds restart from the latest touch.
     */
    private Runnable runimg = new Runnable() {
        int duration;
        int currentPosition;
        int buffer;

        @SuppressLint("LongLogTag")
        @Override
        public void run() {
            View view = video_recyclerview.getChildAt(video_checkposition);
            CosVideoView view1 = (CosVideoView) view.findViewById(R.id.video_item_videoview);
            DiscreteSeekBar bar = (DiscreteSeekBar) view.findViewById(R.id.video_seekerbar);
            RelativeLayout video_item_play_btn = (RelativeLayout) view.findViewById(R.id.video_item_play_btn);
            if (playimgisshwo == 1) {
                playimgisshwo = 0;
                handler.postDelayed(runimg, 3000);
            } else {
                video_item_play_btn.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Set by the private constructor, or in initView from getActivity after re-creation; the
     * scroll listener casts it to HomeNewActivity.
     */
    Context context;
    /**
     * One indicator dot per real banner, so the dot for pager position p is buttons.get(p - 1).
     */
    private List<RadioButton> buttons = new ArrayList<>();
    /**
     * Child index of the row whose video was last started, or -1 when none has been started since
     * the last refresh.
     */
    private int video_checkposition = -1;
    String type_name;
    String type_id;

    /**
     * Used when the system re-creates the fragment; context and the type fields are then null
     * until initView reads them back.
     */
    public HomeFragmen_new1() {
    }

    /**
     * Private so callers go through getInstance, which also stores the same values in the
     * arguments Bundle.
     */
    private HomeFragmen_new1(Context context, String type_name, String type_id) {
        this.context = context;
        this.type_name = type_name;
        this.type_id = type_id;
    }

    /**
     * Keeps the values in fields for immediate use and in the arguments Bundle so a re-created
     * instance can restore them.
     */
    public static BaseFragment getInstance(Context context, String type_name, String type_id) {
        BaseFragment fragment = new HomeFragmen_new1(context, type_name, type_id);
        Bundle args = new Bundle();
        args.putString("type_name", type_name);
        args.putString("type_id", type_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clearing every callback and message with a null token stops the banner timer, the seek bar
     * poll and the play-button timer from touching views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_home_tuijian;
    }

    /**
     * Runs before initData, which needs the views found here and the restored context and type_id.
     */
    @Override
    protected void initView() {
        // A null context means the no-argument constructor was used, so the values come from the
        // host activity and the arguments Bundle.
        if (context == null) {
            context = getActivity();
            type_name = getArguments().getString("type_name");
            type_id = getArguments().getString("type_id");
        }
        // The display height in pixels is the scroll threshold for the back-to-top button.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenheight = wm.getDefaultDisplay().getHeight();
        rl_photos = (RelativeLayout) findView(R.id.rl_photos);
        video_recyclerview = (LinearLayout) findView(R.id.video_recyclerview);
        view_pager = (ViewPager) findView(R.id.view_pager);
        radio_group = (RadioGroup) findView(R.id.radio_group);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        totoplay = (RelativeLayout) findView(R.id.totoplay);
        totoplay.setVisibility(View.GONE);
        totop = (ImageView) findView(R.id.totop);
        content_scrool = (ObserveScrollView) findView(R.id.content_scrool);
        // Tapping the button scrolls the content back to its top.
        totoplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_scrool.fullScroll(View.FOCUS_UP);
            }
        });
        // Each scroll compares the vertical offset t with one screen height: beyond it the button
        // is shown, at or below it the button is hidden. After that check, every scroll also calls
        // jia on the host, so the host must be a HomeNewActivity or the cast throws.
        content_scrool.setScrollListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                if (t <= screenheight) {
                    if (topislook) {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    if (!topislook) {
                        handler.sendEmptyMessage(2);
                    }
                }
                ((HomeNewActivity) context).jia();
            }
        });
    }

    /**
     * Filled in initView and read by the scroll listener.
     */
    int screenheight;


    /**
     * Sets up the carousel paging rules and the refresh and load-more listeners, and starts the
     * first request with page 1.
     */
    @Override
    protected void initData() {
        // The null checks keep existing data when the view is rebuilt for the same instance.
        if (mlist == null) {
            mlist = new ArrayList<>();
        }

        if (photolist == null) {
            photolist = new ArrayList<>();
        }
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handler.removeCallbacks(runnable);
                // This test runs before the end-of-list test, so with a single banner (size 3)
                // position 1 targets 2, which then wraps back to 1.
                if (position == 0 || position == 1) {
                    pagercurrent = 2;
                } else if (position == photolist.size() - 1 || position == photolist.size() - 2) {
                    pagercurrent = 1;
                } else {
                    // Middle banners just advance by one.
                    pagercurrent = position + 1;
                }
                /*******
                 * 设置头图轮转间隔
                 *******/
                handler.postDelayed(runnable, 2000);
                // Dots exist only after initpager has run; this also skips the wrap jumps while
                // the list is being cleared during a refresh.
                if (buttons.size() > 0) {
                    if (position == 0) {
                        // Landing on either padding copy jumps without animation to the real
                        // banner it copies. That jump selects a page again, so this listener runs
                        // once more for the real position and resets the target and the dot.
                        view_pager.setCurrentItem(photolist.size() - 2, false);
                    } else if (position == photolist.size() - 1) {
                        view_pager.setCurrentItem(1, false);
                    }
                    // Padding copies have no dot of their own; real position p lights dot p - 1.
                    if (position != 0 && position != photolist.size() - 1) {
                        buttons.get(position - 1).setChecked(true);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first request uses page 1, so the reply also fills the banner carousel.
        getViewData();
        //下拉加载与上拉刷新数据设置
        refreshLayout.setEnableAutoLoadMore(false);
        // Loading more starts only when the user pulls up on a list that fills the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        // After a 2 second delay, everything built from earlier pages is dropped and page 1 is
        // requested again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Timers are removed before their views are cleared, because they look up
                        // rows by index.
                        handler.removeCallbacks(runnable);

                        handler.removeCallbacks(seekerbarrun);
                        handler.removeCallbacks(runimg);
                        // No row is current any more, so PlayVideo will not try to reset a row
                        // that no longer exists.
                        video_checkposition = -1;
                        mlist.clear();
                        video_recyclerview.removeAllViews();
                        photolist.clear();
                        if (pagetAdapter != null) {
                            pagetAdapter.notifyDataSetChanged();
                        }
                        radio_group.removeAllViews();
                        buttons.clear();
                        // Reset so the reply is treated as the first page: it fills banners,
                        // finishes the refresh and clears the no-more-data flag.
                        page = 1;
                        getViewData();
                    }
                }, 2000);
            }
        });
        // Load-more advances the page and requests it after a 2 second delay; the reply appends
        // rows and is rendered through message 1.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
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
     * Sends the uid (only when one is stored), the category id, the page number and the page size,
     * then turns the reply into row maps. Parsing is done in onFail; the success and error
     * callbacks leave the reply unused.
     */
    private void getViewData() {
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String postUrl = "https://app.example/News/Getlistbyid";
        Map<String, String> postmap = new HashMap<>();
        if (!uid.equals("")) {
            postmap.put("uid", uid);
        }
        postmap.put("typeid", type_id);
        // page is 1-based; the server gets it as a decimal string, for example "2" for the second
        // load-more.
        postmap.put("page", page + "");
        postmap.put("count", count + "");
        Logger.e("  推荐上传数据  " + postmap.toString());
        XHttputils.getInstance().post(context, postUrl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            // Only a code of "1000" is handled. Any other code, or a null reply, leaves the
            // refresh or load-more indicator running.
            @Override
            public void onFail(String result) {
                Logger.e(" 推荐 data= " + result);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optString("code").equals("1000")) {
                            List<Map<String, String>> datalist = new ArrayList<>();
                            // The data1 banner array is read only for page 1; later pages send an
                            // empty datalist.
                            if (page == 1) {
                                JSONArray data1 = object.optJSONArray("data1");
                                for (int i = 0; i < data1.length(); i++) {
                                    JSONObject objectitem = data1.optJSONObject(i);
                                    Map<String, String> itemMap = new HashMap<String, String>();
                                    itemMap.put("add_time", objectitem.optString("add_time"));
                                    itemMap.put("id", objectitem.optString("id"));
                                    itemMap.put("is_station", objectitem.optString("is_station"));
                                    itemMap.put("news_id", objectitem.optString("news_id"));
                                    itemMap.put("picture", objectitem.optString("picture"));
                                    itemMap.put("status", objectitem.optString("status"));
                                    itemMap.put("typeid", objectitem.optString("typeid"));
                                    itemMap.put("update_time", objectitem.optString("update_time"));
                                    itemMap.put("url", objectitem.optString("url"));
                                    datalist.add(itemMap);
                                }

                            }
                            // Rows are appended to mlist, never replaced; a refresh clears mlist
                            // before asking again.
                            JSONArray data = object.optJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject objectitem = data.optJSONObject(i);
                                Map<String, String> itemMap = new HashMap<String, String>();
                                itemMap.put("add_time", objectitem.optString("add_time"));
                                itemMap.put("andriod_url", objectitem.optString("andriod_url"));
                                itemMap.put("author", objectitem.optString("author"));
                                itemMap.put("comment_amount", objectitem.optString("comment_amount"));
                                itemMap.put("describe", objectitem.optString("describe"));
                                itemMap.put("id", objectitem.optString("id"));
                                itemMap.put("news_mark", objectitem.optString("news_mark"));
                                itemMap.put("news_type", objectitem.optString("news_type"));
                                itemMap.put("pvtotal", objectitem.optString("pvtotal"));
                                itemMap.put("sharetotal", objectitem.optString("sharetotal"));
                                itemMap.put("title", objectitem.optString("title"));
                                itemMap.put("typeid", objectitem.optString("typeid"));
                                itemMap.put("update_time", objectitem.optString("update_time"));
                                itemMap.put("video", objectitem.optString("video"));
                                itemMap.put("video_first_img", objectitem.optString("video_first_img"));
                                // Unlike the optString reads, getString throws JSONException when
                                // is_jiajing is absent. Parsing then stops, the catch closes the
                                // indicator, and no render message is sent for this reply.
                                itemMap.put("is_jiajing", objectitem.getString("is_jiajing"));
                                // For the three-image type the pic array is joined into one
                                // comma-separated string, for example ["u1","u2","u3"] becomes
                                // "u1,u2,u3", which getNewsTypeViewThree splits again.
                                if (itemMap.get("news_type").equals("2")) {
                                    JSONArray array = objectitem.optJSONArray("pic");
                                    String pic = array.getString(0);
                                    for (int j = 1; j < array.length(); j++) {
                                        pic += "," + array.getString(j);
                                    }
                                    itemMap.put("pic", pic);
                                } else {
                                    itemMap.put("pic", objectitem.optString("pic"));
                                }
                                mlist.add(itemMap);
                            }
                            // Page 1 closes the pull-down indicator and re-enables loading more;
                            // later pages close the load-more indicator.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // No more pages when everything up to this page covers the total.
                            // Example: total 25, count 10 gives 20 < 25 on page 2, so loading
                            // continues, and 30 >= 25 on page 3, so it stops.
                            int total = object.optInt("total");
                            if (total <= page * count) {
                                refreshLayout.setNoMoreData(true);
                            }
                            // Page 1 hands the banner list to the handler (message 0), which
                            // builds the carousel and the rows; later pages send message 1 to
                            // render only the new rows.
                            if (page == 1) {
                                Message message = new Message();
                                message.what = 0;
                                message.obj = datalist;
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The same indicator that the success path closes is closed here, so the
                        // spinner stops even when parsing fails.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one clickable page and one indicator dot per banner, then adds the two unclickable
     * padding copies that make the carousel loop. It must be given a non-empty list.
     */
    private void initpager(List<Map<String, String>> datalist) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < datalist.size(); i++) {
            Map<String, String> itemmap = datalist.get(i);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String is_station = itemmap.get("is_station");
            String shareurl = "";
            String news_id = itemmap.get("news_id");
            // is_station "0" means an in-app news item, for which a share page address with the
            // news id and the stored uid is built; "1" uses the item's own url; any other value
            // leaves the address empty.
            if (is_station.equals("0")) {
                String uid = SharedUtils.getStringPrefs(context, "uid", "");
                shareurl = "https://app.example/sharePage/news_detail.html?id=" + itemmap.get("news_id") + "&uid=" + uid;
            } else if (is_station.equals("1")) {
                shareurl = itemmap.get("url");
            }
            // Each real banner gets its own listener holding its link data.
            image.setOnClickListener(new MyImageOnclick(shareurl, is_station, news_id));
            image.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(itemmap.get("picture"), image);
            // One dot per real banner, added in the same order as the pages.
            addRadioButton();
            photolist.add(image);
        }
        // A copy of the first banner goes at the end, so swiping past the last banner briefly
        // shows the first.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(datalist.get(0).get("picture"), image);
        photolist.add(image);
        // A copy of the last banner is inserted at index 0, which moves every real banner to
        // positions 1 through n.
        ImageView image1 = new ImageView(context);
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(datalist.get(datalist.size() - 1).get("picture"), image1);
        photolist.add(0, image1);
        pagetAdapter = new HomePhotosAdapter(photolist);
        view_pager.setAdapter(pagetAdapter);
        // Position 1 is the first real banner; the timer then starts the 2 second rotation.
        pagercurrent = 1;
        view_pager.setCurrentItem(pagercurrent);
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Opens the tapped banner: is_station "0" opens the news detail screen with the news id; "1"
     * opens the web view with isshare set; any other value opens the web view with the stored
     * address.
     */
    private class MyImageOnclick implements View.OnClickListener {
        String imgcheckurl;
        String is_station;
        String id;

        public MyImageOnclick(String imgcheckurl, String tis_station, String id) {
            this.imgcheckurl = imgcheckurl;
            this.is_station = tis_station;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            Intent inten = new Intent(context, MyWebViewActivity.class);
            inten.putExtra("shareurl", imgcheckurl);
            // For "0" a fresh intent replaces the first one, so only the news id is passed and not
            // the shareurl extra.
            if (is_station.equals("0")) {
                inten = new Intent(context, HomeNewInfoActivity.class);
                inten.putExtra("gettype_id", id);
            } else if (is_station.equals("1")) {
                inten.putExtra("isshare", "true");
            }
            startActivity(inten);
        }
    }

    /**
     * Creates one indicator dot: a square 4 dp wide, with 4 dp margins left and right, converted
     * to pixels for this screen.
     */
    private void addRadioButton() {
        RadioButton button = new RadioButton(context);
        int i = DensityUtil.dip2px(context, 4);
        Logger.e(" px= " + i);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(i, i);
        params.setMargins(i, 0, i, 0);
        button.setLayoutParams(params);
        // The default radio circle is removed, so only the selector background shows the checked
        // and unchecked states.
        button.setButtonDrawable(null);
        button.setBackgroundResource(R.drawable.selector_home_photo_bn);
        // Dot order matches banner order, which onPageSelected relies on when it checks
        // buttons.get(position - 1).
        buttons.add(button);
        radio_group.addView(button);

    }

    /**
     * Row for news_type "3": title, source, view count and a single image; a tap opens the news
     * detail for this row.
     */
    private View getNewsTypeViewfour(Map<String, String> map, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_1, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
        TextView tv_talk = (TextView) view.findViewById(R.id.tv_talk);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        tv_title.setText(map.get("title"));
        // A value of "1" puts the highlighted tag in front of the title.
        if (map.get("is_jiajing").equals("1")) {
            setJiaJingText(tv_title);
        }
        tv_from.setText(map.get("news_mark"));
        tv_talk.setText(map.get("pvtotal") + "浏览");
        ImageLoader.getInstance().displayImage(map.get("pic"), iv_photo);
        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }

    /**
     * Row for news_type "2": title, source, view count and up to three images from the
     * comma-joined pic string.
     */
    private View getNewsTypeViewThree(Map<String, String> map, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_2, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
        ImageView iv_photo_1 = (ImageView) view.findViewById(R.id.iv_photo_1);
        ImageView iv_photo_2 = (ImageView) view.findViewById(R.id.iv_photo_2);
        ImageView iv_photo_3 = (ImageView) view.findViewById(R.id.iv_photo_3);
        TextView tv_watch = (TextView) view.findViewById(R.id.tv_watch);
        tv_title.setText(map.get("title"));
        if (map.get("is_jiajing").equals("1")) {
            setJiaJingText(tv_title);
        }
        tv_from.setText(map.get("news_mark"));
        tv_watch.setText(map.get("pvtotal") + " 浏览 ");
        Log.e("lilei----------pic", map.get("pic") + "---");
        // Pieces beyond the third are not shown; with fewer than three, the remaining image views
        // are left unset.
        String[] pics = map.get("pic").split(",");
        for (int i = 0; i < pics.length; i++) {
            Log.e("lilei----------", pics[i] + "---" + i);
            if (i == 0) {
                ImageLoader.getInstance().displayImage(pics[i], iv_photo_1);
            } else if (i == 1) {
                ImageLoader.getInstance().displayImage(pics[i], iv_photo_2);
            } else if (i == 2) {
                ImageLoader.getInstance().displayImage(pics[i], iv_photo_3);
            }
        }
        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }


    /**
     * Row for news_type "1": a video row that starts showing the cover image, with a play button,
     * a full-screen button and a text area that opens the news detail.
     */
    private View getNewsTypeViewTwo(Map<String, String> map, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_lay, null);
        final RelativeLayout video_lay1 = (RelativeLayout) view.findViewById(R.id.video_lay1);
        CosVideoView view1 = (CosVideoView) view.findViewById(R.id.video_item_videoview);
        final RelativeLayout video_lay3 = (RelativeLayout) view.findViewById(R.id.video_lay3);
        RelativeLayout fullscreen_btn = (RelativeLayout) view.findViewById(R.id.fullscreen_btn);
        fullscreen_btn.setOnClickListener(new MyVideoFullClick(position));
        // Starts with the player area (video_lay1) hidden and the cover area (video_lay2) shown;
        // PlayVideo swaps them.
        video_lay1.setVisibility(View.GONE);
        final RelativeLayout video_lay2 = (RelativeLayout) view.findViewById(R.id.video_lay2);
        ImageView video_imgview = (ImageView) view.findViewById(R.id.video_imgview);
        video_lay2.setVisibility(View.VISIBLE);
        RelativeLayout video_item_play_btn = (RelativeLayout) view.findViewById(R.id.video_item_play_btn);
        // The listeners keep the row index, which PlayVideo and VideoFull use to find this row in
        // video_recyclerview.
        video_item_play_btn.setOnClickListener(new MyVideoClick(position));
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
        TextView tv_touck = (TextView) view.findViewById(R.id.tv_touck);
        ImageView img_collect = (ImageView) view.findViewById(R.id.img_collect);

        tv_title.setText(map.get("title"));
        if (map.get("is_jiajing").equals("1")) {
            setJiaJingText(tv_title);
        }
        tv_from.setText(map.get("news_mark"));
        tv_touck.setText(map.get("comment_amount"));
        ImageLoader.getInstance().displayImage(map.get("video_first_img"), video_imgview);
        video_lay3.setOnClickListener(new MyOnItemclck(position));
        return view;
    }

    /**
     * Row for news_type "0": title, source, view count, one image and a generated time label from
     * setRTime.
     */
    private View getNewsTypeViewOne(Map<String, String> map, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_4, null);
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.item_lay);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        TextView tv_watch = (TextView) view.findViewById(R.id.tv_watch);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_from = (TextView) view.findViewById(R.id.tv_from);

        tv_title.setText(map.get("title"));
        if (map.get("is_jiajing").equals("1")) {
            setJiaJingText(tv_title);
        }
        tv_from.setText(map.get("news_mark"));
        tv_watch.setText(map.get("pvtotal") + "浏览");
        setRTime(tv_time);
        ImageLoader.getInstance().displayImage(map.get("pic"), iv_photo);
        view.setOnClickListener(new MyOnItemclck(position));
        return view;
    }

    /***
     * 随机生成显示的发布时间
     */
    private void setRTime(TextView textView) {
        // i is 0 to 9. Values 1 to 7 give an "i hours ago" label. 0, 8 and 9 fall to the default
        // branch, so a label is produced for every value.
        int i = (int) (Math.random() * 10);
        String time = "";
        switch (i) {
            case 1:
                time = "1小时前";
                break;
            case 2:
                time = "2小时前";
                break;
            case 3:
                time = "3小时前";
                break;
            case 4:
                time = "4小时前";
                break;
            case 5:
                time = "5小时前";
                break;
            case 6:
                time = "6小时前";
                break;
            case 7:
                time = "7小时前";
                break;
            default:
                // m ranges from 10 to 59; only 51 to 59 give a minutes label, for example 55 gives
                // "55分钟前", and 10 to 50 give "刚刚".
                int m = ((int) (Math.random() * 50)) + 10;
                if (m > 50) {
                    time = m + "分钟前";
                } else {
                    time = "刚刚";
                }
                break;

        }
        textView.setText(time);
    }

    /**
     * Opens the news detail screen with the id of the row at checkposition in mlist.
     */
    private class MyOnItemclck implements View.OnClickListener {
        private int checkposition;

        public MyOnItemclck(int checkposition) {
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            Intent inten = new Intent(context, HomeNewInfoActivity.class);
            // Valid only while mlist still holds this row; a refresh clears the list and rebuilds
            // every row with new listeners.
            inten.putExtra("gettype_id", mlist.get(checkposition).get("id"));
            startActivity(inten);
        }
    }

    /**
     * A tap on the play button passes type 0, which starts or toggles playback for this row.
     */
    private class MyVideoClick implements View.OnClickListener {
        private int checkposition;

        public MyVideoClick(int checkposition) {
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            PlayVideo(checkposition, 0);
        }
    }

    /**
     * Opens the row's video full screen.
     */
    private class MyVideoFullClick implements View.OnClickListener {
        private int checkposition;

        public MyVideoFullClick(int checkposition) {
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            VideoFull(checkposition);
        }
    }

    /**
     * Adds views only for rows not yet shown: it starts at the current child count. Example: 10
     * children and mlist size 20 builds rows 10 through 19.
     */
    private void setListView() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int laycount = video_recyclerview.getChildCount();
        // The index i is the same in mlist and in video_recyclerview, which the click and video
        // code relies on.
        for (int i = laycount; i < mlist.size(); i++) {
            LinearLayout lay1 = new LinearLayout(context);
            Map<String, String> itemmap = mlist.get(i);
            // A news_type outside "0" to "3" still gets an empty wrapper, so the indexes stay in
            // step.
            if (itemmap.get("news_type").equals("0")) {
                lay1.addView(getNewsTypeViewOne(itemmap, i));
            } else if (itemmap.get("news_type").equals("1")) {
                lay1.addView(getNewsTypeViewTwo(itemmap, i));
            } else if (itemmap.get("news_type").equals("2")) {
                lay1.addView(getNewsTypeViewThree(itemmap, i));
            } else if (itemmap.get("news_type").equals("3")) {
                lay1.addView(getNewsTypeViewfour(itemmap, i));
            }
            video_recyclerview.addView(lay1, layoutParams);
        }

    }

    /**
     * type -1 resets the row at position to its stopped cover state. Any other type starts the
     * video in that row, or toggles pause and play if that row is already current. The row must be
     * a video row built by getNewsTypeViewTwo, because every lookup below expects its views.
     */
    private void PlayVideo(int position, int type) {
        View view = video_recyclerview.getChildAt(position);
        RelativeLayout video_lay1 = (RelativeLayout) view.findViewById(R.id.video_lay1);
        CosVideoView video_item_videoview = (CosVideoView) view.findViewById(R.id.video_item_videoview);
        RelativeLayout video_lay2 = (RelativeLayout) view.findViewById(R.id.video_lay2);
        ImageView video_imgview = (ImageView) view.findViewById(R.id.video_imgview);
        RelativeLayout video_item_play_btn = (RelativeLayout) view.findViewById(R.id.video_item_play_btn);
        ImageView video_item_play_img = (ImageView) view.findViewById(R.id.video_item_play_img);
        LinearLayout playing_lay = (LinearLayout) view.findViewById(R.id.playing_lay);
        RelativeLayout no_voice_btn = (RelativeLayout) view.findViewById(R.id.no_voice_btn);
        TextView seek_time_tv1 = (TextView) view.findViewById(R.id.seek_time_tv1);
        TextView seek_time_tv2 = (TextView) view.findViewById(R.id.seek_time_tv2);
        DiscreteSeekBar video_seekerbar = (DiscreteSeekBar) view.findViewById(R.id.video_seekerbar);
        RelativeLayout fullscreen_btn = (RelativeLayout) view.findViewById(R.id.fullscreen_btn);

        // Reset path, used to stop the previous video before another row starts: it stops the seek
        // poll, pauses, shows the cover and play button, and zeroes the progress and both time
        // labels.
        if (type == -1) {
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
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
            video_item_play_img.setImageBitmap(bd.getBitmap());
        } else {
            // Same row as before, so this is a pause or resume toggle; the poll is removed first
            // and reposted only when playback resumes.
            if (video_checkposition == position) {
                handler.removeCallbacks(seekerbarrun);
                video_lay1.setVisibility(View.VISIBLE);
                video_lay2.setVisibility(View.GONE);
                playing_lay.setVisibility(View.VISIBLE);
                // A playing video pauses and shows the play icon; a paused or finished one starts
                // again and shows the pause icon.
                if (video_item_videoview.isPlaying()) {
                    video_item_videoview.pause();
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
                    video_item_play_img.setImageBitmap(bd.getBitmap());
                } else {
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                    video_item_play_img.setImageBitmap(bd.getBitmap());
                    video_item_videoview.start();
                    handler.postDelayed(seekerbarrun, 1000);
                }
            } else {
                // Only one inline video plays at a time: the previous row is reset through the -1
                // path before this one loads.
                if (video_checkposition != -1) {
                    PlayVideo(video_checkposition, -1);
                }
                // The URI comes from this row's video field; the touch, seek, completion and
                // prepared listeners are set only on this first start of a row.
                Map<String, String> itemmap = mlist.get(position);
                video_lay1.setVisibility(View.VISIBLE);
                video_lay2.setVisibility(View.GONE);
                Uri uri = Uri.parse(itemmap.get("video"));
                video_item_videoview.setVideoURI(uri);
                playing_lay.setVisibility(View.VISIBLE);
                video_item_videoview.start();
                handler.postDelayed(seekerbarrun, 1000);
                // Each touch shows the play button again and restarts the 3 second hide timer in
                // runimg; returning false leaves the touch to the view itself.
                video_item_videoview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Removes any pending hide so the 3 seconds count from this touch.
                        handler.removeCallbacks(runimg);
                        video_item_play_btn.setVisibility(View.VISIBLE);
                        playimgisshwo = 1;
                        // runimg sees the flag set to 1 on this immediate run, clears it and
                        // schedules the real hide 3000 ms later.
                        handler.postDelayed(runimg, 0);
                        return false;
                    }
                });
                // Seeking happens only when the user lets go of the thumb, using the bar value as
                // the position, because onPrepared set the bar maximum to the duration.
                video_seekerbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                        int value = seekBar.getProgress();
                        video_item_videoview.seekTo(value);
                    }
                });
                // At the end of the video the timers stop, the elapsed label shows the full
                // duration and the play icon returns. video_checkposition is kept, so the next tap
                // on this row takes the toggle path.
                video_item_videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //视频播放完成
                        handler.removeCallbacks(seekerbarrun);
                        // Stops any pending hide so the play button stays visible after
                        // completion.
                        handler.removeCallbacks(runimg);
                        video_item_play_btn.setVisibility(View.VISIBLE);
                        seek_time_tv1.setText(TimeUtil.stringForTime(video_item_videoview.getDuration()));
                        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
                        video_item_play_img.setImageBitmap(bd.getBitmap());
                    }
                });
                // The duration is known only once the player is prepared, so the total time label
                // and the seek bar maximum are set here.
                video_item_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        seek_time_tv2.setText(TimeUtil.stringForTime(video_item_videoview.getDuration()));
                        video_seekerbar.setMax(video_item_videoview.getDuration());
                        handler.postDelayed(seekerbarrun, 1000);
                    }
                });
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_pause);
                video_item_play_img.setImageBitmap(bd.getBitmap());
                // Recorded last, after the previous row has been reset using the old value.
                video_checkposition = position;
            }
        }
    }

    /**
     * Pauses the inline player of the row at position and opens the full-screen player with that
     * row's video address in the "path" extra.
     */
    private void VideoFull(int position) {

        // The row is found by its index, which matches its index in mlist.
        View view = video_recyclerview.getChildAt(position);
        CosVideoView video_item_videoview = (CosVideoView) view.findViewById(R.id.video_item_videoview);
        RelativeLayout video_lay1 = (RelativeLayout) view.findViewById(R.id.video_lay1);
        RelativeLayout video_lay2 = (RelativeLayout) view.findViewById(R.id.video_lay2);
        LinearLayout playing_lay = (LinearLayout) view.findViewById(R.id.playing_lay);
        ImageView video_item_play_img = (ImageView) view.findViewById(R.id.video_item_play_img);
        //退出小视频窗口播放
        video_item_videoview.setMediaController(null);
        // The row is left in its player layout with the play icon, so coming back shows it paused
        // instead of reset to the cover.
        video_item_videoview.pause();
        video_lay1.setVisibility(View.VISIBLE);
        video_lay2.setVisibility(View.GONE);
        playing_lay.setVisibility(View.VISIBLE);
        video_item_videoview.pause();
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.icon_video_play);
        video_item_play_img.setImageBitmap(bd.getBitmap());
        // The same mlist index gives the video address passed to the full-screen screen.
        String urlpath = mlist.get(position).get("video");
        Intent intent = new Intent(context, MyFullScreenActivity1.class);
        intent.putExtra("path", urlpath);
        startActivity(intent);
    }

    /**
     * Puts the highlighted tag in front of the current text of the TextView: the tag is coloured
     * red and the title after it black.
     */
    private void setJiaJingText(TextView text) {
        // The prefix is five characters: the four-character tag and a space, so a three-character
        // title gives a text of length 8.
        SpannableStringBuilder builder = new SpannableStringBuilder("【精选】 " + text.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        // Characters 0 to 3, which are the bracketed tag, are coloured red.
        builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // From index 4 to the original length plus 5, which is the end of the new text. Example: a
        // title of length 3 is coloured black from 4 to 8, covering the space and the title.
        builder.setSpan(blackSpan, 4, text.getText().toString().length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(builder);
    }

}
