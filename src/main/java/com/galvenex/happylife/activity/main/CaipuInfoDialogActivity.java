/*
 * Shows one goods item fetched by the id extra, and lets the user add it to the shopping cart or
 * go to payment with it. init wires the three buttons and calls getViewdata, whose reply fills the
 * item fields and imglist and then posts message 0 to handler. On the main thread, the handler
 * sets the main image and title and rebuilds the content image column through setMyContentView and
 * getGfcpImgView. saveBean posts a cart request with the stored uid, payBean packs the loaded
 * fields into an OrderDataBean for MyPayMoneyActivity, and failures open the duihuakuang dialog.
 */
package com.galvenex.happylife.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.main.userCenter.MyPayMoneyActivity;
import com.galvenex.happylife.bean.OrderDataBean;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.DialogUtil;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cpinfodialog)
public class CaipuInfoDialogActivity extends MyBassActivity implements View.OnClickListener{
    /**
     * Set in init and used as the Context for requests, dialogs, inflation and system services, so
     * it is only usable after init has run.
     */
    Context context;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.cpinfo_img)
    ImageView cpinfo_img;
    @ViewInject(R.id.cpinfo_dialog_titleTV)
    TextView cpinfo_dialog_titleTV;
    @ViewInject(R.id.content_lay)
    LinearLayout content_lay;
    @ViewInject(R.id.caipuinfodialog_ydd)
    Button caipuinfodialog_ydd;
    @ViewInject(R.id.caipuinfo_dg)
    Button caipuinfo_dg;

    /**
     * Image URLs from the reply's content array, one per row of the content column; cleared and
     * refilled on each successful load.
     */
    List<String> imglist;

    /**
     * These item fields are filled from the reply of getViewdata; until a load succeeds they are
     * null, and payBean copies them into the order as they are.
     */
    private String itemdeductible_price;//	抵扣积分上限 价格
    private String itemid;//	商品id
    private String itemcontents;
    private String itemprice;//	现价
    private String itemname;//	名称标题
    private String itempic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context = this;
        // itemid is kept for payBean, while getViewdata and saveBean read the id extra from the
        // Intent again, so all three use the same value.
        itemid = getIntent().getStringExtra("id");
        backBnt.setOnClickListener(this);
        caipuinfodialog_ydd.setOnClickListener(this);
        caipuinfo_dg.setOnClickListener(this);
        // imglist must exist before getViewdata is called, since its reply clears and refills it.
        imglist = new ArrayList<>();
        getViewdata();
    }


    private void getViewdata(){

        // The id is posted and the reply is parsed in onFail; onSuccessResponse and
        // onErrorResponse are empty. The progress dialog opened here is closed at the end of
        // onFail.
        String axlp_info_url = "https://shop.example/Goods/getgoodsbyid";
        Map<String ,String> postmap = new HashMap<>();
        postmap.put("id",getIntent().getStringExtra("id"));
        CommonHelper.showProgress(context,"加载中");
        XHttputils.getInstance().post(context,axlp_info_url,postmap, new XCallBack() {
            @Override
            public void onFail(String result) {

                isload = false;
                if(result != null && !result.equals("")){
                    try {
                        JSONObject object = new JSONObject(result);
                        // Only code "1000" counts as success; deductible_price is read from the
                        // top-level object, the other fields from its data object.
                        if(object.optString("code").equals("1000")){
                            itemdeductible_price = object.optString("deductible_price");
                            // The inner try catches a missing data object or content array. The
                            // error is printed, fields not reached keep their earlier values, and
                            // message 0 is still sent, so the screen shows whatever was loaded.
                            try{
                                JSONObject data= object.optJSONObject("data");
                                itempic = data.optString("pic");
                                itemcontents = data.optString("describe");
                                itemprice = data.optString("price");
                                itemname = data.optString("goods_name");
                                JSONArray contentarray = data.optJSONArray("content");
                                imglist.clear();
                                for (int i = 0; i < contentarray.length(); i++) {
                                    String imgitem = contentarray.optString(i);
                                    imglist.add(imgitem);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Views are updated only from the handler, which runs on the thread
                            // that built it; that is the main thread, since the field is
                            // initialised when the activity is constructed.
                            handler.sendEmptyMessage(0);
                        }else {
                            // Any other code, a JSON parse error or an empty reply opens the
                            // dialog with position 0.
                            duihuakuang(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        duihuakuang(0);
                    }
                }else {
                    duihuakuang(0);
                }

                CommonHelper.closeProgress();
            }

            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
    }
    AlertDialog.Builder builder ;
    /**
     * position 0 means loading failed, and any other value means booking failed (saveBean passes 1
     * and 2). For either message, 确认 calls getViewdata again and 取消 only dismisses. isload is set
     * true here and false at the start of each load reply.
     */
    private void duihuakuang(int position){
        isload = true;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        if(position == 0){
            builder.setMessage("获取数据失败，是否重新获取");
        }else{
            builder.setMessage("预订失败");
        }

        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getViewdata();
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
    boolean isload = true;
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Message 0 is the only one handled: it sets the main picture and the title,
                    // then builds the image column.
                    ImageLoader.getInstance().displayImage(itempic,cpinfo_img);
                    cpinfo_dialog_titleTV.setText(itemname);
                    setMyContentView();
                    break;
            }
        }
    };
    LinearLayout addedLayout;
    private void setMyContentView() {
        // Removing the column added last time keeps a reload from stacking a second copy of the
        // images under the first.
        if (addedLayout != null) content_lay.removeView(addedLayout);
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Each row is 10/9 of the screen width, with the division done first in integer math. A
        // 1080 px width gives 1080/9 = 120, times 10 = 1200 px; a 1085 px width also gives 1200
        // because the remainder is dropped.
        int height = wm.getDefaultDisplay().getWidth()/9 * 10;

        LinearLayout.LayoutParams img_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);

        // One fixed-height row per URL in imglist, each wrapping the view from getGfcpImgView; an
        // empty list adds an empty column.
        for (int i = 0; i < imglist.size(); i++) {
            LinearLayout lay = new LinearLayout(this);
            View mview = getGfcpImgView(i);
            lay.addView(mview);
            layout.addView(lay,img_layoutParams);
        }

        content_lay.addView(layout);
        addedLayout = layout;
    }
    /**
     * 菜品
     */
    private View getGfcpImgView(int pageposition) {

        // Inflates the item layout and hides its title, text views and second block so that only
        // the image shows, then loads the URL at pageposition, which must be a valid index into
        // imglist.
        LayoutInflater inflater = getLayoutInflater();
        View imgview = inflater.inflate(R.layout.show_axlp_img_item2, null);
        RelativeLayout item_lay2 = (RelativeLayout)imgview.findViewById(R.id.item_lay2);
        ImageView imageView = (ImageView)imgview.findViewById(R.id.item_img1);
        TextView item_title1 = (TextView)imgview.findViewById(R.id.item_title1);
        TextView item_tv1 = (TextView)imgview.findViewById(R.id.item_tv1);
        TextView item_text1 = (TextView)imgview.findViewById(R.id.item_text1);
        item_title1.setVisibility(View.GONE);
        item_tv1.setVisibility(View.GONE);
        item_text1.setVisibility(View.GONE);
        item_lay2.setVisibility(View.GONE);

        String imgstr = imglist.get(pageposition);
        ImageLoader.getInstance().displayImage(imgstr,imageView);
        return imgview;
    }

    private void saveBean(){
        String SHOPING_ADDstr = "https://shop.example/ShoppingCart/addshoppingcart";

        // A cart request needs a non-empty stored uid and an isOnline value other than
        // "notonline". With the defaults, a missing preference counts as logged out and shows the
        // 预订失败 dialog without sending anything.
        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");
        if(userid.equals("") || isOnline.equals("notonline")) {
            duihuakuang(1);
        }else{
            Map<String ,String> postmap = new HashMap<>();
            postmap.put("uid",userid);
            postmap.put("goods_id",getIntent().getStringExtra("id"));
            CommonHelper.showProgress(context,"正在订购");
            XHttputils.getInstance().post(context,SHOPING_ADDstr,postmap, new XCallBack() {
                @Override
                public void onFail(String result) {
                    // The progress dialog is closed before parsing, so every branch below leaves
                    // it closed. Code "1000" shows the DialogUtil toast; any other code, a parse
                    // error or an empty reply shows the booking failure dialog.
                    CommonHelper.closeProgress();

                    if(result != null && !result.equals("")) {

                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.optString("code").equals("1000")) {
                                DialogUtil.showToast(context);

                            } else {

                                duihuakuang(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            duihuakuang(2);
                        }

                    }else{

                        duihuakuang(2);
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

    private void payBean(){
        // Builds the order from the fields loaded by getViewdata and makes no request of its own;
        // paytype 1 and the bean are passed to MyPayMoneyActivity as extras.
        OrderDataBean bean = new OrderDataBean();

        bean.setItemid(itemid);
        bean.setName(itemname);
        bean.setPicimg(itempic);
        bean.setContents(itemcontents);
        bean.setDeductible_price(itemdeductible_price);
        bean.setPrice(itemprice);

        Intent intent = new Intent();
        intent.setClass(this,MyPayMoneyActivity.class);
        intent.putExtra("paytype",1);
        intent.putExtra("paybean",bean);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // backBnt closes the screen, caipuinfodialog_ydd adds the item to the cart through
        // saveBean, and caipuinfo_dg goes to payment through payBean.
        switch (v.getId()){
            case R.id.backBnt:
                finish();
                break;
            case R.id.caipuinfodialog_ydd:
                saveBean();
                break;
            case R.id.caipuinfo_dg:
                payBean();
                break;
        }
    }


}
