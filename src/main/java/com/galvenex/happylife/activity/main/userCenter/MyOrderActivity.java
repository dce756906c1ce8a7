/*
 * Shows the signed-in user's shopping-cart orders in a swipeable list, lets the user select items,
 * delete them on the server and go on to payment with the selected ones. During init the views are
 * bound, the two lists and the adapter are created, and items are fetched by posting the stored
 * uid; each parsed item is appended to mlist. mlist holds every shown item, and checklist holds
 * the selected subset, kept in step with each item's ispress flag. Selection changes, select-all
 * toggles and deletions lead to getTotalMoney, which sums the selected prices and enables
 * checkout. The activity registers itself in MyOrderService from init until onDestroy.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.adapter.card.MyOrderAdapter;
import com.galvenex.happylife.bean.OrderDataBean;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends MyBassActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    Context context;
    private SwipeMenuListView smlvOrder;
    private MyOrderAdapter adapter;
    private TextView tvRecord;

    private TextView tvAllChoose;
    private TextView tvAllMoney;
    Button tvCheckout;
    /**
     * Every item shown in the list, in server order; the adapter reads this same list instance, so
     * it must be changed in place and never reassigned.
     */
    List<OrderDataBean> mlist;
    /**
     * Selected subset of mlist; an item is in here exactly when its ispress is "true".
     */
    List<OrderDataBean> checklist;
    /**
     * Exposes the current selection to code holding this activity, for example through
     * MyOrderService.getActivity().
     */
    public List<OrderDataBean> getChecklist() {
        return checklist;
    }
    public void setChecklist(List<OrderDataBean> checklist) {
        this.checklist = checklist;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Makes this instance reachable through MyOrderService until onDestroy clears it.
        MyOrderService.setActivity(this);
        context=this;
        initView();
        initClick();
    }
    private void initView(){
        ivBack= (ImageView) findViewById(R.id.iv_back);
        smlvOrder= (SwipeMenuListView) findViewById(R.id.smlv_order);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvRecord= (TextView) findViewById(R.id.tv_record);
        tvAllChoose= (TextView) findViewById(R.id.tv_all_choose);
        tvAllMoney= (TextView) findViewById(R.id.tv_all_money);
        tvCheckout= (Button) findViewById(R.id.tv_checkout);
        tvTitle.setText(R.string.my_order);
        initAdapter();

    }
    /**
     * Both lists are cleared before reloading because getViewData only appends; without this, a
     * reload would duplicate every item and keep stale selections.
     */
    public void refrsh(){
        mlist.clear();
        checklist.clear();
        getViewData();
    }
    /**
     * Requires initAdapter to have created mlist, checklist and adapter first.
     */
    public void getViewData(){
        String SHOPING_SELECTstr="https://shop.example/ShoppingCart/selectshoppingcart";
        String userid=SharedUtils.getStringPrefs(context,"uid","");
        String isOnline=SharedUtils.getStringPrefs(context,"isOnline","notonline");
        // A missing uid reads as "" and a missing isOnline flag reads as "notonline", so either
        // case shows the login prompt instead of sending a request.
        if(userid.equals("")||isOnline.equals("notonline")){
            //没有登录的话显示这个
            duihuakuang(0);
        }else {
            Map<String,String> postmap=new HashMap<>();
            postmap.put("uid",userid);
            CommonHelper.showProgress(context,"加载中");
            XHttputils.getInstance().post(context, SHOPING_SELECTstr, postmap, new XCallBack() {

                @Override
                public void onSuccessResponse(String result) {

                }

                @Override
                public void onErrorResponse(String result) {

                }

                // Results arrive through this callback, which parses the response body; the other
                // two callbacks do nothing.
                @Override
                public void onFail(String result) {
                    Logger.e(" data= "+result);
                    CommonHelper.closeProgress();
                    // An empty or null body only closes the progress indicator and leaves the list
                    // unchanged.
                    if (result == null || result.equals("")) {
                    } else {
                        try {
                            JSONObject object=new JSONObject(result);
                            String code=object.optString("code");
                            // Only code "1000" fills the list; "1001" and any other code leave it
                            // as it is.
                            if(code.equals("1000")){
                                JSONArray array=object.optJSONArray("data");
                                for(int i=0;i<array.length();i++){
                                    JSONObject objectitem=array.optJSONObject(i);
                                    OrderDataBean orderDataBean=new OrderDataBean();
                                    orderDataBean.setOrderid(objectitem.optString("order_id"));
                                    orderDataBean.setItemid(objectitem.optString("id"));
                                    orderDataBean.setName(objectitem.optString("goods_name"));
                                    orderDataBean.setContents(objectitem.optString("goods_describe"));
                                    orderDataBean.setPicimg(objectitem.optString("pic"));
                                    orderDataBean.setDeductible_price(objectitem.optString("deductible_price"));
                                    orderDataBean.setPrice(objectitem.optString("price"));
                                    // Every fetched item starts with a count of "1" and
                                    // unselected.
                                    orderDataBean.setCount("1");
                                    orderDataBean.setIspress("false");
                                    mlist.add(orderDataBean);
                                }
                                adapter.notifyDataSetChanged();
                            }else if(code.equals("1001")){

                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged, and items parsed before the error
                            // stay in mlist without a list refresh.
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }
    private void initAdapter(){
        mlist=new ArrayList<>();
        checklist=new ArrayList<>();
        // The adapter keeps the mlist reference, so notifyDataSetChanged is enough after mlist
        // changes.
        adapter=new MyOrderAdapter(mlist,this);
        smlvOrder.setAdapter(adapter);
        //从网络获取数据
        getViewData();
        SwipeMenuCreator creator=new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The swipe menu has a single delete entry, so onMenuItemClick ignores the index.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getBaseContext());
                deleteItem.setBackground(R.drawable.layer_collection_item_xbn);
                // The int literal selects the TypedValue overload; at density 3, 120 dp gives 360
                // px.
                deleteItem.setWidth(dp2px(120));
                deleteItem.setIcon(R.mipmap.collection_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        smlvOrder.setMenuCreator(creator);
        smlvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped item: an unselected item is marked "true" and appended to
                // checklist; a selected one is marked "false" and removed with
                // List.remove(Object), which drops the first equal element.
                if(mlist.get(position).getIspress().equals("false")){
                    mlist.get(position).setIspress("true");
                    checklist.add(mlist.get(position));
                }else{
                    mlist.get(position).setIspress("false");
                    checklist.remove(mlist.get(position));
                }
                adapter.notifyDataSetChanged();
                // Message 1 resets the select-all label when nothing is left selected and
                // recomputes the total.
                handler.sendEmptyMessage(1);
            }
        });
        smlvOrder.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                OrderDataBean bean=mlist.get(position);
                deleteBean(bean);

                return true;
            }
        });
    }
    /**
     * Posts uid and the bean's order_id; on code "1000" the bean is removed locally from both
     * lists, otherwise the failure dialog is shown.
     */
    private void deleteBean(final OrderDataBean bean){
        String SHOPING_DELstr="https://shop.example/ShoppingCart/deleteshoppingcart";
        String userid=SharedUtils.getStringPrefs(context,"uid","");
        Map<String,String> postmap=new HashMap<>();
        postmap.put("uid",userid);
        postmap.put("order_id",bean.getOrderid());
        CommonHelper.showProgress(context,"加载中");
        XHttputils.getInstance().post(context, SHOPING_DELstr, postmap, new XCallBack() {

            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {

                CommonHelper.closeProgress();
                if (result == null || result.equals("")) {
                } else {
                    try {
                        JSONObject object=new JSONObject(result);
                        String code=object.optString("code");
                        if(code.equals("1000")){
                            mlist.remove(bean);
                            checklist.remove(bean);
                            adapter.notifyDataSetChanged();
                            // Keeps the total and checkout state right when a selected item is
                            // deleted.
                            handler.sendEmptyMessage(1);
                        }else {
                            duihuakuang(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * position 0 is the login prompt, whose confirm button opens LoginActivity; any other value is
     * the delete-failure notice, whose confirm only dismisses.
     */
    private void duihuakuang(final int position){
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        if(position==0) {
            builder.setMessage("没有登录信息，请先登录");
        }else{
            builder.setMessage("删除失败");
        }
        // The confirm action sits on the negative button, and the positive button only dismisses.
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            //监听事件
            public void onClick(DialogInterface dialog, int which) {
                if(position==0) {
                    Intent intent = new Intent(MyOrderActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    dialog.dismiss();
                }
            }
        });

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        // 显示dialog
        builder.create();
        builder.show();
    }
    private void initClick(){
        ivBack.setOnClickListener(this);
        tvAllChoose.setOnClickListener(this);
        tvCheckout.setOnClickListener(this);
    }
    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * views; message 0 toggles select-all and message 1 follows a single-item change or a
     * deletion.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ChoeseBtn();
                    break;
                case 1:
                    // Only an empty selection resets the button, because selecting items one by
                    // one never sets the all-selected state.
                    if(checklist.size()==0){
                        Drawable drawableLeft = getResources().getDrawable(R.mipmap.choose);
                        tvAllChoose.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
                        tvAllChoose.setCompoundDrawablePadding(4);
                        tvAllChoose.setText("全选");
                        isall_choese=false;
                    }
                    getTotalMoney();
                    break;
            }
        }
    };
    /**
     * True while the select-all button is in its "everything selected" state; ChoeseBtn flips it
     * and message 1 resets it when checklist empties.
     */
    boolean isall_choese=false;

    /**
     * Gates checkout in onClick; setisbalancebtn sets it true only when checklist is non-empty.
     */
    boolean isbalance=false;//是否显示结算
    private void ChoeseBtn(){
        if(isall_choese){
            for(int i=0;i<mlist.size();i++){
                mlist.get(i).setIspress("false");
                checklist.clear();
            }
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.choose);
            tvAllChoose.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
            tvAllChoose.setCompoundDrawablePadding(4);
            tvAllChoose.setText("全选");
            isall_choese=false;
        }else {
            // Clearing before adding every item keeps checklist free of duplicates when some items
            // were already selected.
            checklist.clear();
            for(int i=0;i<mlist.size();i++){
                mlist.get(i).setIspress("true");
                checklist.add(mlist.get(i));
            }
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.choose_x);
            tvAllChoose.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
            tvAllChoose.setCompoundDrawablePadding(4);
            tvAllChoose.setText("取消");
            isall_choese=true;
        }
        // The total is recomputed in both branches, so it drops to ￥0.0 after deselecting all.
        getTotalMoney();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums in whole cents to avoid adding up doubles: "2.5" and "1" give 250 + 100 = 350, shown as
     * ￥3.5. Each price is rounded to the nearest cent. Empty or null prices count
     * as 0.
     */
    private void getTotalMoney(){
        int mtotal_price=0;
        for(int i=0;i<checklist.size();i++){
            String getDeductible_price=checklist.get(i).getDeductible_price();
            double deductible_price=0;
            if(getDeductible_price!=null&&!getDeductible_price.equals("")){
                deductible_price=Double.parseDouble(getDeductible_price);
            }//其它暂不判断
            // Rounding instead of truncating matters because "19.99" times 100 is
            // 1998.9999999999998 as a double; Math.round gives 1999, while a plain cast would give
            // 1998.
            int deductible_priceInt= (int) Math.round(deductible_price*100);
            mtotal_price=mtotal_price+deductible_priceInt;
        }
        // Refreshes the checkout button from the same checklist, so the button state and the total
        // always agree.
        setisbalancebtn();
        // Turns cents back into yuan for display, for example 1999 becomes 19.99.
        double mtotal_pricedouble=mtotal_price/100.0;
        tvAllMoney.setText("￥"+mtotal_pricedouble);
    }
    private void setisbalancebtn(){
        if(checklist.size()==0){
            isbalance=false;
            tvCheckout.setBackgroundColor(context.getResources().getColor(R.color.tvwhite2));
        }else {
            // A non-empty selection gets the active button background and allows checkout.
            tvCheckout.setBackgroundResource(R.drawable.axlp_btn_dg);
            isbalance=true;
        }
    }

    AlertDialog.Builder builder;
    @Override
    protected void onDestroy() {
        super.onDestroy();

        MyOrderService.setActivity(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all_choose:
                handler.sendEmptyMessage(0);
                break;
            case R.id.tv_checkout:
                // Taps on checkout do nothing while no item is selected.
                if (isbalance) {
                    balance();
                }
                break;

        }
    }

    private void balance(){//进入付款页面
        String gotoIds="";
        for(int i=0;i<checklist.size();i++){
            String itemid=checklist.get(i).getItemid()+"";
            if(i==0){
                gotoIds=itemid;
            }else {
                gotoIds=gotoIds+","+itemid;
            }
        }
        setChecklist(checklist);
        Intent intent = new Intent();
        intent.setClass(this, MyPayMoneyActivity.class);
        // paytype 0 and request code 1000 are passed to MyPayMoneyActivity, which is started for a
        // result.
        intent.putExtra("paytype", 0);
        startActivityForResult(intent, 1000);

    }


    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast, whereas the int overload
     * truncates; at density 1.5, 10.5 dp gives 16 px.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
