/*
 * Builds a goods home screen with three server-filled sections: a looping banner carousel, a
 * "today's picks" strip and a featured column of grouped goods. onCreate only sets the layout and
 * registers with MainService2. Views, listeners and the first request are set up when initViewData
 * is called. initData posts the paging parameters, parses the reply into imgpagerlist, jrtjlist
 * and bottomList, then sends handler messages 0, 1 and 2, which turn each list into views.
 * Pull-to-refresh clears every list, view and indicator, then calls initData again.
 */
package com.galvenex.happylife.anewproject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.galvenex.happylife.adapter.home.HomePhotosAdapter;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.photo.DensityUtil;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;
import com.galvenex.happylife.view.ScrollInterceptScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsProjectsActivity extends Activity implements View.OnClickListener{

    /**
     * Set to this activity in onCreate; used for inflating, image views, toasts and intents.
     */
    Context context;

    ScrollInterceptScrollView scrollView;
    RelativeLayout search_layout1,search_layout2;
    LinearLayout local_layout;//定位的布局
    RelativeLayout sear_btn;

    IconfontNewTextView icon_local;//搜索框左边的定位
    IconfontNewTextView tvFind;//搜索框右边的定位
    TextView tvShop;//今日上新

    EditText et_find;
    //轮播图相关
    ViewPager image_pager;
    RadioGroup radio_group;//图片轮播底部小点

    LinearLayout goods_jrtj_layout;//今日推荐

    //精选好物专栏
    LinearLayout jxxl_lay;

    RefreshLayout refreshLayout;

    List<Map<String, String>> imgpagerlist;//轮播图
    List<Map<String, String>> jrtjlist;//今日推荐
    List<Map<String, String>> bottomStrList;
    /**
     * Each inner list is one featured group: element 0 is the category header, elements 1 onward
     * are goods.
     */
    List<List<Map<String, String>>> bottomList;//精选好物专栏

    /**
     * Sent as string request parameters by initData; onRefresh resets page to 1.
     */
    int page = 1;
    int count = 100;
    int bottom_limit = 4;

    /**
     * Created once in setImagepage over imgViewlist, then reused across refreshes.
     */
    HomePhotosAdapter pagetAdapter;// 首页轮播图适配器
    /**
     * Holds n banners plus two wrap copies: index 0 copies the last banner, index n+1 copies the
     * first, and real banner k sits at k+1.
     */
    ArrayList<View> imgViewlist;// 首页轮播图数据源


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views are looked up or wired here; that waits for initViewData.
        setContentView(R.layout.activity_goodsprojects);
        NavigationSetUtil.setStatusBarMode(this, true);
        context = this;
        MyAppliction.getInstance().addActivity(this);
        MainService2.setGoodsProjectsActivity(this);

    }

    /**
     * The lists are created before initview because initview ends with initData, whose reply
     * handler adds to them.
     */
    public void initViewData(){

        imgpagerlist = new ArrayList<>();
        jrtjlist = new ArrayList<>();

        bottomStrList = new ArrayList<>();
        bottomList = new ArrayList<>();

        initview();
        initonclck();
    }

    private void initview(){
        goods_jrtj_layout = (LinearLayout) findViewById(R.id.goods_jrtj_layout);

        search_layout1 = (RelativeLayout) findViewById(R.id.search_layout1);
        search_layout2 = (RelativeLayout) findViewById(R.id.search_layout2);
        local_layout = (LinearLayout) findViewById(R.id.local_layout);
        sear_btn = (RelativeLayout) findViewById(R.id.sear_btn);

        jxxl_lay = (LinearLayout) findViewById(R.id.jxxl_lay);

        scrollView = (ScrollInterceptScrollView) findViewById(R.id.scroll);

        icon_local = (IconfontNewTextView) findViewById(R.id.icon_local);

        tvFind = (IconfontNewTextView) findViewById(R.id.tv_find);

        tvShop = (TextView) findViewById(R.id.tv_shop);
        local_layout.setOnClickListener(this);

        sear_btn.setOnClickListener(this);


        // Fades the top bar as the page scrolls: a solid white bar with black icons past the
        // threshold, a transparent bar with white icons above it.
        scrollView.setScrollListener(new ScrollInterceptScrollView.ScrollListener() {
                @Override
                public void scrollOritention(int l, int t, int oldl ,int oldt) {
                    Logger.e(" scrollX= "+l+"\n  scrollY=  "+t+"\n  oldScrollX"+oldl+"\n  oldScrollY "+oldt);
                    Logger.e("   "+DensityUtil.dip2px(context,200));
                    // The 200dp threshold is converted to pixels for the screen density, so the
                    // switch happens at the same visual depth on every device.
                    if (t>DensityUtil.dip2px(context,200)){
                        Logger.e(" true ");
                        search_layout2.setBackgroundColor(Color.parseColor("#ffffff"));
                        icon_local.setTextColor(Color.parseColor("#000000"));
                        tvFind.setTextColor(Color.parseColor("#000000"));
                        tvShop.setTextColor(Color.parseColor("#000000"));

                    }else {
                        Logger.e("  false");
                        search_layout2.setBackgroundColor(Color.parseColor("#00000000"));
                        icon_local.setTextColor(Color.parseColor("#ffffff"));
                        tvFind.setTextColor(Color.parseColor("#ffffff"));
                        tvShop.setTextColor(Color.parseColor("#ffffff"));

                    }

                }
            });

        et_find = (EditText) findViewById(R.id.et_find);
        et_find.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the value of EditorInfo.IME_ACTION_SEARCH, so the keyboard's search key
                // runs the search. Returning true consumes the action.
                if (actionId== 3){
                    onClickSousuo();
                    return true;
                }
                return false;
            }
        });
        image_pager = (ViewPager) findViewById(R.id.image_pager);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the carousel looping: it picks the next auto-advance target, jumps silently
            // off the wrap copies, and moves the dot indicator.
            @Override
            public void onPageSelected(int position) {
                // 移除被等待的掉的任务
                handler.removeCallbacks(runnable);
                // 根据索引获取到当前的位置
                if (position == 0 || position == 1) {
                    pagercurrent = 2;
                } else if (position == imgViewlist.size() - 1|| position == imgViewlist.size() - 2) {
                    pagercurrent = 1;// 设置为真实数据的第一页
                } else {
                    pagercurrent = position + 1;
                }
                // 发送一个延迟消息
                handler.postDelayed(runnable, 2000);

                // buttons is empty right after a refresh has cleared it, and the indicator is not
                // touched then.
                if (buttons.size()>0){
                    // 限制当前的页码
                    if (position == 0) {
                        image_pager.setCurrentItem(imgViewlist.size() - 2, false);
                    } else if (position == imgViewlist.size() - 1) {
                        image_pager.setCurrentItem(1, false);
                    }
                    // 跟随页面的选中
                    if (position == 0 || position == imgViewlist.size() - 1) {
                        return;// 如果是第0和最后一个，不选择任何一个RadioButton
                    }
                    // Real page at position p maps to dot p-1, since position 0 is the leading
                    // copy.
                    buttons.get(position - 1).setChecked(true);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        // Only pull-down refresh is enabled; load-more is turned off.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Everything that setImagepage, setJrtj and setDcst add to is emptied here, so the
                // reload does not duplicate banners, dots, picks or groups.
                radio_group.removeAllViews();
                if (null != imgViewlist) imgViewlist.clear();
                if (null != pagetAdapter) pagetAdapter.notifyDataSetChanged();
                // buttons must be cleared together with radio_group, because addRadioButton adds
                // to both and onPageSelected indexes buttons by page position.
                buttons.clear();

                imgpagerlist.clear();
                jrtjlist.clear();
                goods_jrtj_layout.removeAllViews();
                jxxl_lay.removeAllViews();
                bottomList.clear();
                page = 1;
                initData();
            }

        });
        // First load; it runs each time initViewData is called.
        initData();


    }
    private void initonclck(){

    }

    private void initData(){

        // All values are sent as strings, e.g. page "1", count "100", bottom_limit "4".
        Map<String,String> map = new HashMap<String, String>();
        map.put("page",  ""+page);
        map.put("count",  ""+count);
        map.put("bottom_limit",  ""+bottom_limit);
        String homeURL = "https://api.example/Index/newindex";
        // The progress dialog is closed at the top of onFail, before any branch returns.
        CommonHelper.showProgress(context,"数据获取中");
        XHttputils.getInstance().post(context, homeURL, map, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                // The reply text arrives in onFail, and all parsing happens here; the other two
                // callbacks are empty.
                Logger.e("良品首页返回值："+result);
                CommonHelper.closeProgress();
                // An empty or null body only stops the refresh spinner; lists and views are left
                // as they are.
                if (result==null||result.equals("")){//服务器返回数据有问题
                    refreshLayout.finishRefresh();
                    return;
                }

                String code = "";
                JSONArray res_today = null;
                JSONArray res_show_top = null;
                JSONArray res_show_bottom = null;

                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optString("code");
                    res_today = object.optJSONArray("res_today");
                    res_show_top = object.optJSONArray("res_show_top");
                    res_show_bottom = object.optJSONArray("res_bottom");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the result is not valid JSON, code stays "" and only the refresh header is
                // finished.
                if (code.equals("1000")){

                    JSONObject res_show_toponject;
                    // Each banner keeps only id, name (from goods_name) and pic, which
                    // MyImageItemOnclick later passes to the detail screen.
                    for (int i = 0; i < res_show_top.length(); i++) {
                        res_show_toponject = res_show_top.optJSONObject(i);
                        Map<String, String> res_show_topmap = new HashMap<String, String>();
                        res_show_topmap.put("id", res_show_toponject.optString("id"));
                        res_show_topmap.put("name", res_show_toponject.optString("goods_name"));
                        res_show_topmap.put("pic", res_show_toponject.optString("pic"));
                        imgpagerlist.add(res_show_topmap);
                    }

                    // The sections are built on the handler one after another: 0 = carousel, 1 =
                    // today's picks, 2 = the featured column. Each message is sent as soon as its
                    // list is filled, and message 0 only when there is at least one banner.
                    if (imgpagerlist.size() > 0) handler.sendEmptyMessage(0);
                    JSONObject res_todayobject;
                    // Picks also keep goods_describe, which getGfitem shows as the item text.
                    for (int i = 0; i < res_today.length(); i++) {
                        res_todayobject = res_today.optJSONObject(i);
                        Map<String, String> res_todaymap = new HashMap<String, String>();
                        res_todaymap.put("id", res_todayobject.optString("id"));
                        res_todaymap.put("name", res_todayobject.optString("goods_name"));
                        res_todaymap.put("goods_describe", res_todayobject.optString("goods_describe"));
                        res_todaymap.put("pic", res_todayobject.optString("pic"));
                        jrtjlist.add(res_todaymap);
                    }
                    handler.sendEmptyMessage(1);

                    JSONArray arrayitem;
                    JSONObject res_show_middleonject;
                    // res_bottom is an array of arrays; each inner array becomes one group in
                    // bottomList, in server order.
                    for (int i = 0; i < res_show_bottom.length(); i++) {
                        arrayitem = res_show_bottom.optJSONArray(i);
                        List<Map<String,String>> itemlist = new ArrayList<Map<String,String>>();
                        for (int j = 0; j<arrayitem.length(); j++) {
                            res_show_middleonject = arrayitem.optJSONObject(j);
                            Map<String, String> res_show_middlemap = new HashMap<String, String>();
                            // The first entry of a group is its category header and keeps only id,
                            // pic and type. The others are goods with price fields.
                            if (j==0){
                                res_show_middlemap.put("id", res_show_middleonject.optString("id"));
                                res_show_middlemap.put("pic", res_show_middleonject.optString("pic"));
                                res_show_middlemap.put("type", res_show_middleonject.optString("type"));
                                itemlist.add(res_show_middlemap);
                            }else {
                                res_show_middlemap.put("id", res_show_middleonject.optString("id"));
                                res_show_middlemap.put("pic", res_show_middleonject.optString("pic"));
                                res_show_middlemap.put("price", res_show_middleonject.optString("price"));
                                // The unit label shown after the price comes from net_content and
                                // is stored under price_name.
                                res_show_middlemap.put("price_name", res_show_middleonject.optString("net_content"));
                                res_show_middlemap.put("goods_describe", res_show_middleonject.optString("goods_describe"));
                                res_show_middlemap.put("pic", res_show_middleonject.optString("pic"));
                                res_show_middlemap.put("name", res_show_middleonject.optString("goods_name"));
                                itemlist.add(res_show_middlemap);
                            }

                        }
                        bottomList.add(itemlist);
                    }
                    handler.sendEmptyMessage(2);
                    // The pull-to-refresh spinner is finished on every code.
                    refreshLayout.finishRefresh();
                }else if (code.equals("0")){
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onErrorResponse(String result) {

            }
        });


    }

    /**
     * 处理轮播图的Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread that created the activity, so the view-building methods touch
            // views on the UI thread even though the parsing callbacks send the messages.
            switch (msg.what) {
                case 0:setImagepage();break;
                case 1:setJrtj();break;
                case 2:setDcst();break;
            }
        }
    };


    /*设置轮播图*/
    private int pagercurrent;

    /**
     * Builds one ImageView and one dot per banner, then adds the two wrap copies. It relies on
     * imgpagerlist having at least one entry, which the sender of message 0 checks.
     */
    private void setImagepage(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        if(null == imgViewlist){
            imgViewlist = new ArrayList<>();
        }
        for (int i = 0; i < imgpagerlist.size(); i++) {
            Map<String, String> itemmap = imgpagerlist.get(i);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The index passed is the banner's index in imgpagerlist, not its pager position. The
            // two wrap copies get no click listener.
            image.setOnClickListener(new MyImageItemOnclick(i));
            image.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(itemmap.get("pic"),image);
            addRadioButton();
            imgViewlist.add(image);
        }

        // Trailing copy of the first banner, appended at index n+1.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imgpagerlist.get(0).get("pic"),image);
        imgViewlist.add(image);
        pagercurrent = 1;

        ImageView image1 = new ImageView(context);
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imgpagerlist.get(imgpagerlist.size()-1).get("pic"),image1);
        // Leading copy of the last banner, inserted at index 0, which shifts every real banner up
        // by one.
        imgViewlist.add(0,image1);



        //图片加载完了再初始化ADAPTER
        if (null == pagetAdapter) {
            // The adapter keeps the imgViewlist reference, so a refresh refills the same list.
            // Setting the adapter again in either branch makes the pager rebuild its pages.
            pagetAdapter = new HomePhotosAdapter(imgViewlist);
            image_pager.setAdapter(pagetAdapter);
        } else {
            image_pager.setAdapter(pagetAdapter);
        }



        // Index 1 is the first real banner. The runnable posted below then first moves to this
        // same index, and onPageSelected takes over the advancing from there.
        pagercurrent =1;//default 1
        image_pager.setCurrentItem(pagercurrent);
        // 发送延迟的消息，实现循环播放
        handler.postDelayed(runnable, 2000);

    }
    /**
     * Opens the goods detail screen for the banner at a fixed index in imgpagerlist, read at click
     * time.
     */
    private class MyImageItemOnclick implements View.OnClickListener{

        private int checkposition;

        public MyImageItemOnclick(int  checkposition) {
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> itemmap = imgpagerlist.get(checkposition);
            Intent intent = new Intent(context, GoodsProjectInfoActivity.class);
            intent.putExtra("pic",itemmap.get("pic"));
            intent.putExtra("goods_id",itemmap.get("id"));
            intent.putExtra("name",itemmap.get("name"));
            startActivity(intent);
        }
    }

    /**
     * 此runnable使image_pager实现自动切换
     */
    Runnable runnable = new Runnable() {
        // Moves the pager to pagercurrent with animation. The resulting onPageSelected queues the
        // next run, which makes the carousel cycle every 2 s.
        @Override
        public void run() {
            // 设置当前播放的索引
            image_pager.setCurrentItem(pagercurrent);
        }
    };






    /*今日推荐*/
    private void setJrtj(){
        // Appends one item per pick in list order. onRefresh empties goods_jrtj_layout first, so
        // items are not doubled.
        for (int i = 0; i < jrtjlist.size(); i++) {
            goods_jrtj_layout.addView(getGfitem(i));
        }
    }

    /**
     * Inflates one pick item showing its picture and goods_describe. Clicking it opens the detail
     * screen for jrtjlist[position].
     */
    private View getGfitem(int position){
        Map<String, String> itemmap = jrtjlist.get(position);

        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_jrtj, null);
        ImageView img = (ImageView) view.findViewById(R.id.item_goods_jrtj_img);
        TextView tv = (TextView) view.findViewById(R.id.item_goods_jrtj_tv);

        ImageLoader.getInstance().displayImage(itemmap.get("pic"), img);
        tv.setText(itemmap.get("goods_describe"));

        view.setOnClickListener(new MyJrtjItemOnclick(position));
        return view;
    }
    private class MyJrtjItemOnclick implements View.OnClickListener{

        private int checkposition;
        public MyJrtjItemOnclick(int  checkposition) {
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> itemmap = jrtjlist.get(checkposition);

            Intent intent = new Intent(context, GoodsProjectInfoActivity.class);
            intent.putExtra("pic",itemmap.get("pic"));
            intent.putExtra("goods_id",itemmap.get("id"));
            intent.putExtra("name",itemmap.get("name"));
            startActivity(intent);
        }
    }

    /*精选好物专栏*/
    /*image + textview*/
    private void setDcst(){
        // The column is emptied before it is rebuilt, so a repeated message 2 does not duplicate
        // groups.
        if (jxxl_lay!=null){
            jxxl_lay.removeAllViews();
            for (int i = 0; i < bottomList.size(); i++) {
                jxxl_lay.addView(getTjLayItem(i));
            }
        }

    }
    /**
     * One group block: the header image comes from element 0 and opens the category, and the goods
     * row below comes from getTjItem.
     */
    private View getTjLayItem(final int position){
        List<Map<String, String>> itemlist = bottomList.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_goodsprojects_item3, null);
        ImageView jrsz_lay_more_back = (ImageView) view.findViewById(R.id.jrsz_lay_more_back);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.goods_jrsz_layout);
        ImageLoader.getInstance().displayImage(itemlist.get(0).get("pic"), jrsz_lay_more_back);
        jrsz_lay_more_back.setOnClickListener(new MyFenleiItemOnclick(position));
        layout.addView(getTjItem(position));
        return view;
    }
    /**
     * Opens GoodsFenleiActivity for a group's category using element 0's id and pic. key_word is
     * sent empty, unlike a typed search.
     */
    private class MyFenleiItemOnclick implements View.OnClickListener{
        private int checkposition;
        public MyFenleiItemOnclick(int  checkposition) {
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            //首行第一个（分类信息）
            Map<String, String> itemmap = bottomList.get(checkposition).get(0);
            Intent intent = new Intent(context, GoodsFenleiActivity.class);
            intent.putExtra("key_word","");
            intent.putExtra("goods_type_id", itemmap.get("id"));
            intent.putExtra("goods_fenlei_img",itemmap.get("pic"));
            startActivity(intent);
        }
    }
    /*image + 4*(textviews)*/
    private View getTjItem(final int type ){
        // Fills up to four goods slots from group elements 1 to 4 and hides the slots with no
        // data. Elements past index 4 are not shown.
        List<Map<String, String>> itemlist = bottomList.get(type);
        View view = LayoutInflater.from(context).inflate(R.layout.item_goodsprojects, null);
        //左上
        LinearLayout item_lay1 = (LinearLayout) view.findViewById(R.id.item_lay1);
        ImageView item_lay1_img = (ImageView) view.findViewById(R.id.item_lay1_img);
        TextView item_lay1_title = (TextView) view.findViewById(R.id.item_lay1_title);
        TextView item_lay1_tv1 = (TextView) view.findViewById(R.id.item_lay1_tv1);
        TextView item_lay1_tv2 = (TextView) view.findViewById(R.id.item_lay1_tv2);
        // The second argument is the element index in the group, 1 to 4, matching the entry shown
        // in that slot. Element 0 is the header.
        item_lay1.setOnClickListener(new MyItemOnclick(type,1));
        //中间上
        LinearLayout item_lay2 = (LinearLayout) view.findViewById(R.id.item_lay2);
        ImageView item_lay2_img = (ImageView) view.findViewById(R.id.item_lay2_img);
        TextView item_lay2_title = (TextView) view.findViewById(R.id.item_lay2_title);
        TextView item_lay2_tv1 = (TextView) view.findViewById(R.id.item_lay2_tv1);
        TextView item_lay2_tv2 = (TextView) view.findViewById(R.id.item_lay2_tv2);
        item_lay2.setOnClickListener(new MyItemOnclick(type,2));
        //中间下
        LinearLayout item_lay3 = (LinearLayout) view.findViewById(R.id.item_lay3);
        ImageView item_lay3_img = (ImageView) view.findViewById(R.id.item_lay3_img);
        TextView item_lay3_title = (TextView) view.findViewById(R.id.item_lay3_title);
        TextView item_lay3_tv1 = (TextView) view.findViewById(R.id.item_lay3_tv1);
        TextView item_lay3_tv2 = (TextView) view.findViewById(R.id.item_lay3_tv2);
        item_lay3.setOnClickListener(new MyItemOnclick(type,3));
        //右
        LinearLayout item_lay4 = (LinearLayout) view.findViewById(R.id.item_lay4);
        ImageView item_lay4_img = (ImageView) view.findViewById(R.id.item_lay4_img);
        TextView item_lay4_title = (TextView) view.findViewById(R.id.item_lay4_title);
        TextView item_lay4_tv1 = (TextView) view.findViewById(R.id.item_lay4_tv1);
        TextView item_lay4_tv2 = (TextView) view.findViewById(R.id.item_lay4_tv2);
        item_lay4.setOnClickListener(new MyItemOnclick(type,4));


        // Each extra element reveals one more slot. For example, a group of size 3 fills slots 1
        // and 2 and hides slots 3 and 4.
        if (itemlist.size()==1){//只有分类信息
            item_lay1.setVisibility(View.GONE);
            item_lay2.setVisibility(View.GONE);
            item_lay3.setVisibility(View.GONE);
            item_lay4.setVisibility(View.GONE);
        }else {


            Map<String, String> itemmap1 = itemlist.get(1);
            ImageLoader.getInstance().displayImage(itemmap1.get("pic"), item_lay1_img);
            item_lay1_title.setText(itemmap1.get("name"));//name
            item_lay1_tv1.setText("￥" + itemmap1.get("price"));
            item_lay1_tv2.setText("/" + itemmap1.get("price_name"));

            if (itemlist.size() == 2) {
                item_lay2.setVisibility(View.GONE);
                item_lay3.setVisibility(View.GONE);
                item_lay4.setVisibility(View.GONE);
            } else {
                Map<String, String> itemmap2 = itemlist.get(2);
                ImageLoader.getInstance().displayImage(itemmap2.get("pic"), item_lay2_img);
                item_lay2_title.setText(itemmap2.get("name"));//name
                item_lay2_tv1.setText("￥" + itemmap2.get("price"));
                item_lay2_tv2.setText("/" + itemmap2.get("price_name"));

                if (itemlist.size() == 3) {
                    item_lay3.setVisibility(View.GONE);
                    item_lay4.setVisibility(View.GONE);
                } else {
                    Map<String, String> itemmap3 = itemlist.get(3);
                    ImageLoader.getInstance().displayImage(itemmap3.get("pic"), item_lay3_img);
                    item_lay3_title.setText(itemmap3.get("name"));//name
                    item_lay3_tv1.setText("￥" + itemmap3.get("price"));
                    item_lay3_tv2.setText("/" + itemmap3.get("price_name"));

                    if (itemlist.size() == 4) {
                        item_lay4.setVisibility(View.GONE);
                    } else {
                        Map<String, String> itemmap4 = itemlist.get(4);
                        ImageLoader.getInstance().displayImage(itemmap4.get("pic"), item_lay4_img);
                        item_lay4_title.setText(itemmap4.get("name"));//name
                        item_lay4_tv1.setText("￥" + itemmap4.get("price"));
                        item_lay4_tv2.setText("/" + itemmap4.get("price_name"));
                    }
                }
            }
        }
        return view;
    }
    /**
     * checktype is the group index in bottomList and checkposition is the element index in that
     * group. Hidden slots are GONE and receive no clicks.
     */
    private class MyItemOnclick implements View.OnClickListener{
        private int checktype;
        private int checkposition;
        public MyItemOnclick(int checktype ,int checkposition) {
            this.checktype = checktype;
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, GoodsProjectInfoActivity.class);
            intent.putExtra("pic",bottomList.get(checktype).get(checkposition).get("pic"));
            intent.putExtra("goods_id",bottomList.get(checktype).get(checkposition).get("id"));
            intent.putExtra("name",bottomList.get(checktype).get(checkposition).get("name"));
            startActivity(intent);
        }
    }

    private List<RadioButton> buttons = new ArrayList<RadioButton>();
    /**
     * Adds a 4dp dot with 4dp side margins, styled by the selector drawable. The same button goes
     * into both buttons and radio_group, so their indexes line up with banner order.
     */
    private void addRadioButton() {
        RadioButton button = new RadioButton(context);
        int px = DensityUtil.dip2px(context, 4);
        Logger.e(" px= "+px);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(px, px);
        params.setMargins(px, 0, px, 0);
        button.setLayoutParams(params);
        button.setButtonDrawable(null);
        button.setBackgroundResource(R.drawable.selector_home_photo_bn);
        buttons.add(button);
        radio_group.addView(button);
    }

    /*搜索*/
    private String trim;
    /**
     * Sends the trimmed query to GoodsFenleiActivity as key_word. Text that is blank after
     * trimming only shows a toast.
     */
    private void onClickSousuo(){


        String string = et_find.getText().toString();

        trim = string.trim();
        Logger.e(" trim= "+trim);
        if (trim.length()==0){
            Toast.makeText(context,"搜索不能为空",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(context, GoodsFenleiActivity.class);
            intent.putExtra("key_word",trim);
            startActivity(intent);
        }

    }



    @Override
    public void onClick(View v) {
        // local_layout opens the nearby map. sear_btn swaps the top bar for the search bar by
        // showing search_layout1 and hiding search_layout2.
        switch (v.getId()){
            case R.id.local_layout:
                startActivity(new Intent(GoodsProjectsActivity.this, NearByMapActivity3_1.class));
                break;
            case R.id.sear_btn:
                search_layout1.setVisibility(View.VISIBLE);
                search_layout2.setVisibility(View.GONE);
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every queued message and the carousel runnable, so nothing touches
        // the pager after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
