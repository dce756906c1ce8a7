/*
 * Shows one product's detail page: it fetches the product by the id passed in the starting intent,
 * fills fields and two lists from the JSON reply, then rebuilds the image column and the row of
 * bottom recommendations on the main thread through handler. The buttons use the loaded fields to
 * add the item to the shopping cart, start a direct purchase, open the trace dialog or share the
 * page. Failures and login checks go through one dialog method whose confirm button either opens
 * login, closes the dialog or reloads the product. The loaded fields must be filled before the
 * buy, trace and share actions carry real data.
 */
package com.galvenex.happylife.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.galvenex.happylife.activity.main.userCenter.MyPayMoneyActivity;
import com.galvenex.happylife.bean.OrderDataBean;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.DialogUtil;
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

@ContentView(R.layout.activity_axlp_info)
public class AxlpInfoActivity extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    @ViewInject(R.id.titelTV)
    TextView titelTV;

    @ViewInject(R.id.axlp_info_btn_dg)
    Button getAxlp_info_btn_dg;

    @ViewInject(R.id.cpinfo_img)
    RoundAngleImageView cpinfo_img;
    @ViewInject(R.id.content_lay)
    LinearLayout content_lay;

    @ViewInject(R.id.otherBtnn)
    RelativeLayout otherBtnn;

    @ViewInject(R.id.axlp_info_btn_ydd)
    Button axlp_info_btn_ydd;
    @ViewInject(R.id.cpinfo_sybtn)
    Button cpinfo_sybtn;

    @ViewInject(R.id.tjcp_scroll_lay)
    LinearLayout tjcp_scroll_lay;

    @ViewInject(R.id.tjcp_lay_btn)
    LinearLayout tjcp_lay_btn;

    @ViewInject(R.id.lay_trace_back_to)
    LinearLayout lay_trace_back_to;
    @ViewInject(R.id.tv_trace_back_to_icon)
    TextView tv_trace_back_to_icon;
    /**
     * Starts empty so the trace click check in onClick stays false until a load supplies a
     * non-empty value; optString also yields "" for a missing key, which keeps the check false.
     */
    private String base_id = "";
    private String batch_id = "";
    private String goods_assortment_id = "";
    Context context;

    private String itemid, itemname, itempic, itemprice, itemcontents, itemdeductible_price;
    String shareurl;
    String share_describe;
    /**
     * Message 0 is sent from the load callback once the fields and lists are filled; every view
     * update for a load happens here, and the progress dialog opened in getViewdata is closed here
     * on the success path. The share callbacks also post their toasts through this handler.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    ImageLoader.getInstance().displayImage(itempic, cpinfo_img);
                    titelTV.setText(itemname);
                    setMyContentView();
                    setBottomView();
                    // is_trace comes from the top level of the reply, not from data, and decides
                    // whether the trace button can be pressed at all.
                    if (is_trace) {
                        cpinfo_sybtn.setVisibility(View.VISIBLE);
                    } else {
                        cpinfo_sybtn.setVisibility(View.GONE);
                    }
                    CommonHelper.closeProgress();
                    break;
            }
        }
    };

    List<Map<String, String>> bottomlist;
    List<String> imglist;
    /**
     * is_trace stays false until a reply with code 1000 sets it, so the trace button is hidden
     * after a failed load too.
     */
    boolean isload = true, is_trace = false;
    AlertDialog.Builder builder;
    String type;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Hands this activity to AxlpCaipuService before anything else runs.
        AxlpCaipuService.setAxlpInfoActivity(this);
        context = this;
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont1.ttf");
        tv_trace_back_to_icon.setTypeface(iconfont);
        itemname = getIntent().getStringExtra("goods_name");
        titelTV.setText(itemname);
        itemid = getIntent().getStringExtra("id");
        // The share link is built once from the intent id, not from the loaded data, so it is
        // usable even if the load fails; showShare appends the platform query to it.
        shareurl = "http://shop.example/sharePage/proDetail.html?id=" + getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        lay_trace_back_to.setOnClickListener(this);
        backBnt.setOnClickListener(this);
        otherBtnn.setOnClickListener(this);
        axlp_info_btn_ydd.setOnClickListener(this);
        getAxlp_info_btn_dg.setOnClickListener(this);
        cpinfo_sybtn.setOnClickListener(this);
        tjcp_lay_btn.setOnClickListener(this);
        // The lists are created here, before getViewdata, because the load callback clears and
        // fills them and the view builders read them.
        imglist = new ArrayList<>();
        bottomlist = new ArrayList<>();
        getViewdata();
    }

    /**
     * Posts the product id and reads the reply inside onFail, which is the callback this code
     * gives a body; onSuccessResponse and onErrorResponse do nothing. A null or empty reply, a
     * code other than "1000" or unparseable JSON all close the progress and show the retry dialog
     * (type 0). A code of "1000" fills the fields and lists and sends message 0, which closes the
     * progress instead.
     */
    private void getViewdata() {
        String axlp_info_url = "https://shop.example/Goods/getgoodsbyid";
        Map<String, String> postmap = new HashMap<>();
        postmap.put("id", getIntent().getStringExtra("id"));
        CommonHelper.showProgress(context, "加载中");
        XHttputils.getInstance().post(context, axlp_info_url, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                Logger.e(" result= " + result);
                isload = false;
                if (result == null || result.equals("")) {
                    CommonHelper.closeProgress();
                    duihuakuang(0);
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if (code.equals("1000")) {
                            is_trace = object.optBoolean("is_trace");
                            itemdeductible_price = object.optString("deductible_price");

                            // Parsed in its own try so that a missing data object or content array
                            // only leaves the image list partly filled; the bottom goods are still
                            // parsed and the page is still shown.
                            try {
                                JSONObject data = object.optJSONObject("data");
                                itempic = data.optString("pic");
                                itemcontents = data.optString("describe");
                                share_describe = data.optString("share_describe"); // 分享描述
                                itemprice = data.optString("price");
                                itemname = data.optString("goods_name");
                                base_id = data.optString("base_id");
                                batch_id = data.optString("batch_id");
                                goods_assortment_id = data.optString("goods_assortment_id");

                                JSONArray contentarray = data.optJSONArray("content");
                                imglist.clear();
                                for (int i = 0; i < contentarray.length(); i++) {
                                    String imgitem = contentarray.optString(i);
                                    // imglist and bottomlist are filled anew by each load, and
                                    // the views that hold their indexes are built anew with them.
                                    imglist.add(imgitem);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A missing bottom_goods array throws inside this try, leaving
                            // bottomlist empty so the recommendation row is built with no items.
                            try {
                                JSONArray bottom_goods = object.optJSONArray("bottom_goods");
                                bottomlist.clear();
                                for (int i = 0; i < bottom_goods.length(); i++) {
                                    JSONObject objectbottom = bottom_goods.optJSONObject(i);
                                    String bottomitem_id = objectbottom.optString("id");
                                    String bottomitem_name = objectbottom.optString("name");
                                    String bottomitem_pic = objectbottom.optString("pic");
                                    Map<String, String> newbottommap = new HashMap<>();
                                    newbottommap.put("id", bottomitem_id);
                                    newbottommap.put("name", bottomitem_name);
                                    newbottommap.put("pic", bottomitem_pic);
                                    bottomlist.add(newbottommap);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sent even when one of the two inner parses failed, so the page
                            // always renders with whatever was read.
                            handler.sendEmptyMessage(0);
                        } else {
                            CommonHelper.closeProgress();
                            duihuakuang(0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonHelper.closeProgress();
                        duihuakuang(0);
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
    }

    //    加载图片
    LinearLayout addedLayout;
    /**
     * Removes the block added by the previous load before adding a new one, so a retry does not
     * stack a second set of images under the first. Each image gets its own wrapper sized to full
     * width by width1 in height, so every image box is square.
     */
    private void setMyContentView() {
        if (addedLayout != null) content_lay.removeView(addedLayout);
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Dividing by 1 and multiplying by 1 leaves the screen width unchanged: on a 1080 px wide
        // display each image row is 1080 px tall.
        int width1 = wm.getDefaultDisplay().getWidth() / 1 * 1;//宽高1:1

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width1);

        LinearLayout lay1;
        for (int i = 0; i < imglist.size(); i++) {
            lay1 = new LinearLayout(this);
            lay1.addView(getGfcpImgView(i));
            layout.addView(lay1, layoutParams);
        }

        content_lay.addView(layout);
        addedLayout = layout;
    }

    /**
     * Reuses the shared item layout but hides its title, both texts and item_lay2, leaving only
     * the image loaded from imglist at the given index.
     */
    private View getGfcpImgView(int pageposition) {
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
        String imgstr = imglist.get(pageposition);
        ImageLoader.getInstance().displayImage(imgstr, imageView1);
        return imgview;
    }

    //加载底部
    private void setBottomView() {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        tjcp_scroll_lay.removeAllViews();
        for (int i = 0; i < bottomlist.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.caipuinfo_tj_item, null);
            RoundAngleImageView img = (RoundAngleImageView) view.findViewById(R.id.cpinfo_item_tj_img);
            TextView title = (TextView) view.findViewById(R.id.cpinfo_item_tj_tv);
            ImageLoader.getInstance().displayImage(bottomlist.get(i).get("pic"), img);
            title.setText(bottomlist.get(i).get("name"));
            view.setOnClickListener(new MyCaipuOnclick(i));
            layout.addView(view);
        }
        tjcp_scroll_lay.addView(layout, params);
    }

    //    加载提示框
    private void duihuakuang(int position) {
        isload = true;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        if (position == 0) {
            builder.setMessage("获取数据失败，是否重新获取");
        } else if (position == 1) {
            builder.setMessage("没有登录信息，请先登录");
        } else if (position == 3) {
            builder.setMessage("已经添加过该商品,不能重复添加");
        } else {
            builder.setMessage("预订失败");
        }
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (position == 1) {
                    Intent intent = new Intent(AxlpInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (position == 3) {
                    dialog.dismiss();

                } else {
                    getViewdata();
                }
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

    /**
     * Guards saveBean against a second cart request while one is in flight; it is set just before
     * the post and cleared at the start of onFail.
     */
    boolean isloadsave = false;

    /**
     * Checks the stored login first: an empty uid, or an isOnline value of "notonline", which is
     * also the default when the key is absent, shows the login dialog without sending anything.
     * Otherwise it posts uid and goods id and reads the reply in onFail.
     */
    private void saveBean() {
        if (!isloadsave) {
            String SHOPING_ADDstr = "https://shop.example/ShoppingCart/addshoppingcart";
            String userid = SharedUtils.getStringPrefs(context, "uid", "");
            String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");
            if (userid.equals("") || isOnline.equals("notonline")) {
                // 提示 未登录
                duihuakuang(1);
            } else {
                Map<String, String> postmap = new HashMap<>();
                postmap.put("uid", userid);
                postmap.put("goods_id", getIntent().getStringExtra("id"));
                CommonHelper.showProgress(context, "正在订购");
                isloadsave = true;
                XHttputils.getInstance().post(context, SHOPING_ADDstr, postmap, new XCallBack() {
                    @Override
                    public void onSuccessResponse(String result) {

                    }

                    @Override
                    public void onFail(String result) {
                        isloadsave = false;
                        CommonHelper.closeProgress();
                        if (result == null || result.equals("")) {
                            duihuakuang(2);
                        } else {
                            try {
                                JSONObject object = new JSONObject(result);
                                String code = object.optString("code");
                                // "1000" means added and shows the toast from DialogUtil, "1030"
                                // means already in the cart (dialog 3), and any other code, an
                                // empty reply or bad JSON shows dialog 2.
                                if (code.equals("1000")) {
                                    DialogUtil.showToast(context);
                                } else if (code.equals("1030")) {
                                    duihuakuang(3);
                                } else {
                                    duihuakuang(2);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                duihuakuang(2);
                            }
                        }

                    }

                    @Override
                    public void onErrorResponse(String result) {

                    }
                });
            }
        }


    }

    //    直接购买
    private void payBean() {
        OrderDataBean bean = new OrderDataBean();
        bean.setItemid(itemid);
        bean.setName(itemname);
        bean.setPicimg(itempic);
        bean.setContents(itemcontents);
        bean.setDeductible_price(itemdeductible_price);
        bean.setPrice(itemprice);

        Intent intent = new Intent();
        intent.setClass(this, MyPayMoneyActivity.class);
        intent.putExtra("paytype", 1);
        intent.putExtra("paybean", bean);
        startActivity(intent);
    }

    /**
     * goods_assortment_id is sent under the key goods_type_id; the goods id is taken from the
     * intent, not from the reply.
     */
    private void Tracebygoods() {
        Intent intent = new Intent();
        intent.setClass(this, AxlpInfoDialogActivity.class);
        intent.putExtra("goods_id", getIntent().getStringExtra("id"));
        intent.putExtra("base_id", base_id);
        intent.putExtra("batch_id", batch_id);
        intent.putExtra("goods_type_id", goods_assortment_id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                // 返回
                finish();
                break;
            case R.id.axlp_info_btn_ydd:
                //加入购物车
                saveBean();

                break;
            case R.id.otherBtnn:
                //分享
                showShare();
                break;
            case R.id.axlp_info_btn_dg:
                //购买
                payBean();

                break;
            case R.id.cpinfo_sybtn:
                // Both ids must be non-empty, which only happens after a successful load that
                // included them; otherwise the tap does nothing.
                if (!base_id.equals("") && !batch_id.equals("")) {
                    Tracebygoods();
                }
                break;
            case R.id.tjcp_lay_btn:
                //其他菜谱
                Intent inten1 = new Intent(this, CaipuFenleiActivity.class);
                startActivity(inten1);
                break;

        }

    }

    /**
     * Every link gets "&type=android&share=1" appended, so for id 42 the shared URL ends in
     * proDetail.html?id=42&type=android&share=1.
     */
    private void showShare() {
        String shareStr = "&type=android&share=1";
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new OnekeyShareCallback());
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(itemname);
        oks.setTitleUrl(shareurl + shareStr);
        // share_describe is null before a load, and optString can return the literal text "null",
        // so both are turned into "" before being used as share text.
        if (share_describe == null) {
            share_describe = "";
        }
        if (share_describe.equals("null")) {
            share_describe = "";
        }
        oks.setText(share_describe);
        oks.setImageUrl(itempic);
        oks.setUrl(shareurl + shareStr);
        oks.setComment(shareurl + shareStr);
        oks.setSite("慧生活");
        oks.setSiteUrl(shareurl + shareStr);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Each outcome is logged, then a toast is posted through handler 100 ms later, so it runs on
     * the handler's looper rather than the thread that called back.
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
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }
    }

    /**
     * Keeps only the position in bottomlist and looks up the id when clicked, opening
     * CaipuInfoActivity with type "menu_id" and that id.
     */
    private class MyCaipuOnclick implements View.OnClickListener {
        private int checkposition;

        public MyCaipuOnclick(int checkposition) {
            this.checkposition = checkposition;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(AxlpInfoActivity.this, CaipuInfoActivity.class);
            intent.putExtra("type", "menu_id");
            intent.putExtra("menu_id", bottomlist.get(checkposition).get("id"));
            startActivity(intent);
        }
    }
}
