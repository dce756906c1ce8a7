/*
 * Shows the encyclopedia home screen: a looping image carousel of featured entries, a horizontal
 * row of recipe cards and a paged list of skill articles, all filled from one paged POST request.
 * initViewData finds views and sets listeners, then calls getViewData, whose callback parses the
 * JSON reply into three lists of string maps. The callback builds the carousel directly and asks
 * the handler to build the card row and append skill rows. Pull-to-refresh clears every list and
 * view and reloads page 1, while load-more raises the page and appends only skills. A shared page
 * counter ties the request, paging and failure rollback together.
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
import android.view.ViewGroup;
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.MyAppliction;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.adapter.home.HomePhotosAdapter;
import com.galvenex.happylife.anewproject.MyWebViewActivity_NEW;
import com.galvenex.happylife.anewproject.activity.userCenter.MyCollectionActivity;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.DensityUtil;
import com.galvenex.happylife.view.RoundAngleImageView;
import com.galvenex.happylife.view.ScrollInterceptScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百科首页
 */
public class EncyclopediaActivity extends Activity implements View.OnClickListener {

    LinearLayout enclopedia_gfcp_horscrool;
    LinearLayout shjq_lay;
    /**
     * Carousel entries, one map per item of the response's top array; entry i is shown at pager
     * position i + 1.
     */
    List<Map<String ,String>> Toplist;
    ScrollInterceptScrollView scroll;
    RefreshLayout refreshLayout;//刷新管理器

    EditText search_edit;
    RadioGroup  radio_group;
    /**
     * Recipe cards from the menus array, filled on page 1 only and shown by getGfLay.
     */
    List<Map<String ,String>> imglist;

    RelativeLayout iconlay1,iconlay2,iconlay3;

    ViewPager image_pager;
    Context context;
    /**
     * Pager pages: every carousel image, plus a copy of the last one at index 0 and a copy of the
     * first at the end, so the loop can wrap around.
     */
    ArrayList<View> imgViewlist = new ArrayList<>();
    HomePhotosAdapter pagetAdapter;
    /**
     * Indicator dots, one per real carousel page; dot i belongs to pager position i + 1.
     */
    private List<RadioButton> buttons =new ArrayList<RadioButton>();

    private String trim;
    /**
     * Page requested next; load-more raises it before the request and finishFailedLoad lowers it
     * again if that request fails.
     */
    private int page=1;//页码
    RelativeLayout relative;

    /**
     * Skill articles accumulated across pages; the response total is compared with its size to
     * stop load-more.
     */
    List<Map<String ,String>> shlist;
    /**
     * Only sets the layout and registers this activity; views, listeners and data are set up by
     * initViewData, so the view fields stay null until it runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia);
        MainService2.setEncyclopediaActivity(this);
        context=this;
        MyAppliction.getInstance().addActivity(this);


    }

    @Override
    protected void onDestroy() {
        // Drops the pending carousel step so the handler does not move the pager after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Order matters: initview finds the views and creates the lists that initonclck and
     * getViewData then use.
     */
    public void initViewData(){
        initview();
        initonclck();
        getViewData();
    }

    private void initview() {
        enclopedia_gfcp_horscrool=(LinearLayout)findViewById(R.id.enclopedia_gfcp_horscrool);
        shjq_lay=(LinearLayout)findViewById(R.id.shjq_lay);

        iconlay1=(RelativeLayout)findViewById(R.id.iconlay1);
        iconlay2=(RelativeLayout)findViewById(R.id.iconlay2);
        iconlay3=(RelativeLayout)findViewById(R.id.iconlay3);
        relative=(RelativeLayout)findViewById(R.id.relative);
        scroll = (ScrollInterceptScrollView) findViewById(R.id.scroll);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                boolean  is_serch=false;

                // KeyEvent.KEYCODE_HOME has the value 3, the same as EditorInfo.IME_ACTION_SEARCH,
                // so the keyboard's search action runs the search; returning true consumes the
                // action.
                if(actionId == KeyEvent.KEYCODE_HOME){
                    onClickSousuo();
                    is_serch=true;
                }
                return is_serch;
            }
        });

        image_pager=(ViewPager)findViewById(R.id.image_pager);
        radio_group=(RadioGroup)findViewById(R.id.radio_group);

        // The lists are created before any request is sent, so the response callback can add to
        // them directly.
        Toplist=new ArrayList<Map<String,String>>();
        imglist = new ArrayList<Map<String, String>>();
        shlist = new ArrayList<Map<String, String>>();



        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        scroll.setScrollListener(new ScrollInterceptScrollView.ScrollListener() {
            @Override
            public void scrollOritention( int l, int t, int oldl, int oldt) {
                // Past 200dp of vertical scroll the top bar turns opaque white; at or below that
                // it is fully transparent (alpha 00), switching with no fade.
                if(t> DensityUtil.dip2px(context,200)){
                    Logger.e(" true ");
                    relative.setBackgroundColor(Color.parseColor("#ffffff"));
                }else{
                    Logger.e("  false");
                    relative.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
            }
        });
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page only appends skills; the carousel and cards stay as they are
                // because page is no longer 1.
                page = page+1;
                getViewData();
            }
        });




        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Everything is cleared, views included, because page 1 rebuilds the carousel,
                // card row and skill list from scratch; getShLay starts at the existing child
                // count, so leftover rows would shift its start index.
                Toplist.clear();
                shlist.clear();
                imglist.clear();

                radio_group.removeAllViews();
                buttons.clear();
                imgViewlist.clear();
                // The adapter is told about the emptied page list before initAdapter replaces it
                // with a new one.
                if (null != pagetAdapter) pagetAdapter.notifyDataSetChanged();
                enclopedia_gfcp_horscrool.removeAllViews();
                shjq_lay.removeAllViews();

                page=1;
                getViewData();
            }
        });
    }

    private void initonclck() {
        iconlay1.setOnClickListener(this);
        iconlay2.setOnClickListener(this);
        iconlay3.setOnClickListener(this);
    }
    /**
     * Builds the looping carousel from Toplist. For three entries the pager holds [copy of 3, 1,
     * 2, 3, copy of 1]; it opens on index 1 and the first automatic step, two seconds later, goes
     * to index 2. Needs at least one entry, since Toplist.get(0) is read for the end copy.
     */
    private void initAdapter(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i <Toplist.size(); i++) {
            Map<String, String> itemmap = Toplist.get(i);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The listener keeps the index into Toplist, not the pager position.
            image.setOnClickListener(new MyImageItemOnclick(i));
            image.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(itemmap.get("picture"), image);

            // One dot per real entry, added in the same order as the images.
            addRadioButton();

            imgViewlist.add(image);
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(Toplist.get(0).get("picture"),image);
        imgViewlist.add(image);
        pagercurrent=1;


        ImageView image1 = new ImageView(context);
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(Toplist.get(Toplist.size()-1).get("picture"),image1);
        // Inserting at index 0 shifts every real page up by one, which is why dots are read at
        // position - 1.
        imgViewlist.add(0,image1);


        pagetAdapter = new HomePhotosAdapter(imgViewlist);
        image_pager.setAdapter(pagetAdapter);
        pagercurrent=1;
        image_pager.setCurrentItem(pagercurrent);
        pagercurrent=2;
        // Any earlier pending step is dropped so only one timer runs at a time.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,2000);

        image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection reschedules the next automatic step, so the runnable and this
                // listener together form the two-second loop. The next target is position + 1,
                // except that from index 0 or 1 it is 2 and from the last two indexes it is 1;
                // with five pages, selecting 3 sets the next target to 1.
                handler.removeCallbacks(runnable);
                if(position == 0 || position == 1){
                    pagercurrent=2;
                }else if(position == (imgViewlist.size() -1 ) ||
                        (position ==imgViewlist.size() -2)){
                    pagercurrent=1;
                }else {
                    pagercurrent = position + 1;
                }
                handler.postDelayed(runnable,2000);
                if (buttons.size() > 0) {
                    //调整底部圆点选中
                    if (position ==0) {
                        // Landing on a copy jumps without animation to the real page it mirrors:
                        // index 0 goes to size - 2 and the last index goes to 1; that jump fires a
                        // new selection, which checks the dot.
                        image_pager.setCurrentItem(imgViewlist.size()-2, false);

                    } else if (position == imgViewlist.size() - 1) {
                        image_pager.setCurrentItem(1, false);
                    }
                    // Copies have no dot of their own; for a real page the dot at position - 1 is
                    // checked, and the RadioGroup unchecks the others.
                    if(position !=0&&(position !=imgViewlist.size() - 1)) {
                        RadioButton radioButton = buttons.get(position - 1);
                        radioButton.setChecked(true);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Opens the target of one carousel entry. is_station "1" opens the entry's url in a web view;
     * "0" with typeid "-1" opens recipe details by news_id, and with typeid "-2" opens the article
     * view by news_id; any other combination does nothing.
     */
    private class MyImageItemOnclick implements View.OnClickListener {
        private int checkposition;

        public MyImageItemOnclick(int checkposition) {
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> itemmap = Toplist.get(checkposition);
            String is_station = itemmap.get("is_station");
            if(is_station.equals("1")){//网页
                String url=itemmap.get("url");
                Intent intent = new Intent(context, MyWebViewActivity.class);
                intent.putExtra("shareurl",url);
                startActivity(intent);
            }else if(is_station.equals("0")) {//非外移 -1是食材/菜谱  -2 技能
                String typeid = itemmap.get("typeid");
                if (typeid.equals("-1")) {
                    String id = itemmap.get("news_id");
                    Intent intent = new Intent(context, CookbookInfoActivity.class);
                    intent.putExtra("type", "menu_id");
                    intent.putExtra("menu_id", id);
                    context.startActivity(intent);
                } else if (typeid.equals("-2")) {
                    String id = itemmap.get("news_id");
                    Intent intent = new Intent(EncyclopediaActivity.this, MyWebViewActivity_NEW.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        }
    }



    /**
     * Adds one 4dp square dot with 4dp margins on both sides; its look comes only from the
     * selector background, since the radio icon is removed.
     */
    private void addRadioButton(){
        RadioButton button = new RadioButton(context);
        int px= DensityUtil.dip2px(context,4);

        Logger.e(" px= "+px);
        //设置RadioButton的大小
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(px,px);
        params.setMargins(px,0,px,0);
        button.setLayoutParams(params);
        //隐藏RadioButton的图标
        button.setButtonDrawable(null);
        button.setBackgroundResource(R.drawable.selector_home_photo_bn);//自定义RadioButton背景
        buttons.add(button);
        radio_group.addView(button);
    }

    private int pagercurrent;//当前位置

    /**
     * Moves the pager to pagercurrent; the resulting selection callback works out the next target
     * and posts this runnable again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            image_pager.setCurrentItem(pagercurrent);
        }
    };
    /**
     * Builds the lists on the main looper after the request callback: what 1 builds the card row,
     * 2 appends skill rows, and 0 does nothing.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    getGfLay();
                    break;
                case 2:
                    getShLay();
                    break;
            }
        }
    };

    /**
     * Posts the current page number, and the reply is handled in onFail, which parses the JSON;
     * onSuccessResponse and onErrorResponse leave their result unused. The progress dialog opened
     * here is closed at the start of onFail.
     */
    private void getViewData() {
        String posturl = "https://api.example/Article/lifeindex";
        Map<String,String> postmap = new HashMap<String, String>();
        postmap.put("page", page+"");
        CommonHelper.showProgress(context,"");
        XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }
            @Override
            public void onErrorResponse(String result) {
            }
            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                Logger.e("  "+result);
                try{
                    JSONObject object=new JSONObject(result);
                    String code = object.optString("code");
                    int total = object.optInt("total");
                    // Only code "1000" updates lists. Any other code ends the pending refresh or
                    // load-more and steps the page back.
                    if(code.equals("1000")){
                        JSONArray objecttops = object.optJSONArray("top");
                        JSONArray objectmenus = object.optJSONArray("menus");
                        JSONArray objectskills =object.optJSONArray("skills");

                        // The carousel and cards are read only for page 1, so later pages change
                        // only the skill list.
                        if(page==1){
                            for(int i=0;i<objecttops.length();i++){
                                JSONObject itemtop = objecttops.optJSONObject(i);
                                Map<String ,String > map =new HashMap<String, String>();
                                map.put("id",itemtop.optString("id"));
                                map.put("picture",itemtop.optString("picture"));
                                map.put("is_station",itemtop.optString("is_station"));
                                map.put("url",itemtop.optString("url"));
                                map.put("news_id",itemtop.optString("news_id"));
                                map.put("typeid",itemtop.optString("typeid"));
                                Toplist.add(map);
                            }
                            // The carousel is built inside this callback right after Toplist is
                            // filled, before the handler adds the card and skill rows.
                            initAdapter();
                            handler.sendEmptyMessage(0);


                            for(int i=0;i<objectmenus.length();i++){
                                JSONObject itemmenus = objectmenus.optJSONObject(i);
                                Map<String ,String > map =new HashMap<String, String>();
                                map.put("id",itemmenus.optString("id"));
                                map.put("name",itemmenus.optString("name"));
                                map.put("pic",itemmenus.optString("bigpic"));
                                imglist.add(map);
                            }
                            handler.sendEmptyMessage(1);
                        }


                        for(int i=0;i<objectskills.length();i++){
                            JSONObject itemskils = objectskills.optJSONObject(i);

                            Map<String ,String > map =new HashMap<String, String>();
                            map.put("id",itemskils.optString("id"));
                            map.put("title",itemskils.optString("title"));
                            map.put("litpic",itemskils.optString("litpic"));
                            map.put("pvtotal",itemskils.optString("pvtotal"));
                            map.put("describe",itemskils.optString("describe"));
                            shlist.add(map);
                        }
                        handler.sendEmptyMessage(2);


                        // The finish call has to match the gesture that started the load:
                        // finishRefresh for page 1, finishLoadMore otherwise.
                        if(page==1){
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishLoadMore();

                        }
                        // Load-more is switched off once the held skills reach the server total:
                        // with a total of 12 and 12 in shlist it stops, and with 11 it stays on.
                        if(total<=shlist.size()){
                            refreshLayout.setNoMoreData(true);

                        }else{
                            refreshLayout.setNoMoreData(false);
                        }

                    }else{
                        finishFailedLoad();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is handled like a non-1000 code.
                    e.printStackTrace();
                    finishFailedLoad();
                }
            }
        });

    }

    /**
     * Ends the pending gesture; after a failed load-more it undoes the page increment so the next
     * attempt asks for the same page again. Page 1 needs no rollback.
     */
    private void finishFailedLoad() {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            page = page - 1;
        }
    }

    /**
     * Adds one card per recipe; it runs only for page 1, after refresh has emptied the row.
     */
    private void getGfLay() {
        for(int i=0;i<imglist.size();i++){
            enclopedia_gfcp_horscrool.addView(getGfitem(i));
        }
    }
    /**
     * Starts at the number of rows already shown, so each call appends only skills added since the
     * last one; with 10 shown and 20 held it adds rows 10 to 19.
     */
    private void getShLay() {
        int shcount = shjq_lay.getChildCount();
        for(int i=shcount;i<shlist.size();i++){
            shjq_lay.addView(getshitem(i));
        }
    }

    /**
     * Inflates one recipe card; a click opens recipe details with the card's id passed as menu_id.
     */
    private View getGfitem(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shjq_imglay, null);
        RoundAngleImageView img = (RoundAngleImageView)view.findViewById(R.id.item_img);
        TextView item_tv = (TextView)view.findViewById(R.id.item_tv);

        Map<String, String> map = imglist.get(position);
        ImageLoader.getInstance().displayImage(map.get("pic"), img);

        item_tv.setText(map.get("name"));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String menu_id = imglist.get(position).get("id");
                Intent intent= new Intent(EncyclopediaActivity.this,CookbookInfoActivity.class);
                intent.putExtra("menu_id",menu_id);
                startActivity(intent);
            }
        });
        return view;
    }

    private void getshLay() {
        for(int i=0;i<imglist.size();i++){
            enclopedia_gfcp_horscrool.addView(getGfitem(i));
        }
    }
    /**
     * Inflates one skill row showing its picture, title and view count; a click opens the article
     * view with the skill's id.
     */
    private View getshitem(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shjq_aly, null);
        ImageView img = (ImageView) view.findViewById(R.id.item_shjq_img);
        TextView item_shjq_liulans = (TextView) view.findViewById(R.id.item_shjq_liulans);//浏览数
        TextView item_shjq_title = (TextView) view.findViewById(R.id.item_shjq_title);//标题

        Map<String ,String > map = shlist.get(position);

        ImageLoader.getInstance().displayImage(map.get("litpic"),img);
        item_shjq_title.setText(map.get("title"));
        item_shjq_liulans.setText(map.get("pvtotal")+" 浏览 ");


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EncyclopediaActivity.this, MyWebViewActivity_NEW.class);
                intent.putExtra("id", shlist.get(position).get("id"));
                startActivity(intent);
            }
        });
        return view;

    }

    /**
     * Trims the typed text; blank input only shows a toast, otherwise the search screen opens with
     * key_word and serch set to "0".
     */
    private void onClickSousuo() {
        String key_word = search_edit.getText().toString();
        trim = key_word.trim();
        Logger.e(" trim= "+trim);
        if (trim.length()==0){
            Toast.makeText(context, "搜索不能为空", Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(context, EnyclopendiaSerchActivity.class);
            intent.putExtra("key_word",trim);
            intent.putExtra("serch", "0");
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the three shortcut tiles; the collection tile opens only after isLogin passes.
        switch (v.getId()){
            case R.id.iconlay1://食材百科
                startActivity(new Intent(this, CookbookActivity.class));
                break;
            case R.id.iconlay2://厨房技能
                startActivity(new Intent(this, SkillActivity.class));
                break;
            case R.id.iconlay3://我的收藏
                if(isLogin()){
                    startActivity(new Intent(this, MyCollectionActivity.class));
                }
                break;
        }
    }

    /**
     * Treats the user as logged in only when the isOnline preference equals "online"; otherwise it
     * shows a login prompt and returns false.
     */
    private boolean isLogin(){
        boolean islogin=false;
        String isOnline = SharedUtils.getStringPrefs(this, "isOnline", "");
        if(isOnline.equals("online")){
            islogin=true;
        }else{
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        }
        return islogin;
    }
}
