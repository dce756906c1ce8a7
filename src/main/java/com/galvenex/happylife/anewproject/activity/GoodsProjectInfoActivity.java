/*
 * Shows a product detail screen with coupons: it fetches one goods record by the goods_id intent
 * extra and fills a detail image column, a spec list, a looping coupon carousel and a recipe
 * pager. getViewData posts once, and its callback parses a four-element data array by index into
 * the four lists. After each list is filled, the callback sends a Handler message (7, 0, 1, 2, 3),
 * so all view building runs on the Handler's thread in that order. Spec choice passes through
 * checkguigeposition and message 4, and coupon paging passes through the page listener and message
 * 5. Clicks open the map, trace, cookbook, payment or OnekeyShare screens.
 */
package com.galvenex.happylife.anewproject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.home.HomePhotosAdapter;
import com.galvenex.happylife.anewproject.bean.PayBean;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.photo.DensityUtil;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;
import com.galvenex.happylife.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/*
*    优惠券 商品详情页
*
* */
@ContentView(R.layout.activity_goodproject_info)
public class GoodsProjectInfoActivity extends MyBassActivity implements View.OnClickListener {
    /**
     * Detail image URLs taken from data[0].content; setMyContentView adds one view per entry to
     * contenimglay.
     */
    List<String> Imglist;
    /**
     * Spec maps from data[1], in response order; an index here matches the same child index in
     * guigelay and the value of checkguigeposition.
     */
    List<Map<String, String>> scalelist;
    /**
     * Coupon maps from data[2]; the carousel shows these plus two wrap copies, and
     * setViewpagerchoese indexes this list directly.
     */
    List<Map<String, String>> cardlist;
    /**
     * Recipe maps from data[3], one recipe pager page each.
     */
    List<Map<String,String>> tuijianlist;
    Context context;
    RoundAngleImageView goods_img;
    TextView goods_name,goods_price,goods_content,card_mounth_number,card_starttoend,goods_sygz_tv;
    TextView titelTV;                                // 标题
    String goods_describe;
    String goods_assortment_id;                       //商品后台分类
    String batch_id;
    String base_id;
    RelativeLayout backbtn,goods_showguigelay,goods_nearlymap,ShareBnt;
    LinearLayout suyuan_lay,guigelay,caipumore_lay,
            contenimglay;

    /**
     * Recipe pager pages, one per tuijianlist entry with no wrap copies, so a pager index equals a
     * list index.
     */
    List<View> imgViewlist1;  //要添加到viewpager上的图片资源
    RadioGroup goods_radiogroup;
    /**
     * One indicator dot per real coupon; the dot for pager position p is buttons.get(p - 1)
     * because page 0 is a copy.
     */
    private List<RadioButton> buttons=new ArrayList<>();
    ViewPager  goods_viewpager,caipu_viewpager;                        // 上方产品大图模块
    /**
     * Coupon pages: a copy of the last coupon at index 0, the real coupons, then a copy of the
     * first, so size is cardlist.size() + 2 (three coupons give five pages).
     */
    ArrayList<View> imgViewlist;  //要添加到viewpager上的图片资源
    HomePhotosAdapter pagetAdapter,pagetAdapter1;
    private String goods_id;


    /**
     * Index into scalelist of the highlighted spec; it starts at 0, getGuigeView sets it to a row
     * flagged is_index_show "1", and clicks change it.
     */
    private int checkguigeposition;
    IconfontNewTextView guige_icon;
    boolean isshwoguige=false; //规格是否显示

    private int pagercurrent;
    int payposition;

    /**
     * Funnels network results and clicks into UI work. Codes: 0 detail images, 1 spec rows, 2
     * coupon carousel, 3 recipes, 4 mark the chosen spec, 5 coupon text with arg1 as a cardlist
     * index, 7 description. Created without a Looper, so it runs on the thread that built the
     * activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 设置商品图像
                  setMyContentView();
                    break;
                case 1:
                    // 设置商品规格
                   setGuige();
                    break;
                case 2:
                    // 设置轮播图片
                   setCartImage();
                    break;
                case 3:
                    setTuiJianCaipu();
                    break;
                case 4:
                    setGuigechoese();
                    break;
                case 5:
                    setViewpagerchoese(msg.arg1);
                    break;
                case 7:
                    // 商品描述
                    goods_content.setText(goods_describe);
                    break;
            }
        }

    };

    /**
     * Appends one inflated image row per Imglist URL below the existing content, so each further
     * message 0 would add the rows again.
     */
    private void setMyContentView(){   //商品详情模块
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i=0;i<Imglist.size();i++){
            contenimglay.addView(getContentImageView(i));
        }
    }

    /**
     * The image loads asynchronously through ImageLoader, so the row is returned at once and
     * filled in later.
     */
    private View getContentImageView(int i){   //商品详情模块
        View view=LayoutInflater.from(context).inflate(R.layout.activity_goodproject_info_item2_contentimg,null);

        ImageView goods_content_img= (ImageView) view.findViewById(R.id.goods_content_img);
        ImageLoader.getInstance().displayImage(Imglist.get(i),goods_content_img);
        return view;
    }

    /**
     * position is a cardlist index, not a pager index; the page listener converts it first. For
     * example, a coupon with month_sale_number "35" shows "月销量 35".
     */
    private void setViewpagerchoese(int position){
        Map<String,String> itemmap=cardlist.get(position);
        card_mounth_number.setText("月销量 "+itemmap.get("month_sale_number"));
        card_starttoend.setText("● "+itemmap.get("start_time")+" 至 "+itemmap.get("end_time"));
        goods_sygz_tv.setText(itemmap.get("user_know"));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
      NavigationSetUtil.setStatusBarMode(this,true);
        context = GoodsProjectInfoActivity.this;
        // Registers this activity with GoodsProjectInfoService before any views are set up.
        GoodsProjectInfoService.setActivity(this);
        initView();
        initClick();

        // The header image and title come straight from the "pic" and "name" extras, so they show
        // before the network reply arrives.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("pic"), goods_img);
        titelTV.setText(getIntent().getStringExtra("name"));
        getViewData();
    }

    private void initView(){
        Imglist=new ArrayList<>();
        scalelist=new ArrayList<>();
        cardlist=new ArrayList<>();
        tuijianlist=new ArrayList<>();

        goods_img = (RoundAngleImageView) findViewById(R.id.goods_img);
        goods_name = (TextView) findViewById(R.id.goods_name);
        backbtn = (RelativeLayout) findViewById(R.id.backBnt);
        titelTV = (TextView) findViewById(R.id.titelTV);

        goods_content = (TextView) findViewById(R.id.goods_content);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_showguigelay = (RelativeLayout) findViewById(R.id.goods_showguigelay);
        guigelay = (LinearLayout) findViewById(R.id.guigelay);
        card_mounth_number = (TextView) findViewById(R.id.card_mounth_number);
        card_starttoend = (TextView) findViewById(R.id.card_starttoend);
        goods_sygz_tv = (TextView) findViewById(R.id.goods_sygz_tv);
        contenimglay= (LinearLayout) findViewById(R.id.contenimglay);
        caipu_viewpager= (ViewPager) findViewById(R.id.caipu_viewpager);
        goods_radiogroup= (RadioGroup) findViewById(R.id.goods_radiogroup);
        goods_viewpager= (ViewPager) findViewById(R.id.goods_viewpager);
        goods_nearlymap= (RelativeLayout) findViewById(R.id.goods_nearlymap);
        caipumore_lay= (LinearLayout) findViewById(R.id.caipumore_lay);
        suyuan_lay= (LinearLayout) findViewById(R.id.suyuan_lay);
        goods_showguigelay= (RelativeLayout) findViewById(R.id.goods_showguigelay);
        guige_icon= (IconfontNewTextView) findViewById(R.id.guige_icon);
        ShareBnt= (RelativeLayout) findViewById(R.id.ShareBnt);

    }


    private void initClick(){
        backbtn.setOnClickListener(this);
        goods_showguigelay.setOnClickListener(this);
        goods_nearlymap.setOnClickListener(this);
        caipumore_lay.setOnClickListener(this);
        suyuan_lay.setOnClickListener(this);
        goods_showguigelay.setOnClickListener(this);
        ShareBnt.setOnClickListener(this);


        // The page logic lives in onPageScrolled, which fires many times during a drag, so message
        // 5 and the dot update repeat while the user swipes.
        goods_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Maps the pager position to a coupon index for message 5. With three coupons
                // (five pages), positions 0 and 1 give 0, positions 3 and 4 give 2, and position 2
                // gives 1, i.e. position - 1 on real pages.
                Message message=new Message();
                message.what=5;
               if (position==0||position==1){    //position:0-3         imgViewlist 0 1 2 3   cardlist 0 1 2
                   message.arg1=0;
                   pagercurrent=2;
               }else if (position==imgViewlist.size()-1||position==imgViewlist.size()-2){           //2 3
                   message.arg1=cardlist.size()-1;
                   pagercurrent=1;
               }
               else {
                   message.arg1=position-1;
                   pagercurrent=position+1;
               }
                handler.sendMessage(message);
                    // buttons stays empty until setCartImage has run, so this block does nothing
                    // before the coupons arrive.
                    if (buttons.size()>0){
                        // 首尾是复制的假页，滑到时跳回对应的真实页
                        if (position==0){
                            // Reaching a copy page jumps without animation to the real page it
                            // duplicates: page 0 goes to size - 2 (last real coupon), and the last
                            // page goes to 1 (first real coupon).
                            goods_viewpager.setCurrentItem(imgViewlist.size()-2,false);
                        }else if (position==imgViewlist.size()-1){
                            goods_viewpager.setCurrentItem(1, false);
                        }

                        // Copy pages have no dot of their own; on a real page p, dot p - 1 is
                        // checked and the RadioGroup unchecks the others.
                        if (position==0||position==imgViewlist.size()-1){

                        }else {
                            buttons.get(position - 1).setChecked(true);
                        }

                    }

              }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    /**
     * Posts the goods_id extra and shows a progress dialog, which the callback closes. The
     * expected body is code "1000" with data holding a detail object followed by spec, coupon and
     * recipe arrays. Each list is filled completely before its Handler message is sent, so the UI
     * methods read finished lists.
     */
    private void getViewData(){
        String posturl="https://shop.example/Goods/getgoodsbyid1";
        Map<String,String> postmap=new HashMap<>();
        goods_id=getIntent().getStringExtra("goods_id");
        postmap.put("goods_id",goods_id);
        CommonHelper.showProgress(context,"");
        XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
            // This callback does nothing; the response body is parsed in onFail below.
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                // The dialog closes before parsing, so it also closes when the code is not "1000"
                // or the JSON is malformed.
                CommonHelper.closeProgress();
                try {
                    JSONObject object=new JSONObject(result);
                    // optString returns an empty string for a missing code, so this comparison
                    // cannot meet null; any other code leaves the screen as it was.
                    if (object.optString("code").equals("1000")){
                        JSONArray array=object.optJSONArray("data");
                        for (int i=0;i<array.length();i++){
                            if (i==0){  //  图片
                                JSONObject jsonObject=array.optJSONObject(i);
                                goods_describe=jsonObject.optString("goods_describe");
                                base_id =jsonObject.optString("base_id");
                                batch_id =jsonObject.optString("batch_id");
                                goods_assortment_id =jsonObject.optString("goods_assortment_id");
                                // The description message is queued before the image message 0, so
                                // the Handler sets the text first.
                                handler.sendEmptyMessage(7);
                                JSONArray jsonArray=jsonObject.optJSONArray("content");
                                for (int j=0;j<jsonArray.length();j++)
                                {
                                    Imglist.add(jsonArray.optString(j));
                                }
                                handler.sendEmptyMessage(0);
                            }else if (i==1){     //规格
                                JSONArray jsonArray=array.optJSONArray(i);
                                for (int j=0;j<jsonArray.length();j++){
                                    JSONObject jsonObject=jsonArray.optJSONObject(j);
                                    Map<String,String> itemmap=new HashMap<>();
                                    itemmap.put("description",jsonObject.optString("description"));
                                    itemmap.put("net_content",jsonObject.optString("net_content"));
                                    itemmap.put("id",jsonObject.optString("id"));
                                    itemmap.put("unit",jsonObject.optString("unit"));
                                    itemmap.put("price",jsonObject.optString("price"));
                                    itemmap.put("is_index_show",jsonObject.optString("is_index_show"));
                                    scalelist.add(itemmap);
                                }
                                handler.sendEmptyMessage(1);
                            }else if (i==2){      //优惠券
                                JSONArray jsonArray=array.optJSONArray(i);
                                for (int j=0;j<jsonArray.length();j++){
                                    JSONObject jsonObject=jsonArray.optJSONObject(j);
                                    Map<String,String> itemmap=new HashMap<>();
                                    itemmap.put("id",jsonObject.optString("id"));
                                    itemmap.put("goods_id",jsonObject.optString("goods_id"));
                                    itemmap.put("title",jsonObject.optString("title"));
                                    itemmap.put("start_time",jsonObject.optString("start_time"));
                                    itemmap.put("end_time",jsonObject.optString("end_time"));
                                    itemmap.put("user_know",jsonObject.optString("user_know"));
                                    itemmap.put("background_img",jsonObject.optString("background_img"));
                                    itemmap.put("month_sale_number",jsonObject.optString("month_sale_number"));
                                    itemmap.put("face_value",jsonObject.optString("face_value"));
                                    itemmap.put("sale_price",jsonObject.optString("sale_price"));
                                    cardlist.add(itemmap);
                                }
                                handler.sendEmptyMessage(2);
                            }else if (i==3){   //推荐食谱
                                JSONArray jsonArray=array.optJSONArray(i);
                                for (int j=0;j<jsonArray.length();j++){
                                    JSONObject jsonObject=jsonArray.optJSONObject(j);
                                    Map<String,String> itemmap=new HashMap<>();
                                    itemmap.put("id",jsonObject.optString("id"));
                                    itemmap.put("name",jsonObject.optString("name"));
                                    itemmap.put("pic",jsonObject.optString("pic"));
                                    itemmap.put("describe",jsonObject.optString("describe"));
                                    tuijianlist.add(itemmap);
                                }
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String ex) {

            }
        });
    }

    /**
     * Adds one row per spec in scalelist order, which keeps child index and list index aligned.
     * Message 4 then runs after this message, once checkguigeposition has been set by the row
     * builders.
     */
    private void setGuige(){
        for (int i=0;i<scalelist.size();i++){
            guigelay.addView(getGuigeView(i));
        }
        handler.sendEmptyMessage(4);
    }

    /**
     * Every row starts with its tick hidden; setGuigechoese shows the chosen one. If several specs
     * have is_index_show "1", the last one wins, and if none has it, the default stays at its
     * previous value. Example row text: "Box 500g" from description "Box", net_content "500" and
     * unit "g".
     */
    private View getGuigeView(int i){
        View view=LayoutInflater.from(context).inflate(R.layout.activity_goodproject_info_guigeitem,null);
        TextView goods_guige_tv= (TextView) view.findViewById(R.id.goods_guige_tv);
        IconfontNewTextView goods_guige_icon= (IconfontNewTextView) view.findViewById(R.id.goods_guige_icon);
        Map<String,String> itemmap= scalelist.get(i);
        goods_guige_tv.setText(itemmap.get("description")+" "+
                itemmap.get("net_content")+itemmap.get("unit"));
        goods_guige_icon.setVisibility(View.GONE);
        if (itemmap.get("is_index_show").equals("1")){
            checkguigeposition=i;
        }
        // The listener keeps its own index, so a click selects that row's spec no matter how the
        // list changes later.
        view.setOnClickListener(new MyGuigeChoseOnclick(i));
        return view;
    }

    /**
     * Shows the tick only on child checkguigeposition and hides it on all others, then puts that
     * spec's description and price into the header. For example, price "12.5", net_content "500"
     * and unit "g" give "12.5/500g".
     */
    private void setGuigechoese(){
        for (int i=0;i<guigelay.getChildCount();i++){
            IconfontNewTextView goods_guige_icon= (IconfontNewTextView) guigelay.getChildAt(i).findViewById(R.id.goods_guige_icon);
            if (i==checkguigeposition){
                goods_guige_icon.setVisibility(View.VISIBLE);
            }else {
                goods_guige_icon.setVisibility(View.GONE);
            }
        }
        Map<String,String> itemmap= scalelist.get(checkguigeposition);
        String guigestr=itemmap.get("price")+"/"+itemmap.get("net_content")+itemmap.get("unit");

        goods_name.setText(itemmap.get("description"));
        goods_price.setText(guigestr);
    }

    /**
     * Builds one dot and one page per coupon, then adds the wrap copies that the page listener
     * depends on. With coupons C0, C1 and C2 the pages are [C2, C0, C1, C2, C0], and the pager
     * starts on index 1, the first real coupon.
     */
    private void setCartImage(){
        imgViewlist=new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imgViewlist=new ArrayList<>();
        for (int i = 0; i < cardlist.size(); i++) {
            addRadioButton();
            imgViewlist.add(getCardView(i));
        }

        // 首尾各加一个假页，实现循环滑动
        imgViewlist.add(getCardView(0));
        // Copies are new inflated views, not reused ones, because a View can have only one parent
        // inside the pager.
        imgViewlist.add(0,getCardView(cardlist.size()-1));
        pagetAdapter=new HomePhotosAdapter(imgViewlist);
        goods_viewpager.setAdapter(pagetAdapter);
        pagercurrent=1;
        goods_viewpager.setCurrentItem(pagercurrent);
    }

    /**
     * Inflates one coupon page and attaches a click listener with the cardlist index, so a copy
     * page opens the same coupon's payment as its real page. For example, face_value "10" shows
     * "10元抵扣券".
     */
    private View getCardView(int i){
        final Map<String,String> itemmap=cardlist.get(i);
        View view=LayoutInflater.from(context).inflate(R.layout.activity_goodproject_info_card_pager,null);
        ImageView card_item_img= (ImageView) view.findViewById(R.id.card_item_img);
        TextView card_title= (TextView) view.findViewById(R.id.card_title);
        TextView card_face_value= (TextView) view.findViewById(R.id.card_face_value);
        TextView card_sale_value= (TextView) view.findViewById(R.id.card_sale_value);

        ImageLoader.getInstance().displayImage(itemmap.get("background_img"),card_item_img);
        card_title.setText(itemmap.get("title"));
        card_face_value.setText(itemmap.get("face_value")+"元抵扣券");
        card_sale_value.setText(itemmap.get("sale_price")+"元购买");
        view.setOnClickListener(new MyCardOnclick(i));
        return view;
    }

    /**
     * Makes a square dot whose size is DensityUtil.dip2px(context, 4.0F), with the same amount as
     * left and right margin. The button graphic is removed so only the selector background shows
     * the checked state, and the dot is kept in buttons in coupon order.
     */
    private void addRadioButton(){
        RadioButton button=new RadioButton(context);
        int px=DensityUtil.dip2px(context,4.0F);
        Logger.e(" px= "+px);
        RadioGroup.LayoutParams  params = new RadioGroup.LayoutParams(px,px);
        params.setMargins(px,0,px,0);
        button.setLayoutParams(params);
        button.setButtonDrawable(null);
        button.setBackgroundResource(R.drawable.selector_goods_info_bn);
        buttons.add(button);
        goods_radiogroup.addView(button);
    }

    /**
     * The recipe pager has no wrap copies or page listener; it simply starts at page 0.
     */
    private void setTuiJianCaipu(){
        imgViewlist1=new ArrayList<>();

        for (int i=0;i<tuijianlist.size();i++){
            imgViewlist1.add(getTJMenu(i));
        }

        pagetAdapter1=new HomePhotosAdapter(imgViewlist1);
        caipu_viewpager.setAdapter(pagetAdapter1);
        caipu_viewpager.setCurrentItem(0);
    }

    /**
     * Inflates one recipe page; a click opens that recipe by its id through MyCaipuOnclick.
     */
    private View getTJMenu(int i){
        View view=LayoutInflater.from(context).inflate(R.layout.activity_goodproject_info_item2_caipu,null);
        RoundAngleImageView goods_info_caipuimg= (RoundAngleImageView) view.findViewById(R.id.goods_info_caipuimg);
        TextView goods_info_caipuname= (TextView) view.findViewById(R.id.goods_info_caipuname);
        TextView goods_info_caipudescribe= (TextView) view.findViewById(R.id.goods_info_caipudescribe);

        Map<String,String> itemMap=tuijianlist.get(i);

        ImageLoader.getInstance().displayImage(itemMap.get("pic"),goods_info_caipuimg);
        goods_info_caipuname.setText(itemMap.get("name"));
        goods_info_caipudescribe.setText(itemMap.get("describe"));
        view.setOnClickListener(new MyCaipuOnclick(i));
        return view;
    }


    /**
     * 显示分享
     */
    private void showShare() {

        // The share link is the goods_id link plus the suffix below; the same combined string is
        // used as title link, URL, comment and site URL.
        String shareurl="http://shop.example/sharePage/proDetail.html?id="+goods_id;
        String shareStr="&type=android&share=1";
        String title_tv=getIntent().getStringExtra("name");
        String share_img=getIntent().getStringExtra("pic");
        String share_descrube=goods_describe;


        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new OnekeyShareCallback());
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title_tv);
// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(shareurl+shareStr);
// text是分享文本，所有平台都需要这个字段
        if (share_descrube==null){
            share_descrube="";
        }
        if (share_descrube.equals("null")){
            share_descrube="";
        }
        oks.setText(share_descrube);

        // 网络图片的url：所有平台
        oks.setImageUrl(share_img);

// url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareurl+shareStr);
// comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(shareurl+shareStr);
// site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("慧生活");
// siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareurl+shareStr);
// 启动分享GUI
        oks.show(this);
    }

    /*分享回调函数*/
    private class OnekeyShareCallback implements PlatformActionListener {
        /**
         * Each result is shown through a 100 ms delayed post on handler, so the Toast is made on
         * the handler's thread rather than on the thread that delivers the share callback.
         */
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.e("aaaaaaa---", "1111111111111");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.e("aaaaaaa---", "22222222222" );
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享过程出错了，请重新分享", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.e("aaaaaaa---", "33333333333333333333333"  );
            if (platform.getDb().getPlatformNname().equals("QZone")){

            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }
    }

    /**
     * Dispatches by view id; the four navigation cases start a new screen or finish this one, and
     * the spec header toggles the spec list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ShareBnt:
                showShare();
                break;
            case R.id.backBnt:
                this.finish();
                break;
            case R.id.goods_nearlymap:
                startActivity(new Intent(this,NearByMapActivity3_1.class)); //去自提点
                break;
            // Passes the goods_id from the intent together with the same "name" and "pic" extras
            // this screen received.
            case R.id.suyuan_lay:
                Intent intent=new Intent();
                intent.setClass(this,NewTraceBacktoGoodsInfoActivity.class);
                intent.putExtra("goods_id",goods_id);
                intent.putExtra("name",getIntent().getStringExtra("name"));
                intent.putExtra("pic", getIntent().getStringExtra("pic"));
                startActivity(intent);
                break;
            case R.id.caipumore_lay:
                Intent inten1=new Intent(this,CookbookActivity.class);
                this.startActivity(inten1);
                break;
            // Toggles the spec list and isshwoguige together; the icon glyph and text size (15
            // when closed, 11 when open) follow the same flag, so they stay in step.
            case R.id.goods_showguigelay:
                if (isshwoguige){
                    guige_icon.setText(R.string.icon_tomore);
                    guige_icon.setTextSize(15);
                    guigelay.setVisibility(View.GONE);
                    isshwoguige=false;
                }else {
                    guigelay.setVisibility(View.VISIBLE);
                    guige_icon.setTextSize(11);
                    guige_icon.setText(R.string.icon_toarraw);
                    isshwoguige=true;
                }
                break;
        }
    }

    /**
     * Remembers one spec row's index; a click stores it in checkguigeposition and sends message 4,
     * which moves the tick and rewrites the name and price header.
     */
    private class MyGuigeChoseOnclick implements View.OnClickListener {
        private int checkposition;
        public MyGuigeChoseOnclick(int position){
            this.checkposition=position;
        }
        @Override
        public void onClick(View view) {
            checkguigeposition=checkposition;
            handler.sendEmptyMessage(4);
        }
    }

    private class MyImageItemOnclick implements View.OnClickListener {
        private int checkposition;
        public MyImageItemOnclick(int position){
            this.checkposition=position;
        }
        @Override
        public void onClick(View view) {
            Map<String,String> itemmap=cardlist.get(checkposition);
            Toast.makeText(context,"--checkposition--:"+itemmap.get("pic"),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the clicked coupon's fields into a PayBean passed as the "paybean" extra. The goods
     * id comes from this screen's goods_id, not from the coupon map, and month_sale_number is not
     * copied.
     */
    private class MyCardOnclick implements View.OnClickListener {
        private int cardPosition;
        public MyCardOnclick(int cardPosition){
            this.cardPosition=cardPosition;
        }
        @Override
        public void onClick(View view) {
            PayBean payBean=new PayBean();
            Map<String,String> itemmap=cardlist.get(cardPosition);
            payBean.setId(itemmap.get("id"));
            payBean.setGoods_id(goods_id);
            payBean.setName(itemmap.get("title"));
            payBean.setStarttime(itemmap.get("start_time"));
            payBean.setEndtime(itemmap.get("end_time"));
            payBean.setSygzstr(itemmap.get("user_know"));
            payBean.setBackStr(itemmap.get("background_img"));
            payBean.setFacevalue(itemmap.get("face_value"));
            payBean.setSellvalue(itemmap.get("sale_price"));
            Intent intent=new Intent(GoodsProjectInfoActivity.this,GoodsProjectPayActivity.class);
            intent.putExtra("paybean",payBean);
            startActivity(intent);
        }
    }

    /**
     * Opens the recipe detail screen with the clicked recipe's id as the "menu_id" extra.
     */
    private class MyCaipuOnclick implements View.OnClickListener {
        private int checkposition;
        public MyCaipuOnclick(int position){
            this.checkposition=position;
        }
        @Override
        public void onClick(View view) {
            Map<String,String> itemMap=tuijianlist.get(checkposition);
            Intent intent=new Intent();
            intent.setClass(GoodsProjectInfoActivity.this,CookbookInfoActivity.class);
            intent.putExtra("menu_id",itemMap.get("id"));
            startActivity(intent);
        }
    }

}
