/*
 * Shows one recipe's details and lets the user collect and share it. On creation the screen reads
 * menu_id and type from the launching intent and posts them to the recipe endpoint. The callback
 * fills the name, picture, content image list, recommended goods and recommended recipes, then
 * sends handler message 0 so the views are rebuilt on the main thread. A separate check request
 * and the collect button set the iscollection flag, which message 3 shows as the button text.
 * Tapping a recommended recipe reloads this same screen in place by rewriting the intent's
 * menu_id, and the token field is written back to preferences when leaving.
 */
package com.galvenex.happylife.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;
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
import org.xutils.x;

@ContentView(R.layout.activity_caipuinfo)
public class CaipuInfoActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.otherBtnt)
    RelativeLayout otherBtnt;

    @ViewInject(R.id.titelTV)
    TextView titelTV;
    @ViewInject(R.id.tjcp_layout)
    RelativeLayout tjcp_layout;
    @ViewInject(R.id.tjcp_scroll_lay)
    LinearLayout tjcp_scroll_lay;
    @ViewInject(R.id.tjcp_scroll)
    HorizontalScrollView tjcp_scroll;
    @ViewInject(R.id.tjcp_lay_btn)
    LinearLayout tjcp_lay_btn;

    @ViewInject(R.id.tjsc_layout)
    RelativeLayout tjsc_layout;
    @ViewInject(R.id.tjsc_scroll_lay)
    LinearLayout tjsc_scroll_lay;
    @ViewInject(R.id.tjsc_scroll)
    HorizontalScrollView tjsc_scroll;
    @ViewInject(R.id.tjsc_lay_btn)
    LinearLayout tjsc_lay_btn;

    @ViewInject(R.id.cpinfo_img)
    RoundAngleImageView cpinfo_img;
    @ViewInject(R.id.content_lay)
    LinearLayout content_lay;
    @ViewInject(R.id.cpinfo_scbtn)
    Button cpinfo_scbtn;
    @ViewInject(R.id.caipuinfo_scroll)
    ScrollView caipuinfo_scroll;
    private String itemname;
    private String itempic;
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field and applies the @ContentView layout. This must run before
        // init, because init attaches listeners to those injected views.
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        init(savedInstanceState);

    }

    Context context;
    /**
     * Session token, first read from preferences in init. Collect responses replace it, and
     * myfinish and the recipe-category button write it back to preferences.
     */
    String token;
    /**
     * Intent extra used as the POST key under which menu_id is sent in getViewData, not as a
     * value.
     */
    String type;

    private void init(Bundle savedInstanceState) {
        // Hands this instance to AxlpCaipuService before any request is started.
        AxlpCaipuService.setCaipuInfoActivity(this);
        context = this;
        token = SharedUtils.getStringPrefs(context, "token", "");
        backBnt.setOnClickListener(this);
        otherBtnt.setOnClickListener(this);
        cpinfo_scbtn.setOnClickListener(this);
        tjsc_lay_btn.setOnClickListener(this);
        tjcp_lay_btn.setOnClickListener(this);

        // The three lists must exist before isCollction and getViewData run, since refrshView
        // clears them and the response callback appends to them.
        imgli = new ArrayList<String>();
        goodslist = new ArrayList<Map<String, String>>();
        menuslist = new ArrayList<Map<String, String>>();
        isCollction();
        String menu_id = getIntent().getStringExtra("menu_id");
        // Share link for the first recipe. MyCaipuOnclick rebuilds it when another recipe is
        // loaded in place.
        shareurl = "http://web.appserver.example/sharePage/recipeDetail.html?id=" + menu_id;
        type = getIntent().getStringExtra("type");
        getViewData(menu_id);
    }

    /**
     * Runs at the start of every getViewData so a reload does not append to the previous recipe's
     * data. The old views stay on screen until message 0 rebuilds them. All three scroll views
     * return to the top or left edge.
     */
    private void refrshView() {
        goodslist.clear();
        menuslist.clear();
        imgli.clear();
        caipuinfo_scroll.scrollTo(0, 0);
        tjcp_scroll.scrollTo(0, 0);
        tjsc_scroll.scrollTo(0, 0);
    }

    /**
     * Created on the main thread, so UI work from the network callbacks goes through here. Message
     * 0 renders the parsed recipe and closes the progress dialog. Messages 1 and 2 hide the goods
     * and recipe recommendation sections. Message 3 shows iscollection on the collect button.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    titelTV.setText(itemname);
                    ImageLoader.getInstance().displayImage(itempic, cpinfo_img);
                    getimglist();
                    gettjsc();
                    gettjcp();
                    CommonHelper.closeProgress();
                    break;

                case 1:
                    tjsc_layout.setVisibility(View.GONE);
                    tjsc_scroll.setVisibility(View.GONE);
                    break;
                case 2:
                    tjcp_layout.setVisibility(View.GONE);
                    tjcp_scroll.setVisibility(View.GONE);
                    break;
                case 3:

                    if (iscollection) {
                        cpinfo_scbtn.setText("已收藏");
                        cpinfo_scbtn.setTextSize(10);
                    } else {
                        cpinfo_scbtn.setText("收藏");
                    }
                    break;
            }
        }
    };

    List<Map<String, String>> goodslist; // 推荐商城  id.name.pic
    List<Map<String, String>> menuslist; // 推荐菜谱  id.name.pic
    /**
     * Content image URLs in response order. getimglist turns each one into its own full-width row.
     */
    List<String> imgli;

    /**
     * 获取菜谱详情
     */
    private void getViewData(String menu_id) {
        refrshView();
        Map<String, String> postmap = new HashMap<String, String>();
        // The key is whatever the launcher passed as "type". For example, type "menu_id" with
        // menu_id "42" posts {menu_id=42}.
        postmap.put(type, menu_id);
        String caipuinfoURL = "https://web.appserver.example/Menu/getMenu";
        // This dialog is closed either by message 0 or by one of the failure paths in the
        // callback.
        CommonHelper.showProgress(context, "加载中");
        XHttputils.getInstance().post(context, caipuinfoURL, postmap, new XCallBack() {
            @Override
            public void onFail(String result) {
                // The response body is parsed here in onFail; onSuccessResponse is empty. If the
                // result is empty, the code is not "1000" or data is missing, message 0 is never
                // sent, so closeProgress is called directly on those paths.
                Logger.e("  菜谱详情  " + result);
                JSONObject object = null;
                if (result == null || result.equals("")) {
                    CommonHelper.closeProgress();
                } else {
                    try {
                        object = new JSONObject(result);
                        String code = object.optString("code");
                        if (code.equals("1000")) {
                            JSONObject data = null;
                            try {
                                data = object.optJSONObject("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                            if (data == null) {
                                CommonHelper.closeProgress();
                                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                            } else {
                                itemname = data.optString("name");
                                itempic = data.optString("pic");
                                share_describe = data.optString("share_describe");

                                try {
                                    JSONArray contarray = data.optJSONArray("content");
                                    // When "content" is absent, optJSONArray returns null and
                                    // length() throws. The catch swallows this, so the recipe
                                    // shows no content rows without any message.
                                    for (int i = 0; i < contarray.length(); i++) {
                                        String contimg = contarray.optString(i);
                                        imgli.add(contimg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // A missing "goods" array throws the same way. That path sends
                                    // message 1, which hides the recommended-goods header and
                                    // strip. Goods names come from "goods_name".
                                    JSONArray goodsArray = data.optJSONArray("goods");
                                    for (int i = 0; i < goodsArray.length(); i++) {
                                        JSONObject objectitem = goodsArray.optJSONObject(i);
                                        Map<String, String> goodsmap = new HashMap<String, String>();
                                        goodsmap.put("name", objectitem.optString("goods_name"));
                                        goodsmap.put("id", objectitem.optString("id"));
                                        goodsmap.put("pic", objectitem.optString("pic"));
                                        goodslist.add(goodsmap);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(1);
                                }

                                try {
                                    // A missing "menus" array sends message 2 and hides the
                                    // recommended-recipe section.
                                    JSONArray menusArray = data.optJSONArray("menus");
                                    for (int i = 0; i < menusArray.length(); i++) {
                                        JSONObject objectitem = menusArray.optJSONObject(i);
                                        Map<String, String> menusmap = new HashMap<String, String>();
                                        menusmap.put("name", objectitem.optString("name"));
                                        menusmap.put("id", objectitem.optString("id"));
                                        menusmap.put("pic", objectitem.optString("pic"));
                                        menuslist.add(menusmap);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(2);
                                }

                                // Sent after any 1 or 2 on the same queue, so hiding runs before
                                // rendering. All three lists are complete by the time the handler
                                // reads them.
                                Message message = new Message();
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        } else {
                            CommonHelper.closeProgress();
                            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        CommonHelper.closeProgress();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onErrorResponse(String result) {
                // A transport error only closes the progress dialog. No toast is shown, and the
                // previous recipe's views stay in place.
                CommonHelper.closeProgress();
            }
        });
    }

    /**
     * 加载菜谱内容图片
     */
    private void getimglist() {
        // Clears earlier rows so a reload replaces the content instead of stacking it.
        content_lay.removeAllViews();
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Dividing by 1 and multiplying by 1 leaves the screen width unchanged. Each row is
        // square: on a screen 1080 pixels wide, every content row is 1080 by 1080.
        int width1 = wm.getDefaultDisplay().getWidth() / 1 * 1;
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, width1);
        for (int i = 0; i < imgli.size(); i++) {
            LinearLayout lay1 = new LinearLayout(this);
            lay1.addView(getGfcpImgView(i));
            layout.addView(lay1, layoutParams1);
        }
        content_lay.addView(layout);
    }

    /**
     * 单张内容图片的视图
     */
    private View getGfcpImgView(final int pageposition) {
        // Reuses a shared item layout with no parent. Only the image stays visible; the title,
        // texts and second block are hidden.
        View imgview = getLayoutInflater().inflate(R.layout.show_axlp_img_item3, null);
        RelativeLayout item_lay2 = (RelativeLayout) imgview.findViewById(R.id.item_lay2);
        RoundAngleImageView imageView1 = (RoundAngleImageView) imgview.findViewById(R.id.item_img1);
        TextView item_title1 = (TextView) imgview.findViewById(R.id.item_title1);
        TextView item_tv1 = (TextView) imgview.findViewById(R.id.item_tv1);
        TextView item_text1 = (TextView) imgview.findViewById(R.id.item_text1);
        item_title1.setVisibility(View.GONE);
        item_tv1.setVisibility(View.GONE);
        item_text1.setVisibility(View.GONE);
        item_lay2.setVisibility(View.GONE);
        String imgstr = imgli.get(pageposition);
        ImageLoader.getInstance().displayImage(imgstr, imageView1);
        return imgview;
    }

    /**
     * 推荐商城
     */
    private void gettjsc() {
        // Builds one horizontal row with a tile for each recommended good. The row is added with
        // MATCH_PARENT width and WRAP_CONTENT height (-1, -2) inside the horizontal scroll view.
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        tjsc_scroll_lay.removeAllViews();
        for (int i = 0; i < goodslist.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.caipuinfo_tj_item, null);
            RoundAngleImageView img = (RoundAngleImageView) view.findViewById(R.id.cpinfo_item_tj_img);
            TextView title = (TextView) view.findViewById(R.id.cpinfo_item_tj_tv);
            ImageLoader.getInstance().displayImage(goodslist.get(i).get("pic"), img);
            title.setText(goodslist.get(i).get("name"));
            // Mode 1 with the fixed index i. The tap later reads goodslist at that index, so the
            // list must not change order between rendering and the tap.
            view.setOnClickListener(new MyCaipuOnclick(1, i));
            layout.addView(view);
        }
        tjsc_scroll_lay.addView(layout, params);
    }

    /**
     * 推荐菜谱
     */
    private void gettjcp() {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        tjcp_scroll_lay.removeAllViews();
        for (int i = 0; i < menuslist.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.caipuinfo_tj_item, null);
            RoundAngleImageView img = (RoundAngleImageView) view.findViewById(R.id.cpinfo_item_tj_img);
            TextView title = (TextView) view.findViewById(R.id.cpinfo_item_tj_tv);
            ImageLoader.getInstance().displayImage(menuslist.get(i).get("pic"), img);
            title.setText(menuslist.get(i).get("name"));
            // Mode 2 makes a tap reload this screen with the tapped recipe instead of opening a
            // new activity.
            view.setOnClickListener(new MyCaipuOnclick(2, i));
            layout.addView(view);
        }
        tjcp_scroll_lay.addView(layout, params);
    }

    /**
     * Collected state for the recipe currently shown. Only message 3 reads it to set the button
     * text.
     */
    boolean iscollection = false;
    private void isCollction() {
        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");
        // Skips the check when there is no saved uid or the online flag is absent or "notonline".
        // The button then keeps its current text.
        if (userid.equals("") || isOnline.equals("notonline")) {
        } else {
            String COLLECT_CHECK = "https://web.appserver.example/Menu/check_collect";
            String menu_id = getIntent().getStringExtra("menu_id");
            Map<String, String> checkmap = new HashMap<String, String>();
            checkmap.put("uid", userid);
            // Unlike getViewData, the key here is always the literal "menu_id", taken from the
            // current intent extra.
            checkmap.put("type", "menu_id");
            checkmap.put("menu_id", menu_id);

            XHttputils.getInstance().post(context, COLLECT_CHECK, checkmap, new XCallBack() {
                @Override
                public void onFail(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        // Only code "1000" changes state, marking the recipe as collected. Any
                        // other code leaves iscollection as it was.
                        if (code.equals("1000")) {
                            iscollection = true;
                            handler.sendEmptyMessage(3);
                        } else {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccessResponse(String result) {
                }

                @Override
                public void onErrorResponse(String result) {
                }
            });
        }
    }

    /**
     * Set while a collect request is in flight. While it is set, further taps on the collect
     * button do nothing; onFail clears it.
     */
    boolean itmepositi = false;
    private void collection(){
        if (itmepositi){

        }else {
            // A logged-out user is sent to LoginActivity with request code 1000. onActivityResult
            // rechecks the state once login returns result 1001.
            if (SharedUtils.getStringPrefs(context, "isOnline", "notonline").equals("notonline")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1000);
            } else {
                itmepositi = true;
                String userid = SharedUtils.getStringPrefs(context, "uid", "");
                String COLECTION = "https://web.appserver.example/Collection/collection";
                // The collect request, the collection check and shareurl all use the intent's
                // menu_id, which is updated when a recommended recipe is tapped.
                String menu_id = getIntent().getStringExtra("menu_id");
                Map<String, String> checkmap = new HashMap<String, String>();
                checkmap.put("uid", userid);
                checkmap.put("menu_id", menu_id);
                // Sends the in-memory token, which may be newer than the one in preferences if an
                // earlier collect response replaced it.
                checkmap.put("token", token);

                XHttputils.getInstance().post(context, COLECTION, checkmap, new XCallBack() {
                    @Override
                    public void onFail(String result) {
                        itmepositi = false;
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            // Codes "1000" and "1020" both carry a fresh token in "data" and set
                            // the state to collected or not collected. Repeated taps therefore
                            // alternate the button between its two texts.
                            if (code.equals("1000")) {
                                String tokens = object.optString("data");
                                token = tokens;
                                iscollection = true;
                                handler.sendEmptyMessage(3);
                            } else if(code.equals("1020")){
                                String tokens = object.optString("data");
                                token = tokens;
                                iscollection = false;
                                handler.sendEmptyMessage(3);
                            }else if (code.equals("1050")){
                                duihuakuang();
                            }else {
                                // This local variable shadows the field. For any other code, the
                                // response's "token" is saved only to preferences, and the field
                                // keeps its old value.
                                String token = object.optString("token");
                                SharedUtils.setStringPrefs(context,"token",token);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccessResponse(String result) {
                    }

                    @Override
                    public void onErrorResponse(String result) {
                    }
                });
            }

        }
    }

    AlertDialog.Builder builder;
    /**
     * Builds and shows a two-button dialog. The button that starts LoginActivity with request 1000
     * is registered as the negative button under the confirm label, and the positive button only
     * dismisses.
     */
    private void duihuakuang() {
        //创建AlertDialog.Builder对象
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("收藏失败，登录信息已过期，是否重新登录");
        //设置AlerDialog的属性
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CaipuInfoActivity.this, LoginActivity.class);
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
        // 在桌面上显示AlertDialog.Builder
        builder.create();
        builder.show();

    }

    /**
     * 登录后返回时重新加载收藏状态
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode, so any child returning 1001 reloads the
        // token and reruns the collection check.
        switch (resultCode) {
            case 1001:
                token = SharedUtils.getStringPrefs(context, "token", "");
                isCollction();
                break;
        }
    }
    /**
     * 销毁当前页面
     */
    private void myfinish() {
        // Saves the in-memory token so that other screens read the latest one. It then returns
        // result 1061 with refresh="true" before closing.
        SharedUtils.setStringPrefs(context, "token", token);
        Intent intent = new Intent();
        intent.putExtra("refresh", "true");
        setResult(1061, intent);
        finish();
    }

    /**
     * 拦截返回、主页、菜单和搜索键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through myfinish so that the token is saved and the result is set. Home, menu
        // and search are consumed with no action. Any other key returns false without calling
        // super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                myfinish();
                break;
            case KeyEvent.KEYCODE_HOME:
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                return false;
        }
        return true;
    }

    String shareurl,share_describe;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                myfinish();
                break;
            case R.id.otherBtnt:
                showShare();
                break;
            case R.id.cpinfo_scbtn:
                collection();
                break;
            case R.id.tjsc_lay_btn:
                Intent inten = new Intent(this, AxlpActivity.class);
                startActivity(inten);
                break;
            case R.id.tjcp_lay_btn:
                // Saves the token first so the category screen reads the same value held here.
                SharedUtils.setStringPrefs(context, "token", token);
                Intent inten1 = new Intent(this, CaipuFenleiActivity.class);
                startActivity(inten1);
                break;
        }
    }


    /**
     * Tap handler for recommendation tiles. ckeck chooses the list (1 for goods, 2 for recipes),
     * and checkposition is the tile's index in that list.
     */
    private class MyCaipuOnclick implements View.OnClickListener {
        private int checkposition;
        private int ckeck;

        public MyCaipuOnclick(int ckeck, int checkposition) {
            this.ckeck = ckeck;
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            if (ckeck == 1) {
                Intent intent = new Intent();
                // A goods tile opens CaipuInfoDialogActivity with the good's id and leaves this
                // screen unchanged.
                intent.setClass(CaipuInfoActivity.this, CaipuInfoDialogActivity.class);
                intent.putExtra("id", goodslist.get(checkposition).get("id"));
                CaipuInfoActivity.this.startActivity(intent);
            } else if (ckeck == 2) {
                String menu_id = menuslist.get(checkposition).get("id");
                // Overwrites the extra on this activity's own intent. isCollction, collection and
                // later share links then all use the newly shown recipe.
                getIntent().putExtra("menu_id", menu_id);
                shareurl = "http://web.appserver.example/sharePage/recipeDetail.html?id=" + menu_id;
                // Shows the not-collected text at once, so the old recipe's state is not displayed
                // while the new check and detail requests are pending.
                iscollection = false;
                handler.sendEmptyMessage(3);
                isCollction();
                getViewData(menu_id);
            }
        }
    }

    /**
     * 分享菜谱
     */
    private void showShare() {
        // Suffix appended to every share link. For example, id 42 becomes
        // "...recipeDetail.html?id=42&type=android&share=1".
        String shareStr = "&type=android&share=1";
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new OnekeyShareCallback());
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //分享标题
        oks.setTitle(itemname);
        //文本在平台里面的链接地址，url
        oks.setTitleUrl(shareurl+shareStr);
        //分享内容的文本
        if (share_describe==null){
            share_describe="";
        }
        if (share_describe.equals("null")){
            share_describe="";
        }
        oks.setText(share_describe);
        //分享的网络图片
        oks.setImageUrl(itempic);
        //点击分享默认显示的URL跳转地址
        oks.setUrl(shareurl+shareStr);
        //评论返回分享内容的跳转地址
        oks.setComment(shareurl+shareStr);
        //站点标题
        oks.setSite("慧生活");
        //站点的链接地址
        oks.setSiteUrl(shareurl+shareStr);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Receives the share result and shows one toast for success, error or cancel.
     */
    private class OnekeyShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            Log.e("aaaaaaa---", "1111111111111");
            // Each toast is posted through the handler with a 100 ms delay, so it runs on the
            // handler's main-thread looper.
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
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }
    }

}
