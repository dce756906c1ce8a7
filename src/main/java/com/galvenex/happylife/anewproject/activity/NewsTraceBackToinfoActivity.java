/*
 * Shows the detail of one trace base: a looping picture gallery, its description, a row of goods
 * buttons and a numbered list of log entries with pictures and videos. getDataView1 posts the base
 * id with page and count, parses the reply into piclist, goodslist and feeding_log, and sends
 * handler messages 0, 1 and 2 so that setGallery, setGoodsName and setWYJL build the views.
 * Tapping a goods button stores its id in goods_id, clears the log list and its views, and calls
 * getDataView2, which refills feeding_log for that goods and redraws it through message 2. The
 * batch button passes the current goods_id and base_id on to NewsTraceBackinfoDialogActivity.
 */
package com.galvenex.happylife.anewproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.main.home.MyFullScreenActivity1;
import com.galvenex.happylife.anewproject.adapter.GalleryAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_newtracebacktoinfo)
public class NewsTraceBackToinfoActivity extends MyBassActivity implements View.OnClickListener {

    /**
     * Holds this activity; it is used to inflate item views, read resources and colors, and is
     * cast to Activity in showPhoto.
     */
    Context context;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.gallery)
    Gallery gallery;
    @ViewInject(R.id.newtracebacktoinfo_jdtv)
    TextView newtracebacktoinfo_jdtv;
    @ViewInject(R.id.newtracebacktoinfo_contenttv)
    TextView newtracebacktoinfo_contenttv;
    @ViewInject(R.id.newtracebackinfo_goodsname_layout)
    LinearLayout newtracebackinfo_goodsname_layout;
    @ViewInject(R.id.newtracebacktoinfo_ckpc)
    Button newtracebacktoinfo_ckpc;
    @ViewInject(R.id.zjwy_layout)
    LinearLayout zjwy_layout;

    /**
     * Read from the intent extra "base_id"; sent with both requests and forwarded to the batch
     * screen.
     */
    String base_id;
    /**
     * piclist keeps picture URLs as received, while piclistshow is the padded copy handed to the
     * gallery adapter.
     */
    List<String> piclist;
    List<String> piclistshow;
    String contenStr;
    /**
     * Each map holds "goods_name" and "id"; its order matches the child order of the goods layout,
     * which setGoodnameview relies on.
     */
    List<Map> goodslist;
    /**
     * Each map holds "abstract", "video" and a comma-joined "pic_list"; entries from getDataView2
     * also carry "add_time". Both loaders append here and setWYJL draws one row per entry.
     */
    List<Map> feeding_log;
    /**
     * page and count are sent with each request and used in the no-more-data check, total <= page
     * * count.
     */
    int page = 1;
    int count = 10;
    /**
     * Starts empty, is set from the first reply, then replaced by each goods button tap.
     */
    String goods_id = "";
    /**
     * Counts log requests made by getDataView2, so only the response to the latest one is shown.
     */
    int feedRequest = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        // context is assigned before getDataView1, which passes it to the progress dialog and the
        // HTTP call.
        context = this;
        initView();
        initClick();
        // Must run after initView, because the reply is appended into the lists created there.
        getDataView1();
    }

    private void initView() {
        // If the extra is absent, base_id is null and the requests below send the text "null"
        // through string concatenation.
        base_id = getIntent().getStringExtra("base_id");
        piclist = new ArrayList<>();
        piclistshow = new ArrayList<>();
        goodslist = new ArrayList<>();
        feeding_log = new ArrayList<>();

        // All four switches are off, so neither gesture starts; each listener below only changes
        // page after a 2000 ms delay and sends no request itself.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                    }
                }, 2000);
            }
        });
    }

    private void initClick() {
        backBnt.setOnClickListener(this);
        newtracebacktoinfo_ckpc.setOnClickListener(this);
    }

    private void getDataView1() {
        Map<String, String> postmap = new HashMap<>();
        String posturl = "https://trace.example/Trace/Getnewfeed1";
        postmap.put("page", "" + page);
        postmap.put("count", "" + count);
        postmap.put("base_id", "" + base_id);

        CommonHelper.showProgress(context, "");
        // The reply body is parsed in onFail; onSuccessResponse and onErrorResponse do nothing
        // here.
        XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onErrorResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                Logger.e("   基地详情  " + result);
                // The progress dialog closes before parsing, so it closes whether or not the JSON
                // parses.
                CommonHelper.closeProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    int total = object.optInt("total");
                    // Only code "1000" fills the lists and sends handler messages; any other code
                    // draws nothing, not even the base name.
                    if (code.equals("1000")) {
                        JSONObject data = object.optJSONObject("data");
                        // This goods id is the one highlighted first by setGoodnameview and the
                        // one the batch button sends.
                        goods_id = data.optString("goods_id");
                        contenStr = data.optString("content");

                        JSONArray arraypic = data.optJSONArray("piclist");
                        for (int i = 0; i < arraypic.length(); i++) {
                            piclist.add(arraypic.optString(i));
                        }
                        // Each message is sent after its list is complete, so the handler reads
                        // finished data for gallery, goods and log in that order.
                        handler.sendEmptyMessage(0);

                        JSONArray arraygoodsname = data.optJSONArray("goods_name");
                        for (int i = 0; i < arraygoodsname.length(); i++) {
                            Map<String, String> goodsmap = new HashMap<>();
                            JSONObject goodsobject = arraygoodsname.optJSONObject(i);
                            goodsmap.put("goods_name", goodsobject.optString("goods_name"));
                            goodsmap.put("id", goodsobject.optString("id"));
                            goodslist.add(goodsmap);
                        }
                        handler.sendEmptyMessage(1);

                        JSONArray arrayfeeding = data.optJSONArray("feeding_log");
                        for (int i = 0; i < arrayfeeding.length(); i++) {
                            Map<String, String> feedingmap = new HashMap<>();
                            JSONObject feedingobject = arrayfeeding.optJSONObject(i);
                            feedingmap.put("abstract", feedingobject.optString("abstract"));
                            feedingmap.put("video", feedingobject.optString("video"));
                            JSONArray pic_listfeeding = feedingobject.optJSONArray("pic_list");
                            // Joins the picture URLs, e.g. ["a.jpg","b.jpg"] becomes
                            // "a.jpg,b.jpg"; an empty array leaves "", which getZjwyView splits
                            // back apart.
                            String pic_liststr = "";
                            for (int j = 0; j < pic_listfeeding.length(); j++) {
                                if (j == 0) {
                                    pic_liststr = pic_listfeeding.optString(j);
                                } else {
                                    pic_liststr = pic_liststr + "," + pic_listfeeding.optString(j);
                                }
                            }
                            feedingmap.put("pic_list", pic_liststr);
                            feeding_log.add(feedingmap);
                        }
                        handler.sendEmptyMessage(2);

                        // Example: page 1, count 10, total 7 gives 7 <= 10, so the layout is told
                        // there is no more data.
                        if (total <= page * count) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void getDataView2() {
        Map<String, String> postmap = new HashMap<>();
        String posturl = "https://trace.example/Trace/Getfeedbygoodsid";
        // Pre-increment gives each call its own number. Tapping goods A then B gives requests 1
        // and 2; if A's reply arrives after B's call, 1 != 2 and it is dropped.
        final int request = ++feedRequest;
        postmap.put("goods_id", goods_id);
        postmap.put("page", "" + page);
        postmap.put("count", "" + count);
        postmap.put("base_id", "" + base_id);

        XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onErrorResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                if (request != feedRequest) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    int total = object.optInt("total");
                    if (code.equals("1000")) {
                        // Here "data" is the array of log entries itself, not an object wrapping
                        // several lists as in getDataView1.
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> feedingmap = new HashMap<>();
                            JSONObject feedingobject = array.optJSONObject(i);
                            feedingmap.put("abstract", feedingobject.optString("abstract"));
                            feedingmap.put("video", feedingobject.optString("video"));
                            feedingmap.put("add_time", feedingobject.optString("add_time"));
                            JSONArray pic_listfeeding = feedingobject.optJSONArray("pic_list");
                            String pic_liststr = "";
                            for (int j = 0; j < pic_listfeeding.length(); j++) {
                                if (j == 0) {
                                    pic_liststr = pic_listfeeding.optString(j);
                                } else {
                                    pic_liststr = pic_liststr + "," + pic_listfeeding.optString(j);
                                }
                            }
                            feedingmap.put("pic_list", pic_liststr);
                            // The goods button's click cleared feeding_log before this request, so
                            // after the loop the list holds only this goods' entries.
                            feeding_log.add(feedingmap);
                        }
                        handler.sendEmptyMessage(2);

                        // Ends any load-more animation before the no-more-data check.
                        refreshLayout.finishLoadMore();
                        if (total <= page * count) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views; message 0 draws the gallery, 1 the goods buttons and 2 the
     * log rows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setGallery();
                    break;
                case 1:
                    setGoodsName();
                    break;
                case 2:
                    setWYJL();
                    break;
            }
        }
    };

    /**
     * With no URL in piclist only the text is set, because both the first and the last element
     * are read.
     */
    private void setGallery() {
        // The base name comes from the intent extra, not from the reply, while the content comes
        // from the reply.
        newtracebacktoinfo_jdtv.setText(getIntent().getStringExtra("base_name"));
        newtracebacktoinfo_contenttv.setText(contenStr);
        if (piclist.isEmpty()) {
            return;
        }
        // Pad with the last and first picture so the gallery can wrap around
        piclistshow.add(piclist.get(piclist.size() - 1));
        for (int i = 0; i < piclist.size(); i++) {
            piclistshow.add(piclist.get(i));
        }
        piclistshow.add(piclist.get(0));
        gallery.setAdapter(new GalleryAdapter(this, piclistshow));
        // Position 1 is the first real picture. With piclist [A,B,C], piclistshow is [C,A,B,C,A]
        // and A at index 1 shows first.
        gallery.setSelection(1);
        gallery.setSpacing(5);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // In [C,A,B,C,A], landing on index 0 (copy of C) jumps to index 3 (real C), and
                // landing on index 4 (copy of A) jumps to index 1 (real A).
                if (position == 0) {
                    gallery.setSelection(piclistshow.size() - 2);
                } else if (position == piclistshow.size() - 1) {
                    gallery.setSelection(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setGoodsName() {
        // Adds one button per goodslist entry in list order, so child i matches goodslist entry i.
        for (int i = 0; i < goodslist.size(); i++) {
            newtracebackinfo_goodsname_layout.addView(getGoodNameView(i));
        }
        // Highlights the button whose id equals goods_id taken from the reply.
        setGoodnameview();
    }

    private View getGoodNameView(final int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.newstracebacktoinfo_goodsname_item, null);
        final LinearLayout newstracebackinfo_layout = view.findViewById(R.id.newstracebackinfo_layout);
        final TextView newstracebackinfo_tv = view.findViewById(R.id.newstracebackinfo_tv);
        final Map<String, String> itemmap = goodslist.get(position);
        newstracebackinfo_layout.setBackgroundResource(R.drawable.newstracebackinfo_goodname_button_normal);
        newstracebackinfo_tv.setText(itemmap.get("goods_name"));
        newstracebackinfo_tv.setTextColor(context.getResources().getColor(R.color.trace_normal_tv));
        newstracebackinfo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up again by the captured position when the button is tapped.
                Map<String, String> itemmap = goodslist.get(position);
                goods_id = itemmap.get("id");
                // Old rows and data are cleared before the request, because setWYJL adds one row
                // per feeding_log entry and does not clear the layout itself.
                zjwy_layout.removeAllViews();
                feeding_log.clear();
                // Highlighting is updated at once, before the new log arrives.
                setGoodnameview();
                getDataView2();
            }
        });
        return view;
    }

    private void setGoodnameview() {
        // Child i is the button built from goodslist entry i by setGoodsName.
        int goodsnamecount = newtracebackinfo_goodsname_layout.getChildCount();
        for (int i = 0; i < goodsnamecount; i++) {
            View view = newtracebackinfo_goodsname_layout.getChildAt(i);
            LinearLayout newstracebackinfo_layout = view.findViewById(R.id.newstracebackinfo_layout);
            TextView newstracebackinfo_tv = view.findViewById(R.id.newstracebackinfo_tv);
            Map<String, String> itemmap = goodslist.get(i);
            // Every entry whose id equals goods_id gets the pressed background and white text; all
            // others are reset to normal.
            if (itemmap.get("id").equals(goods_id)) {
                newstracebackinfo_layout.setBackgroundResource(R.drawable.newstracebackinfo_goodname_button_press);
                newstracebackinfo_tv.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                newstracebackinfo_layout.setBackgroundResource(R.drawable.newstracebackinfo_goodname_button_normal);
                newstracebackinfo_tv.setTextColor(context.getResources().getColor(R.color.trace_normal_tv));
            }
        }
    }

    private void setWYJL() {
        // Appends rows without clearing; callers that replace the list clear zjwy_layout first.
        for (int i = 0; i < feeding_log.size(); i++) {
            zjwy_layout.addView(getZjwyView(i));
        }
    }

    private View getZjwyView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.newstracebacktoinfo_zxwyjl_item, null);
        TextView newstracebackinfo_indextv = view.findViewById(R.id.newstracebackinfo_indextv);
        TextView newstracebackinfo_contenttv = view.findViewById(R.id.newstracebackinfo_contenttv);
        LinearLayout newstracebackinfo_imglay = view.findViewById(R.id.newstracebackinfo_imglay);
        View newstracebackinfo_view = view.findViewById(R.id.newstracebackinfo_view);
        // The divider is hidden on the last row only.
        if (position == feeding_log.size() - 1) {
            newstracebackinfo_view.setVisibility(View.GONE);
        }
        Map<String, String> itemmap = feeding_log.get(position);
        // Numbers count down: with 3 entries, position 0 shows "3" and the last row shows "1".
        newstracebackinfo_indextv.setText("" + (feeding_log.size() - position));
        newstracebackinfo_contenttv.setText(itemmap.get("abstract"));
        // Splits the comma-joined URLs, e.g. "a.jpg,b.jpg" gives two items; an entry with no
        // pictures gives a single "".
        final String[] pic_liststr = itemmap.get("pic_list").split(",");
        final String videostr = itemmap.get("video");
        // A non-empty video adds a tile using the first picture as its cover with the play icon
        // shown; tapping it opens MyFullScreenActivity1 with the video path.
        if (videostr != null && !videostr.equals("")) {
            View videoview = LayoutInflater.from(context).inflate(R.layout.newstracebacktoinfo_zxwyjl_item_img, null);
            RoundAngleImageView newtracebackinfo_zxwyjl_item_img = videoview.findViewById(R.id.newtracebackinfo_zxwyjl_item_img);
            ImageView newtracebackinfo_zxwyjl_item_playimg = videoview.findViewById(R.id.newtracebackinfo_zxwyjl_item_playimg);
            ImageLoader.getInstance().displayImage(pic_liststr[0], newtracebackinfo_zxwyjl_item_img);
            newtracebackinfo_zxwyjl_item_playimg.setVisibility(View.VISIBLE);
            videoview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyFullScreenActivity1.class);
                    intent.putExtra("path", videostr);
                    startActivity(intent);
                }
            });
            newstracebackinfo_imglay.addView(videoview);
        }
        for (int i = 0; i < pic_liststr.length; i++) {
            // Skips empty pieces, such as the single "" from an entry without pictures.
            if (!pic_liststr[i].isEmpty()) {
                newstracebackinfo_imglay.addView(getZjwyItemView(pic_liststr[i]));
            }
        }
        return view;
    }

    private View getZjwyItemView(final String imgstr) {
        View view = LayoutInflater.from(context).inflate(R.layout.newstracebacktoinfo_zxwyjl_item_img, null);
        RoundAngleImageView newtracebackinfo_zxwyjl_item_img = view.findViewById(R.id.newtracebackinfo_zxwyjl_item_img);
        ImageLoader.getInstance().displayImage(imgstr, newtracebackinfo_zxwyjl_item_img);
        // Tapping a picture opens it in the full-screen dialog built by showPhoto.
        newtracebackinfo_zxwyjl_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoto(imgstr);
            }
        });
        return view;
    }

    private void showPhoto(String s) {
        final Dialog dialog = new Dialog(context, R.style.download_style);
        ImageView imageView = new ImageView(context);
        // The cast holds because context is this activity; the image view is sized to the
        // display's width and height in pixels.
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Logger.e("height=" + height + "width=" + width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(context)
                .load(s)
                .placeholder(R.mipmap.moren)
                .into(imageView);
        dialog.setContentView(imageView);
        dialog.show();

        // Window attributes are set after show(): bottom gravity and MATCH_PARENT in both
        // directions make the dialog cover the screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // A tap anywhere on the image closes the dialog.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
            case R.id.newtracebacktoinfo_ckpc:
                // Sends the current goods_id (from the reply or the last tapped goods button) and
                // base_id, which the batch screen reads as intent extras.
                Intent intent = new Intent(this, NewsTraceBackinfoDialogActivity.class);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("base_id", base_id);
                startActivity(intent);
                break;
        }
    }
}
