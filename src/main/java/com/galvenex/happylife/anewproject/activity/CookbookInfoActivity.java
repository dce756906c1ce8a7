/*
 * Shows one recipe's detail screen. It reads a menu id from the launching intent and posts it,
 * with the stored uid, to the recipe endpoint. From the JSON reply it fills a header image, the
 * ingredient and step lists and two horizontal pagers. The HTTP callback parses the reply into the
 * list fields, then sends numbered messages to handler, which inflates the views on the looper of
 * the thread that built the activity. A scroll listener switches the title bar between two styles
 * through imghandler, using the state field so that each switch is sent only once. A separate
 * request colors the favorite button, and taps on collect, share, pager pages and the two "more"
 * links lead to login, sharing or other screens.
 */
package com.galvenex.happylife.anewproject.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.adapter.home.HomePhotosAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;
import com.galvenex.happylife.view.RoundAngleImageView;
import com.galvenex.happylife.view.ScrollInterceptScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cookbookinfo)
public class CookbookInfoActivity extends MyBassActivity implements View.OnClickListener {
    /**
     * Set to this activity in init. The inflaters, prefs reads, requests, handlers and toasts all
     * use it, so none of them may run before init assigns it.
     */
    Context context;
    @ViewInject(R.id.back_btn_img)
    ImageView back_btn_img;
    @ViewInject(R.id.titlelay)
    RelativeLayout titlelay;//标题布局
    @ViewInject(R.id.cookbookinfo_titleimg)
    ImageView cookbookinfo_titleimg;//标题imgPhoto
    @ViewInject(R.id.cookbookinfo_scrooll)
    ScrollInterceptScrollView cookbookinfo_scrooll;//滚动page

    @ViewInject(R.id.cookbookinfo_zl)
    LinearLayout cookbookinfo_zl;//主料 控件
    @ViewInject(R.id.cookbookinfo_fl)
    LinearLayout cookbookinfo_fl;//辅料控件

    @ViewInject(R.id.cookbookinfo_prbz)
    LinearLayout cookbookinfo_prbz;//具体做法控件

    @ViewInject(R.id.cookbook_axlp_viewpager)
    ViewPager cookbook_axlp_viewpager;//爱吃什锦盘

    @ViewInject(R.id.cookbook_caipu_viewpager)
    ViewPager cookbook_caipu_viewpager;//猜你喜欢

    @ViewInject(R.id.cookbookinfo_collect_lay)
    LinearLayout cookbookinfo_collect_lay;
    @ViewInject(R.id.cookbookinfo_share_lay)
    LinearLayout cookbookinfo_share_lay;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.cookbookinfo_item_iconsc_tv1)
    IconfontNewTextView cookbookinfo_item_iconsc_tv1;
    @ViewInject(R.id.cookbookinfo_item_iconsc_tv2)
    TextView cookbookinfo_item_iconsc_tv2;
    @ViewInject(R.id.cookbook_axlpmore_lay)
    LinearLayout cookbook_axlpmore_lay;
    @ViewInject(R.id.cookbook_caipumore_lay)
    LinearLayout cookbook_caipumore_lay;


    /**
     * Replaced on every call to duihuakuang, so it only ever holds the builder of the latest
     * re-login prompt.
     */
    AlertDialog.Builder builder;

    /**
     * Main-ingredient rows parsed from the reply; getScmx shows "name1" in the title view and
     * "script" in the wight view. Like the other list fields, it is created in initView and only
     * appended to, never cleared.
     */
    List<Map<String, String>> main_ingredient;
    List<Map<String, String>> accessories;
    /**
     * Step rows with "name" (the step text) and "pic" (the step image URL), consumed by getConten.
     */
    List<Map<String, String>> cooking_steps;

    /**
     * Recommended goods rows with id, goods_name, pic, price, unit, net_content and
     * goods_assortment_id. A row's position equals its page index in cookbook_axlp_viewpager, and
     * onClick and MyGoodOnclick rely on that when indexing back into the list.
     */
    List<Map<String, String>> goodslist;
    /**
     * Related recipe rows with id, name, pic and describe, whose positions match the pages of
     * cookbook_caipu_viewpager.
     */
    List<Map<String, String>> morelist;

    HomePhotosAdapter pagetAdapter1;
    HomePhotosAdapter pagetAdapter2;
    /**
     * Page views handed to the HomePhotosAdapter instances; each setTuiJian call builds a new
     * list.
     */
    List<View> imgViewlistgoods;
    List<View> imgViewlistmenus;

    /**
     * One tenth of the header image's drawn height, recomputed on every scroll event. Five of
     * these, which is half the image, mark the offset where the title bar changes style.
     */
    int ImgShowHeight;
    String menu_pic;//标题图片
    String menu_name;//标题名称
    String share_id;
    /**
     * Share text from the reply. It is still null if no reply has arrived yet, and showShare turns
     * that into an empty string.
     */
    String menu_share_describe;
    @ViewInject(R.id.titelTV)
    TextView titelTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Calls NavigationSetUtil.setStatusBarMode with true, then sets context, then runs initView.
     * context must be set first because the requests in initView and both handlers read it.
     */
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        context = this;
        initView();

    }

    /**
     * Listeners are attached first, then the favorite check starts, and the five lists are created
     * before getViewData sends the request whose callback appends to them. isCollction can run
     * before the lists exist because it only touches iscollection.
     */
    private void initView() {
        cookbookinfo_collect_lay.setOnClickListener(this);
        cookbookinfo_share_lay.setOnClickListener(this);
        cookbook_axlpmore_lay.setOnClickListener(this);
        cookbook_caipumore_lay.setOnClickListener(this);
        isCollction();
        goodslist = new ArrayList<Map<String, String>>();
        morelist = new ArrayList<Map<String, String>>();
        main_ingredient = new ArrayList<Map<String, String>>();
        accessories = new ArrayList<Map<String, String>>();
        cooking_steps = new ArrayList<Map<String, String>>();

        cookbookinfo_scrooll.setScrollListener(new ScrollInterceptScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                // Example: an image drawn 600 px tall gives ImgShowHeight 60. Offsets below 300
                // keep state 0 (black0 bar, white back icon and title), and 300 or more switch to
                // state 1 (white bar, black icon and title). With no drawable yet, the height is
                // 0, so any offset of 0 or more gives state 1.
                ImgShowHeight = (int) (getImgDisplayYSize(cookbookinfo_titleimg) * 0.10);
                if (t < ImgShowHeight * 5) {
                    // state holds the last style sent, so imghandler gets a message only when the
                    // offset crosses the threshold, not on every scroll event.
                    if (state != 0) {
                        state = 0;
                        imghandler.sendEmptyMessage(0);
                    }
                } else {
                    if (state != 1) {
                        state = 1;
                        imghandler.sendEmptyMessage(1);
                    }
                }
            }
        });
        backBnt.setOnClickListener(this);
        getViewData();
    }

    /**
     * Posts uid and menu_id to the recipe endpoint while a progress dialog shows. An empty uid is
     * sent when none is stored.
     */
    private void getViewData() {
        String menu_id = getIntent().getStringExtra("menu_id");
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String postUrl = "https://web.recipes.example/Menu/get_menu";
        Map<String, String> postmap = new HashMap<>();
        postmap.put("uid", uid);
        postmap.put("menu_id", menu_id);
        CommonHelper.showProgress(context, "");
        XHttputils.getInstance().post(context, postUrl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                // The reply is handled in onFail, and the other two callbacks are empty, so within
                // this request the progress dialog is closed only here.
                CommonHelper.closeProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code "1000" is processed. Any other code, or a reply that is not valid
                    // JSON, leaves every list empty and sends no messages.
                    if (object.optString("code").equals("1000")) {
                        JSONObject data = object.optJSONObject("data");
                        menu_pic = data.optString("pic");
                        menu_name = data.optString("name");
                        share_id = data.optString("id");
                        menu_share_describe = data.optString("share_describe");
                        // The header goes out as message 0 before any array is parsed. Each later
                        // message is sent only after its own list is complete, so handler never
                        // renders a list that is still being filled.
                        handler.sendEmptyMessage(0);
                        //----------------主料信息
                        JSONArray main_ingredientarray = data.optJSONArray("main_ingredient");
                        // Each entry is itself an array: index 0 becomes "name1" and index 1
                        // becomes "script". optString yields "" for a missing element.
                        for (int i = 0; i < main_ingredientarray.length(); i++) {
                            Map<String, String> itemmap = new HashMap<>();
                            JSONArray itemobject = main_ingredientarray.optJSONArray(i);
                            itemmap.put("name1", itemobject.optString(0));
                            itemmap.put("script", itemobject.optString(1));
                            main_ingredient.add(itemmap);
                        }
                        handler.sendEmptyMessage(1);
                        //----------------辅料信息
                        JSONArray accessoriesarray = data.optJSONArray("accessories");
                        for (int i = 0; i < accessoriesarray.length(); i++) {
                            Map<String, String> itemmap = new HashMap<>();
                            JSONArray itemobject = accessoriesarray.optJSONArray(i);
                            itemmap.put("name1", itemobject.optString(0));
                            itemmap.put("script", itemobject.optString(1));
                            accessories.add(itemmap);
                        }
                        handler.sendEmptyMessage(2);
                        //----------------具体步骤
                        JSONArray cooking_stepsarray = data.optJSONArray("cooking_steps");
                        // Step entries are [text, image URL] pairs, stored under "name" and "pic".
                        for (int i = 0; i < cooking_stepsarray.length(); i++) {
                            Map<String, String> itemmap = new HashMap<>();
                            JSONArray itemobject = cooking_stepsarray.optJSONArray(i);
                            itemmap.put("name", itemobject.optString(0));
                            itemmap.put("pic", itemobject.optString(1));
                            cooking_steps.add(itemmap);
                        }
                        handler.sendEmptyMessage(3);
                        //----------------爱吃什锦盘
                        JSONArray goodsarray = object.optJSONArray("goods");
                        for (int i = 0; i < goodsarray.length(); i++) {
                            Map<String, String> itemmap = new HashMap<>();
                            JSONObject itemobject = goodsarray.optJSONObject(i);
                            itemmap.put("id", itemobject.optString("id"));
                            itemmap.put("goods_name", itemobject.optString("goods_name"));
                            itemmap.put("pic", itemobject.optString("pic"));
                            itemmap.put("price", itemobject.optString("price"));
                            itemmap.put("unit", itemobject.optString("unit"));
                            itemmap.put("net_content", itemobject.optString("net_content"));
                            itemmap.put("goods_assortment_id", itemobject.optString("goods_assortment_id"));
                            goodslist.add(itemmap);
                        }
                        handler.sendEmptyMessage(4);
                        JSONArray morearray = object.optJSONArray("more");
                        for (int i = 0; i < morearray.length(); i++) {
                            Map<String, String> itemmap = new HashMap<>();
                            JSONObject itemobject = morearray.optJSONObject(i);
                            itemmap.put("id", itemobject.optString("id"));
                            itemmap.put("name", itemobject.optString("name"));
                            itemmap.put("pic", itemobject.optString("pic"));
                            itemmap.put("describe", itemobject.optString("describe"));
                            morelist.add(itemmap);
                        }
                        handler.sendEmptyMessage(5);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String result) {

            }

        });
    }

    /**
     * Restyles the title bar for the two scroll states. Case 1 sets two backgrounds in a row, so
     * the white one is what remains. The Handler is bound to the looper of the thread that creates
     * the activity, so these view changes run there.
     */
    Handler imghandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    titlelay.setBackgroundResource(R.color.black0);
                    BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.back_white);
                    back_btn_img.setImageBitmap(bd.getBitmap());
                    titelTV.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 1:
                    titlelay.setBackgroundResource(R.color.black1);
                    titlelay.setBackgroundResource(R.color.white);
                    BitmapDrawable bd1 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.back_black);
                    back_btn_img.setImageBitmap(bd1.getBitmap());
                    titelTV.setTextColor(context.getResources().getColor(R.color.black));
                    break;
            }
        }
    };
    /**
     * Renders the parsed data by message number: 0 header image and title, 1 main ingredients, 2
     * accessories, 3 steps, 4 goods pager, 5 related-recipe pager, 6 favorite color. Rows are
     * appended to their containers, so a repeated message adds duplicate rows. The share callbacks
     * also use this handler for delayed toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ImageLoader.getInstance().displayImage(menu_pic, cookbookinfo_titleimg);
                    titelTV.setText(menu_name);
                    break;
                case 1:
                    setScmxZ();
                    break;
                case 2:
                    setScmxF();
                    break;
                case 3:
                    setPRBZ();
                    break;
                case 4:
                    setTuiJianGoods();
                    break;
                case 5:
                    setTuiJianCaipu();
                    break;
                case 6:
                    // collcetcolor2 marks the recipe as a favorite; white is the unmarked look.
                    if (iscollection) {
                        cookbookinfo_item_iconsc_tv1.setTextColor(context.getResources().getColor(R.color.collcetcolor2));
                        cookbookinfo_item_iconsc_tv2.setTextColor(context.getResources().getColor(R.color.collcetcolor2));
                    } else {
                        cookbookinfo_item_iconsc_tv1.setTextColor(context.getResources().getColor(R.color.white));
                        cookbookinfo_item_iconsc_tv2.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    break;
            }
        }
    };
    /**
     * Starts at 0, so scrolling that stays above the threshold sends nothing until the first
     * switch to state 1.
     */
    int state = 0;
    /**
     * Read by handler case 6. It is set by the favorite check and by each collect reply.
     */
    boolean iscollection = false;

    private void setScmxZ() {
        for (int i = 0; i < main_ingredient.size(); i++) {
            cookbookinfo_zl.addView(getScmx(0, i));
        }
    }

    private void setScmxF() {
        for (int i = 0; i < accessories.size(); i++) {
            cookbookinfo_fl.addView(getScmx(1, i));
        }
    }

    /**
     * type 0 reads main_ingredient and any other value reads accessories; position must be inside
     * that list. Inflating with a null parent means the row's root layout params are not taken
     * from the container it is added to.
     */
    private View getScmx(int type, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_cookbookinfo_item_scmx, null);
        TextView cookbookinfo_item_title = (TextView) view.findViewById(R.id.cookbookinfo_item_title);
        TextView cookbookinfo_item_wight = (TextView) view.findViewById(R.id.cookbookinfo_item_wight);
        Map<String, String> itemmap;
        if (type == 0)
            itemmap = main_ingredient.get(position);
        else
            itemmap = accessories.get(position);
        cookbookinfo_item_title.setText(itemmap.get("name1"));
        cookbookinfo_item_wight.setText(itemmap.get("script"));
        return view;
    }

    private void setPRBZ() {
        for (int i = 0; i < cooking_steps.size(); i++) {
            cookbookinfo_prbz.addView(getConten(i));
        }
    }

    /**
     * Builds one step card. Prefixing "" turns a null "name" into the text "null" instead of
     * passing null to setText.
     */
    private View getConten(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_cookbookinfo_item_content, null);
        RoundAngleImageView cookbookinfo_item_content_img = (RoundAngleImageView) view.findViewById(R.id.cookbookinfo_item_content_img);
        TextView cookbookinfo_item_content_tv = (TextView) view.findViewById(R.id.cookbookinfo_item_content_tv);
        Map<String, String> itemmap = cooking_steps.get(position);
        ImageLoader.getInstance().displayImage(itemmap.get("pic"), cookbookinfo_item_content_img);
        cookbookinfo_item_content_tv.setText("" + itemmap.get("name"));
        return view;
    }

    /**
     * Builds one page per goods row, installs a new adapter and resets to page 0, so page index
     * equals list index.
     */
    private void setTuiJianGoods() {
        imgViewlistgoods = new ArrayList<>();
        for (int i = 0; i < goodslist.size(); i++) {
            imgViewlistgoods.add(getTJMenu(i, 0));
        }
        pagetAdapter1 = new HomePhotosAdapter(imgViewlistgoods);
        cookbook_axlp_viewpager.setAdapter(pagetAdapter1);
        cookbook_axlp_viewpager.setCurrentItem(0);
    }
    private void setTuiJianCaipu() {
        imgViewlistmenus = new ArrayList<>();
        for (int i = 0; i < morelist.size(); i++) {
            imgViewlistmenus.add(getTJMenu(i, 1));
        }
        pagetAdapter2 = new HomePhotosAdapter(imgViewlistmenus);
        cookbook_caipu_viewpager.setAdapter(pagetAdapter2);
        cookbook_caipu_viewpager.setCurrentItem(0);
    }

    /**
     * Shared page builder. type 0 shows a goods row whose description is price/net_content
     * followed by unit, e.g. price 9.9, net_content 500 and unit g give "9.9/500g". type 1 shows a
     * recipe's name and describe. The click listener captures position and type so that a tap
     * indexes back into the same list.
     */
    private View getTJMenu(int position, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_goodproject_info_item2_caipu, null);
        RoundAngleImageView goods_info_caipuimg = (RoundAngleImageView) view.findViewById(R.id.goods_info_caipuimg);
        TextView goods_info_caipuname = (TextView) view.findViewById(R.id.goods_info_caipuname);
        TextView goods_info_caipudescribe = (TextView) view.findViewById(R.id.goods_info_caipudescribe);
        Map<String, String> itemMap;
        if (type == 0) {
            itemMap = goodslist.get(position);
        } else
            itemMap = morelist.get(position);
        ImageLoader.getInstance().displayImage(itemMap.get("pic"), goods_info_caipuimg);
        if (type == 0) {
            goods_info_caipuname.setText(itemMap.get("goods_name"));
            goods_info_caipudescribe.setText(itemMap.get("price") + "/" + itemMap.get("net_content") + itemMap.get("unit"));
        } else {
            goods_info_caipuname.setText(itemMap.get("name"));
            goods_info_caipudescribe.setText(itemMap.get("describe"));
        }
        view.setOnClickListener(new MyGoodOnclick(position, type));

        return view;
    }

    /**
     * Checks favorite status only when a uid is stored and isOnline is not "notonline". Otherwise
     * iscollection stays false and the icon keeps its layout color. A "1000" reply sets the flag
     * and sends message 6; any other code changes nothing.
     */
    private void isCollction() {
        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");
        if (!userid.equals("") && !isOnline.equals("notonline")) {
            Map<String, String> checkmap = new HashMap<>();
            checkmap.put("uid", userid);
            String menu_id = getIntent().getStringExtra("menu_id");
            checkmap.put("type", "menu_id");
            String COLLECT_CHECK = "https://web.recipes.example/Menu/check_collect";
            checkmap.put("menu_id", menu_id);
            XHttputils.getInstance().post(context, COLLECT_CHECK, checkmap, new XCallBack() {
                @Override
                public void onSuccessResponse(String result) {

                }

                @Override
                public void onFail(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optString("code").equals("1000")) {
                            iscollection = true;
                            handler.sendEmptyMessage(6);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(String result) {

                }

            });
        }
    }

    /**
     * itmepositi blocks overlapping requests. It is set before posting and cleared only in onFail,
     * so taps in between are ignored. A user who is not online is sent to LoginActivity with
     * request code 1000 instead.
     */
    private void collction() {
        if (!itmepositi) {
            if (SharedUtils.getStringPrefs(context, "isOnline", "notonline").equals("notonline")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1000);
            } else {
                itmepositi = true;
                String userid = SharedUtils.getStringPrefs(context, "uid", "");
                String token = SharedUtils.getStringPrefs(context, "token", "");
                String menu_id = getIntent().getStringExtra("menu_id");
                String COLECTION = "https://web.recipes.example/Collection/collection";
                Map<String, String> checkmap = new HashMap<>();
                checkmap.put("uid", userid);
                checkmap.put("menu_id", menu_id);
                checkmap.put("token", token);
                XHttputils.getInstance().post(context, COLECTION, checkmap, new XCallBack() {
                    @Override
                    public void onSuccessResponse(String result) {

                    }

                    @Override
                    public void onFail(String result) {
                        itmepositi = false;
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            // The data field may carry a refreshed token. It is saved unless it is
                            // empty or the literal text "null".
                            String token = object.optString("data");
                            if (token != null && !token.equals("")) {
                                if (!token.equals("null")) {
                                    SharedUtils.setStringPrefs(context, "token", token);
                                }
                            }
                            // "1000" marks the recipe as collected and "1020" as not collected,
                            // each followed by a recolor. "1050" opens the re-login prompt, and
                            // any other code leaves the icon as it was.
                            if (code.equals("1000")) {
                                iscollection = true;
                                handler.sendEmptyMessage(6);
                            } else if (code.equals("1020")) {
                                iscollection = false;
                                handler.sendEmptyMessage(6);
                            } else if (code.equals("1050")) {
                                duihuakuang();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(String result) {

                    }

                });
            }
        }
    }

    /**
     * Asks whether to log in again. The button labeled 确认 is registered as the negative button and
     * opens LoginActivity with request code 1000. The one labeled 取消 is the positive button and
     * only dismisses the dialog.
     */
    private void duihuakuang() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("收藏失败，登录信息已过期，是否重新登录");

        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CookbookInfoActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1000);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
            case R.id.cookbookinfo_collect_lay:
                collction();
                break;
            case R.id.cookbookinfo_share_lay:
                showShare();
                break;
            case R.id.cookbook_axlpmore_lay:
                //爱吃什锦盘 更多
                int current = cookbook_axlp_viewpager.getCurrentItem();
                if (current >= goodslist.size()) break;
                Map<String, String> itemmap = goodslist.get(current);
                Intent intent = new Intent(context, GoodsFenleiActivity.class);
                intent.putExtra("key_word", "");
                intent.putExtra("goods_type_id", itemmap.get("goods_assortment_id"));
                intent.putExtra("goods_fenlei_img", "");
                startActivity(intent);
                break;
            case R.id.cookbook_caipumore_lay:
                startActivity(new Intent(this, CookbookActivity.class));
                break;

        }
    }

    /**
     * Builds the share link from the intent's menu_id; e.g. id 42 ends the link with
     * "?id=42&type=android&share=1". The same link is used as title URL, URL and site URL. Title,
     * text and image come from the last reply, so sharing before it arrives passes the still-null
     * menu_name and menu_pic.
     */
    private void showShare() {
        String menu_id = getIntent().getStringExtra("menu_id");
        String shareurl = "http://web.recipes.example/sharePage/recipeDetail.html?id=" + menu_id;
        String shareStr = "&type=android&share=1";
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new OnekeyShareCallback());
        oks.disableSSOWhenAuthorize();
        oks.setTitle(menu_name);
        oks.setTitleUrl(shareurl + shareStr);
        // Both null (reply not loaded) and the literal "null" become empty text. The field itself
        // is overwritten, not just the value passed on.
        if(menu_share_describe==null){
            menu_share_describe = "";
        }
        if(menu_share_describe.equals("null"))menu_share_describe="";
        oks.setText(menu_share_describe);
        oks.setImageUrl(menu_pic);
        oks.setUrl(shareurl + shareStr);
        oks.setComment("");
        oks.setSite("慧生活");
        oks.setSiteUrl(shareurl + shareStr);
        oks.show(CookbookInfoActivity.this);

    }

    /**
     * True while a collect request is waiting for its onFail callback; see collction.
     */
    boolean itmepositi = false;

    /**
     * Tap handler for one pager page, holding its list index and source type. type 0 opens
     * GoodsProjectInfoActivity with the goods id, pic and name. Any other type opens another
     * instance of this activity for the related recipe's id, and that instance loads its own data.
     */
    private class MyGoodOnclick implements View.OnClickListener {
        private int checkposition;
        private int type;

        public MyGoodOnclick(int checkposition, int type) {
            this.checkposition = checkposition;
            this.type = type;
        }

        @Override

        public void onClick(View v) {
            if (type == 0) {
                //更多商品
                Map<String, String> itemMap = goodslist.get(checkposition);
                Intent intent = new Intent(CookbookInfoActivity.this, GoodsProjectInfoActivity.class);
                intent.putExtra("goods_id", itemMap.get("id"));
                intent.putExtra("pic", itemMap.get("pic"));
                intent.putExtra("name", itemMap.get("goods_name"));
                startActivity(intent);
            } else {
                //更多菜谱
                Map<String, String> itemMap = morelist.get(checkposition);
                Intent intent = new Intent(CookbookInfoActivity.this, CookbookInfoActivity.class);
                intent.putExtra("menu_id", itemMap.get("id"));
                startActivity(intent);
            }
        }
    }

    /**
     * Each share outcome logs, then shows its toast through handler.postDelayed. The toast
     * therefore runs 100 ms later on the handler's looper thread, whichever thread delivers the
     * callback.
     */
    private class OnekeyShareCallback implements PlatformActionListener {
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
            Log.e("aaaaaaa---", "22222222222");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享过程出错了，请重新分享", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.e("aaaaaaa---", "33333333333333333333333");
            String name = platform.getDb().getPlatformNname();
            if (name.equals("QZone")) {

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
     * ImageView 图片的实际大小
     * Y 轴
     */
    private int getImgDisplayYSize(ImageView img) {
        // Multiplies the drawable's bound height by the image matrix's Y scale to get the height
        // as drawn; e.g. a 1000 px tall drawable scaled by 0.6 returns 600. It returns 0 when
        // there is no drawable, which makes the scroll threshold 0.
        Drawable imgDrawable = img.getDrawable();
        if (imgDrawable != null) {
            int dw = img.getDrawable().getBounds().width();  //drawable的宽度
            int dh = img.getDrawable().getBounds().height(); //drawable的高度
            Matrix m = img.getImageMatrix();
            float[] values = new float[10];
            // getValues fills the first nine slots in row-major order, so index 4 is the Y scale
            // (MSCALE_Y); the tenth slot is never written.
            m.getValues(values);
            float sx = values[0];      //x方向的缩放比   0 为获取 x 方向的缩放比
            float sy = values[4];
            return (int) (dh * sy);
        } else {
            return 0;
        }
    }
}
