/*
 * Builds a home screen from one network response: a category tab strip, an auto-advancing image
 * carousel, a four-tile grid and a list of cards that alternates one large card with a pair. Taps
 * lead to detail screens or to the object returned by MainService.getActivity1(). getViewData
 * posts the request, and its callback fills four lists of string maps. It then posts messages 2 to
 * 5 to mhandler, which builds each section from those lists. The carousel runs on a separate
 * ImageHandler that holds the activity through a WeakReference and reschedules itself every three
 * seconds. Pull-to-refresh clears every list and the tab strip, then reloads.
 */
package com.galvenex.happylife.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.MyAppliction;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.thirdparty.CapitureActivity;
import com.galvenex.happylife.adapter.ImageAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.BitmapUtil;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.view.RoundAngleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_home)
public class HomeActivity extends Activity implements View.OnClickListener {
    /**
     * Static so that the static nested ImageHandler can use it as its log tag.
     */
    private static final String LOG_TAG = "HomeActivity";
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always more than 2000 ms after it.
     */
    private long mExitTime;

    Context context;
    BitmapUtil bitmapUtil;

    @ViewInject(R.id.scanbtn)
    RelativeLayout scanbtn;

    @ViewInject(R.id.serch_btn)
    ImageButton serch_btn;

    @ViewInject(R.id.serch_et)
    EditText serch_et;

    @ViewInject(R.id.mapbtn)
    RelativeLayout mapbtn;

    @ViewInject(R.id.radio_group)
    RadioGroup radio_group;

    @ViewInject(R.id.radio1)
    RadioButton radio1;

    @ViewInject(R.id.radio2)
    RadioButton radio2;

    @ViewInject(R.id.radio3)
    RadioButton radio3;

    @ViewInject(R.id.axlp_lay)
    LinearLayout axlp_lay;

    @ViewInject(R.id.axlp_lay_btn)
    LinearLayout axlp_lay_btn;

    @ViewInject(R.id.gfcp_lay)
    LinearLayout gfcp_lay;

    @ViewInject(R.id.gfcp_lay_btn)
    LinearLayout gfcp_lay_btn;

    /**
     * Carousel pages built by getImgViewList, one per imgpagerlist entry, and handed to
     * ImageAdapter.
     */
    ArrayList<View> imgViewlist;

    @ViewInject(R.id.image_pager)
    ViewPager image_pager;

    /**
     * Replaced by a new instance each time getImgViewList runs. ImageHandler reads this field back
     * from the activity, so pending work always goes to the latest instance.
     */
    private ImageHandler imageHandler;

    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    @ViewInject(R.id.horscrool)
    HorizontalScrollView horscrool;

    /**
     * Maps parsed from the response. imgpagerlist and gfcplist hold id, name and pic; axlplist
     * also holds describe; titleindectors holds id and name. titleindectors keeps the fixed entry
     * with id "0" at index 0, so each tab position matches its list index.
     */
    List<Map<String, String>> imgpagerlist;
    List<Map<String, String>> gfcplist;
    List<Map<String, String>> axlplist;
    List<Map<String, String>> titleindectors;

    /**
     * Runs UI work for the listeners and the network callback on the thread that created the
     * activity. what 0 toggles the search button and 1 starts the carousel. 2 to 5 build the tab
     * strip, carousel, grid and card list from the filled lists, and 6 submits a search.
     */
    Handler mhandler = new Handler() {
        @SuppressLint("WrongViewCast")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // obj is "gone" when the search box has gained focus and "visible" when it has
                    // lost it, as sent by the focus listener in initViewData.
                    String hasFocus = (String) msg.obj;
                    // Looks the button up directly if the injected field is still null.
                    if (serch_btn == null) {
                        serch_btn = (ImageButton) findViewById(R.id.serch_btn);
                    }
                    if ("gone".equals(hasFocus)) {
                        serch_btn.setVisibility(View.GONE);
                    } else {
                        serch_et.setText("");
                        serch_btn.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // Shows page 0 and schedules the first auto-advance. ImageHandler then keeps
                    // rescheduling itself every 3000 ms.
                    image_pager.setFocusable(true);
                    image_pager.setCurrentItem(0);
                    imageHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case 2:
                    addIndecor();
                    break;
                case 3:
                    getImgViewList();
                    break;
                case 4:
                    getgfcpList();
                    break;
                case 5:
                    getAxlpList();
                    break;
                case 6:
                    // If the box had focus, clearing it fires the focus listener, which queues a
                    // what 0 message that clears the text and shows the button again.
                    serch_et.setText("");
                    serch_btn.setVisibility(View.VISIBLE);
                    serch_et.clearFocus();
                    String testString = (String) (msg.obj);
                    // Hands the trimmed query to the object from MainService.getActivity1() under
                    // a fixed label; this activity does not run the search itself.
                    MainService.getActivity1().goaxlpserch("搜索", testString);
                    break;
            }
        }
    };


    /**
     * Shared cursor into axlplist. getAxlpList resets it to 0, and getGfcpImgView in state 1 reads
     * it and moves it past each item it places.
     */
    private int showViewitem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, which already uses serch_et.
        x.view().inject(this);
        init(savedInstanceState);
    }

    /**
     * Only sets context, registers this activity with MyAppliction and creates the BitmapUtil.
     * Listeners and the first load come from initViewData.
     */
    public void init(Bundle bundle) {
        context = HomeActivity.this;
        MyAppliction.getInstance().addActivity(this);
        bitmapUtil = new BitmapUtil(context);
        serch_et.clearFocus();

    }

    /**
     * Wires the search box, the buttons and pull-to-refresh, seeds the lists and starts the first
     * getViewData request. It uses injected views, so it must run after onCreate.
     */
    public void initViewData() {
        serch_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        serch_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes go through mhandler instead of changing the views here.
                Message message = new Message();
                message.what = 0;
                if (hasFocus) {
                    message.obj = "gone";
                } else {
                    message.obj = "visible";
                }
                mhandler.sendMessage(message);
            }
        });
        serch_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed. An empty or all-space query is consumed
                // without sending anything, and other actions return false so default handling
                // continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String editstr = serch_et.getText().toString().trim();
                    if (!editstr.equals("")) {
                        Message message = new Message();
                        message.what = 6;
                        message.obj = editstr;
                        mhandler.sendMessage(message);
                    }
                    return true;
                }
                return false;
            }
        });
        scanbtn.setOnClickListener(this);
        mapbtn.setOnClickListener(this);
        axlp_lay_btn.setOnClickListener(this);
        gfcp_lay_btn.setOnClickListener(this);
        // The fixed first tab, id "0", is added before any server categories. setIndector treats
        // position 0 as home and sends nothing to MainService for it.
        titleindectors = new ArrayList<>();
        Map<String, String> onemap = new HashMap<>(0);
        onemap.put("id", "0");
        onemap.put("name", "推荐");
        titleindectors.add(onemap);
        imgpagerlist = new ArrayList<>();
        gfcplist = new ArrayList<>();
        axlplist = new ArrayList<>();
        getViewData();
        // Only pull-down refresh is used; load-more is switched off.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After a 2000 ms delay the tab strip and the four lists are reset as at startup,
                // then reloaded. removeAllViews is needed because a HorizontalScrollView can hold
                // only one direct child, and addIndecor adds a new one.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horscrool.removeAllViews();
                        titleindectors.clear();
                        Map<String, String> onemap = new HashMap<>(0);
                        onemap.put("id", "0");
                        onemap.put("name", "推荐");
                        titleindectors.add(onemap);
                        imgpagerlist.clear();
                        gfcplist.clear();
                        axlplist.clear();
                        getViewData();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Posts an empty form to the home endpoint while a progress dialog shows. Each list is
     * followed by its own mhandler message, so each section is built only after its data is
     * complete.
     */
    private void getViewData() {
        Map<String, String> map = new HashMap<>();
        String homeURL = "https://web.example/Index/index";
        CommonHelper.showProgress(context, "数据获取中");
        XHttputils.getInstance().post(context, homeURL, map, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            // The response body is read in this callback; onSuccessResponse and onErrorResponse do
            // nothing.
            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                refreshLayout.finishRefresh();
                // A null or empty body leaves the lists untouched, although the progress dialog
                // and the refresh have already been closed.
                if ((result != null) && !result.equals("")) {
                    String code = "";
                    JSONArray assortmentArray = null;
                    JSONArray res_show_topArray = null;
                    JSONArray res_show_middleArray = null;
                    JSONArray res_show_bottom = null;
                    // If parsing throws, code stays "" and neither branch below runs.
                    try {
                        JSONObject object = new JSONObject(result);
                        code = object.optString("code");
                        assortmentArray = object.optJSONArray("goods_assortment");
                        res_show_topArray = object.optJSONArray("res_show_top");
                        res_show_middleArray = object.optJSONArray("res_show_middle");
                        res_show_bottom = object.optJSONArray("res_show_bottom");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only code "1000" fills the lists. Categories are appended after the fixed
                    // home tab.
                    if (code.equals("1000")) {
                        for (int i = 0; i < assortmentArray.length(); i++) {
                            JSONObject assortmentonject = assortmentArray.optJSONObject(i);
                            Map<String, String> assortmentmap = new HashMap<>();
                            assortmentmap.put("id", assortmentonject.optString("id"));
                            assortmentmap.put("name", assortmentonject.optString("name"));
                            titleindectors.add(assortmentmap);
                        }
                        mhandler.sendEmptyMessage(2);

                        // Carousel entries take goods_name as their title.
                        for (int i = 0; i < res_show_topArray.length(); i++) {
                            JSONObject res_show_toponject = res_show_topArray.optJSONObject(i);
                            Map<String, String> res_show_topmap = new HashMap<>();
                            res_show_topmap.put("id", res_show_toponject.optString("id"));
                            res_show_topmap.put("name", res_show_toponject.optString("goods_name"));
                            res_show_topmap.put("pic", res_show_toponject.optString("pic"));
                            imgpagerlist.add(res_show_topmap);
                        }
                        mhandler.sendEmptyMessage(3);

                        for (int i = 0; i < res_show_middleArray.length(); i++) {
                            JSONObject res_show_middleonject = res_show_middleArray.optJSONObject(i);
                            Map<String, String> res_show_middlemap = new HashMap<>();
                            res_show_middlemap.put("id", res_show_middleonject.optString("id"));
                            res_show_middlemap.put("name", res_show_middleonject.optString("name"));
                            res_show_middlemap.put("pic", res_show_middleonject.optString("pic"));
                            gfcplist.add(res_show_middlemap);
                        }
                        mhandler.sendEmptyMessage(4);
                        // Card entries take goods_name as the title and goods_describe as the
                        // description.
                        for (int i = 0; i < res_show_bottom.length(); i++) {
                            JSONObject res_show_bottomonject = res_show_bottom.optJSONObject(i);
                            Map<String, String> res_show_bottommap = new HashMap<>();
                            res_show_bottommap.put("id", res_show_bottomonject.optString("id"));
                            res_show_bottommap.put("name", res_show_bottomonject.optString("goods_name"));
                            res_show_bottommap.put("describe", res_show_bottomonject.optString("goods_describe"));
                            res_show_bottommap.put("pic", res_show_bottomonject.optString("pic"));
                            axlplist.add(res_show_bottommap);
                        }
                        mhandler.sendEmptyMessage(5);
                    } else if (code.equals("0")) {

                    }
                }
            }
        });

    }

    /**
     * Builds the grid as two rows of two tiles from the first four gfcplist entries. The container
     * is four fifths of the screen width tall, e.g. 1080 / 5 * 4 = 864 px. Each row has height 0
     * and weight 1, so the two rows split it, 432 px each.
     */
    private void getgfcpList() {
        if (gfcp_lay != null) {
            // Cleared first so a rebuild after refresh replaces the rows instead of adding to
            // them.
            gfcp_lay.removeAllViews();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth() / 5 * 4;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
            gfcp_lay.setLayoutParams(params);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            LinearLayout lay1 = new LinearLayout(this);
            lay1.addView(getGfcpImgView(0, 0));
            gfcp_lay.addView(lay1, layoutParams);
            LinearLayout lay2 = new LinearLayout(this);
            lay2.addView(getGfcpImgView(0, 1));
            gfcp_lay.addView(lay2, layoutParams);

        }

    }

    /**
     * Lays axlplist out as a repeating pattern: one wide card, then a row of two. Rows that start
     * at an index divisible by 3 are three fifths of the screen width tall, the others two fifths.
     * For 5 items on a 1080 px screen: item 0 at 648 px, items 1 and 2 at 432 px, item 3 at 648
     * px, and item 4 alone at 432 px with its second slot hidden.
     */
    private void getAxlpList() {
        if (axlp_lay != null) {
            axlp_lay.removeAllViews();
            showViewitem = 0;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width1 = wm.getDefaultDisplay().getWidth() / 5 * 3;
            int width2 = wm.getDefaultDisplay().getWidth() / 5 * 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width1);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width2);

            LinearLayout lay1;
            // getGfcpImgView advances showViewitem
            while (showViewitem < axlplist.size()) {
                // This check and the one inside getGfcpImgView both read showViewitem before it
                // moves, so each row's height matches its card type.
                if ((showViewitem % 3) == 0) {
                    lay1 = new LinearLayout(this);
                    lay1.addView(getGfcpImgView(1, showViewitem));
                    axlp_lay.addView(lay1, layoutParams);
                } else {
                    lay1 = new LinearLayout(this);
                    lay1.addView(getGfcpImgView(1, showViewitem));
                    axlp_lay.addView(lay1, layoutParams1);
                }
            }
        }
    }


    /**
     * Inflates one two-slot card and fills it. In state 0 it shows only short text, using gfcplist
     * entries 0 and 1 when pageposition is 0 and entries 2 and 3 otherwise. In state 1 it shows
     * title and description from axlplist at showViewitem and ignores pageposition. Each filled
     * slot gets a MylayOnclick carrying that entry's id.
     */
    private View getGfcpImgView(int state, int pageposition) {
        View imgview = getLayoutInflater().inflate(R.layout.show_axlp_img_item2, null);
        RelativeLayout item_lay1 = imgview.findViewById(R.id.item_lay1);
        RelativeLayout item_lay2 = imgview.findViewById(R.id.item_lay2);
        RoundAngleImageView imageView1 = imgview.findViewById(R.id.item_img1);
        RoundAngleImageView imageView2 = imgview.findViewById(R.id.item_img2);
        TextView item_title1 = imgview.findViewById(R.id.item_title1);
        TextView item_tv1 = imgview.findViewById(R.id.item_tv1);
        TextView item_text1 = imgview.findViewById(R.id.item_text1);
        TextView item_title2 = imgview.findViewById(R.id.item_title2);
        TextView item_tv2 = imgview.findViewById(R.id.item_tv2);
        TextView item_text2 = imgview.findViewById(R.id.item_text2);
        if (state == 0) {
            item_title1.setVisibility(View.GONE);
            item_tv1.setVisibility(View.GONE);
            item_title2.setVisibility(View.GONE);
            item_tv2.setVisibility(View.GONE);
            item_text1.setVisibility(View.VISIBLE);
            item_text2.setVisibility(View.VISIBLE);
            if (pageposition == 0) {
                // With fewer than four gfcplist entries the missing get throws
                // IndexOutOfBoundsException, which is caught. Slots set before the failure keep
                // their content.
                try {
                    Map<String, String> map1 = gfcplist.get(0);
                    item_text1.setText(map1.get("name"));
                    String imgurl1 = map1.get("pic");
                    ImageLoader.getInstance().displayImage(imgurl1, imageView1);
                    item_lay1.setOnClickListener(new MylayOnclick(0, map1.get("id")));
                    Map<String, String> map2 = gfcplist.get(1);
                    item_text2.setText(map2.get("name"));
                    String imgurl2 = map2.get("pic");
                    ImageLoader.getInstance().displayImage(imgurl2, imageView2);
                    item_lay2.setOnClickListener(new MylayOnclick(0, map2.get("id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    Map<String, String> map3 = gfcplist.get(2);
                    item_text1.setText(map3.get("name"));
                    String imgurl1 = map3.get("pic");
                    ImageLoader.getInstance().displayImage(imgurl1, imageView1);
                    item_lay1.setOnClickListener(new MylayOnclick(0, map3.get("id")));
                    Map<String, String> map4 = gfcplist.get(3);
                    item_text2.setText(map4.get("name"));
                    String imgurl2 = map4.get("pic");
                    ImageLoader.getInstance().displayImage(imgurl2, imageView2);
                    item_lay2.setOnClickListener(new MylayOnclick(0, map4.get("id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (state == 1) {
            item_title1.setVisibility(View.VISIBLE);
            item_tv1.setVisibility(View.VISIBLE);
            item_title2.setVisibility(View.VISIBLE);
            item_tv2.setVisibility(View.VISIBLE);
            item_text1.setVisibility(View.GONE);
            item_text2.setVisibility(View.GONE);
            // An index divisible by 3 gets a single wide card: the second slot is hidden and the
            // cursor moves by one.
            if ((showViewitem % 3) == 0) {
                item_lay2.setVisibility(View.GONE);
                Map<String, String> map3 = axlplist.get(showViewitem);
                item_title1.setText(map3.get("name"));
                item_tv1.setText(map3.get("describe"));
                ImageLoader.getInstance().displayImage(map3.get("pic"), imageView1);
                item_lay1.setOnClickListener(new MylayOnclick(1, map3.get("id")));
                showViewitem++;
            } else {
                Map<String, String> map0 = axlplist.get(showViewitem);
                item_title1.setText(map0.get("name"));
                item_tv1.setText(map0.get("describe"));
                ImageLoader.getInstance().displayImage(map0.get("pic"), imageView1);
                showViewitem++;
                item_lay1.setOnClickListener(new MylayOnclick(1, map0.get("id")));
                // At the end of the list this get throws. The second slot is then hidden and the
                // cursor has moved by one, which ends getAxlpList's loop.
                try {
                    Map<String, String> map1 = axlplist.get(showViewitem);
                    item_title2.setText(map1.get("name"));
                    item_tv2.setText(map1.get("describe"));
                    ImageLoader.getInstance().displayImage(map1.get("pic"), imageView2);
                    showViewitem++;
                    item_lay2.setOnClickListener(new MylayOnclick(1, map1.get("id")));
                }catch (Exception e){
                    e.printStackTrace();
                    item_lay2.setVisibility(View.GONE);
                }

            }
        }
        return imgview;
    }

    /**
     * Adds one horizontal row of tabs, one per titleindectors entry in list order, as the scroll
     * view's child. It then selects tab 0, which does not notify MainService.
     */
    private void addIndecor() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        horscrool.addView(linearLayout);
        for (int i = 0; i < titleindectors.size(); i++) {
            // Copy of the loop index captured by this tab's click listener.
            int mposition = i;
            View indectorview = getLayoutInflater().inflate(R.layout.indector, null);
            TextView tv = indectorview.findViewById(R.id.tv_title);
            View v = indectorview.findViewById(R.id.show_line);
            tv.setText(titleindectors.get(i).get("name"));
            v.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.addView(indectorview, params);
            indectorview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIndector(mposition);
                }
            });
        }
        setIndector(0);
    }



    /**
     * Resets every tab to the tvwhite color with its underline hidden, then highlights the chosen
     * tab. It scrolls so that tab sits about two fifths of the screen width from the left. On a
     * 1080 px screen the offset is 432, so a tab at x = 900 scrolls to 468; HorizontalScrollView
     * clamps negative targets to 0.
     */
    private void setIndector(int position) {
        // The single child is the row added by addIndecor. Before the first build it is null, and
        // only the MainService step below runs.
        LinearLayout linearLayout = (LinearLayout) horscrool.getChildAt(0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = (wm.getDefaultDisplay().getWidth()) / 5 * 2;
        if (linearLayout != null) {
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                View vie = linearLayout.getChildAt(j);
                TextView t1 = vie.findViewById(R.id.tv_title);
                View v = vie.findViewById(R.id.show_line);
                t1.setTextColor(context.getResources().getColor(R.color.tvwhite));
                v.setVisibility(View.GONE);
            }
            View vie = linearLayout.getChildAt(position);
            TextView t1 = vie.findViewById(R.id.tv_title);
            View v = vie.findViewById(R.id.show_line);
            t1.setTextColor(context.getResources().getColor(R.color.home_backgroun));
            v.setVisibility(View.VISIBLE);
            v.setBackgroundColor(context.getResources().getColor(R.color.home_backgroun));
            horscrool.scrollTo((int) (linearLayout.getChildAt(position).getX() - width),0);
        }
        // Any tab other than home forwards its name and id to MainService.getActivity1().goaxlp.
        // titleindectors holds the entries in the same order as the tabs.
        if (position != 0) {
            MainService.getActivity1().goaxlp(titleindectors.get(position).get("name"), titleindectors.get(position).get("id"));

        }
    }

    /**
     * Opens AxlpInfoActivity for a carousel page, passing the id of that page's imgpagerlist
     * entry.
     */
    private class ImgOnclicl implements View.OnClickListener {
        private int imgcheckposition;

        public ImgOnclicl(int checkposition) {
            imgcheckposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(HomeActivity.this, AxlpInfoActivity.class);
            // The list is read at click time, so the id comes from whatever the list holds at that
            // index now.
            intent.putExtra("id", imgpagerlist.get(imgcheckposition).get("id"));
            startActivity(intent);

        }
    }

    /**
     * Selects the home tab again. Position 0 sends nothing to MainService, so this call cannot
     * trigger another goaxlp.
     */
    public void axlpback() {
        setIndector(0);
    }


    /**
     * Sizes the carousel to three fifths of the screen width, e.g. 1080 / 5 * 3 = 648 px, and
     * builds one page per imgpagerlist entry. It keeps the three radio buttons and ImageHandler in
     * step with page changes, then asks mhandler to start auto-advance.
     */
    private void getImgViewList() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int imageheight = (wm.getDefaultDisplay().getWidth()) / 5 * 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageheight);
        RelativeLayout viewpager_lay = findViewById(R.id.viewpager_lay);
        viewpager_lay.setLayoutParams(params);

        //创建ImageHandler
        imageHandler = new ImageHandler(new WeakReference<>(HomeActivity.this));

        //初始化轮播图片
        imgViewlist = new ArrayList<>();
        for (int i = 0; i < imgpagerlist.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.home_viewpager_textitem, null);
            ImageView imgview1 = view.findViewById(R.id.item_view_img);
            TextView imgtv = view.findViewById(R.id.item_text1);
            ImageLoader.getInstance().displayImage(imgpagerlist.get(i).get("pic"), imgview1);
            imgtv.setText(imgpagerlist.get(i).get("name"));
            view.setOnClickListener(new ImgOnclicl(i));
            imgViewlist.add(view);
        }

        ImageAdapter imageAdapter = new ImageAdapter(imgViewlist);
        image_pager.setAdapter(imageAdapter);//设置适配器
        radio_group.check(radio1.getId());
        //设置一个监听器，当ViewPager中的页面改变时调用
        image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Only three radio buttons exist, so the indicator follows page % 3 whatever the
                // page count; page 4, for example, checks radio2.
                int position = page % 3;
                switch (position) {
                    case 0:
                        radio_group.check(radio1.getId());
                        break;
                    case 1:
                        radio_group.check(radio2.getId());
                        break;
                    case 2:
                        radio_group.check(radio3.getId());
                        break;
                }
                // Keeps ImageHandler's currentItem equal to the page shown, so after a manual
                // swipe auto-advance continues from that page.
                imageHandler.sendMessage(Message.obtain(imageHandler, ImageHandler.MSG_PAGE_CHANGED, page, 0));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // ViewPager reports 1 while dragging and 0 when idle. Dragging sends
                // MSG_KEEP_SILENT, which cancels the pending advance, and idle schedules a new one
                // after MSG_DELAY. The settling state, 2, is ignored.
                switch (arg0) {
                    case 1:
                        imageHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                        break;
                    case 0:
                        imageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                        break;
                }
            }
        });
        // Posted last so the adapter and listeners exist before page 0 is shown and the first
        // advance is scheduled.
        mhandler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.scanbtn:
                Intent intentCamera = new Intent(this, CapitureActivity.class);
                startActivity(intentCamera);
                break;
            case R.id.gfcp_lay_btn:
                Intent intent1 = new Intent();
                intent1.setClass(this, GfcpActivity.class);
                startActivity(intent1);
                break;
            case R.id.axlp_lay_btn:
                Intent intent = new Intent();
                intent.setClass(this, AxlpActivity.class);
                startActivity(intent);

                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    MainService.getActivity1().HuiLyfeFinish();
                }
                return true;
        }
        return false;
    }

    /**
     * Drives the carousel with delayed MSG_UPDATE_IMAGE messages. It is static and holds the
     * activity weakly, so it does nothing once the activity has been collected.
     */
    private static class ImageHandler extends Handler {
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        protected static final long MSG_DELAY = 3000;

        private WeakReference<HomeActivity> weakReference;
        /**
         * Page to advance from. MSG_PAGE_CHANGED sets it, and each MSG_UPDATE_IMAGE increments it.
         */
        private int currentItem = 0;

        protected ImageHandler(WeakReference<HomeActivity> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(LOG_TAG, "receive message " + msg.what);
            HomeActivity activity = weakReference.get();
            if (activity == null) {
                //Activity已经回收，无需再处理UI了
                return;
            }
            //检查消息队列并移除未发送的消息
            if (activity.imageHandler.hasMessages(MSG_UPDATE_IMAGE)) {
                activity.imageHandler.removeMessages(MSG_UPDATE_IMAGE);
            }
            // Every message first cancels any pending MSG_UPDATE_IMAGE, so at most one advance is
            // queued at a time. That is why MSG_KEEP_SILENT pauses the carousel just by arriving.
            // Work always goes through activity.imageHandler, the latest instance, not necessarily
            // this one.
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Pages advance by one each time, 0 to 1 to 2 and so on, and the next advance
                    // is scheduled MSG_DELAY, 3000 ms, later.
                    currentItem++;
                    activity.image_pager.setCurrentItem(currentItem);
                    activity.imageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    activity.imageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // arg1 carries the page index sent by onPageSelected.
                    currentItem = msg.arg1;
                    break;
            }
        }
    }

    /**
     * Click handler for grid and card slots. Type 0 opens CaipuInfoActivity with "type" set to
     * "menu_id" and the id under "menu_id". Any other type opens AxlpInfoActivity with the id
     * under "id".
     */
    private class MylayOnclick implements View.OnClickListener {
        private int gforaxposition;
        private String menuiitem_id;

        public MylayOnclick(int gforaxposition, String menuiitem_id) {
            this.gforaxposition = gforaxposition;
            this.menuiitem_id = menuiitem_id;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (gforaxposition == 0) {
                intent.setClass(HomeActivity.this, CaipuInfoActivity.class);
                intent.putExtra("type", "menu_id");
                intent.putExtra("menu_id", menuiitem_id);
            } else {
                intent.setClass(HomeActivity.this, AxlpInfoActivity.class);
                intent.putExtra("id", menuiitem_id);
            }
            startActivity(intent);
        }
    }
}
