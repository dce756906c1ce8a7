/*
 * Shows the orders being paid and their total, then runs one of three payment routes: Alipay,
 * WeChat Pay, or account balance with a pay password. The pay button checks the stored login flag
 * and then opens PayChoeseWayActivity, which calls back into PayPopuwindow through the static
 * MyPayMoneyService slot. Alipay and WeChat first post the item list to the server to get signed
 * order data. That data then goes to the Alipay SDK on a worker thread or to WXPayEntryActivity,
 * while balance payment posts the password in PayPost. The token and uid fields mirror SharedUtils
 * prefs; they are reloaded after login and the token is written back when the screen closes.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.adapter.MyPayMoneyAdapter;
import com.galvenex.happylife.bean.OrderDataBean;
import com.galvenex.happylife.db.YuDingDandb;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.dialog.PayPasswordDialog;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.alipay.AuthResult;
import com.galvenex.happylife.utils.alipay.PayResult;
import com.galvenex.happylife.wxapi.WXPayBean;
import com.galvenex.happylife.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_paymoney)
public class MyPayMoneyActivity extends MyBassActivity implements
        View.OnClickListener {

    /**
     * What-codes for mHandler: SDK_PAY_FLAG carries the Alipay payV2 result map posted from the
     * worker thread, and SDK_AUTH_FLAG expects an auth result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @ViewInject(R.id.pay_btn)
    Button pay_btn;
    @ViewInject(R.id.paylist)
    ListView paylistview;

    @ViewInject(R.id.pay_balance)
    TextView pay_balance;

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    @ViewInject(R.id.titelTV)
    TextView titelTV;

    Context context;
    /**
     * Amount sent as total_price and shown in pay_balance. For several orders it is the
     * cent-rounded sum from getTotalMoney; for a single order it is that order's price parsed
     * unchanged.
     */
    double totalprice = 0.00;

    /**
     * 0 means several orders taken from MyOrderService's checked list, and 1 means one order
     * passed as the "paybean" extra. The value also decides whether order_id goes into each posted
     * item and how paysuccess exits.
     */
    private int paytype;
    OrderDataBean paybean;
    List<OrderDataBean> mlist;
    MyPayMoneyAdapter adapter;
    PayPasswordDialog paydialog;



    /**
     * Sums deductible prices in whole cents so binary fractions don't pile up. For example,
     * "19.99" times 100 gives 1998.9999…, which rounds to 1999; adding "0.01" (1) gives 2000
     * cents, returned as 20.0. Null or empty prices count as zero, and a non-numeric string makes
     * parseDouble throw.
     */
    private double getTotalMoney(){

        int mtotal_price = 0;
        for (int i=0 ; i<mlist.size() ; i++){
            double deductible_price = 0;
            String getDeductible_price = mlist.get(i).getDeductible_price();
            if (getDeductible_price != null  && !getDeductible_price.equals("")){
                deductible_price = Double.parseDouble(getDeductible_price);
            }

            int deductible_priceInt = (int) Math.round(deductible_price*100) ;
            mtotal_price += deductible_priceInt ;

        }
        double mtotal_pricedouble = (mtotal_price / 100.0) ;
        return mtotal_pricedouble;
    }



    /**
     * Main-thread handler. What-code 0 recomputes the total from mlist and shows it; init sends it
     * once the checked orders have been added.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    totalprice = getTotalMoney();
                    pay_balance.setText(""+totalprice);
                    break;
            }

        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Registers this instance so PayChoeseWayActivity can reach PayPopuwindow; Myfinish clears
        // it again.
        MyPayMoneyService.setActivity(this);

        context = this;
        backBnt.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
        titelTV.setText("支付");
        // The request is asynchronous and writes only to prefs. The uid field is read from prefs a
        // few lines below and again after a login result.
        addDataHttp();
        // The adapter holds this same list, so later additions followed by notifyDataSetChanged
        // update the rows.
        mlist = new ArrayList<OrderDataBean>();
        adapter = new MyPayMoneyAdapter(context, mlist);
        paylistview.setAdapter(adapter);
        // A missing extra defaults to 0, the several-orders path.
        paytype = getIntent().getIntExtra("paytype", 0);
        token = SharedUtils.getStringPrefs(context, "token", "");
        uid = SharedUtils.getStringPrefs(context, "uid", "");

        if (paytype == 0) {
            /**
             * 多个点支付
             */
            mlist.addAll(MyOrderService.getActivity().getChecklist());
            adapter.notifyDataSetChanged();

            // The list is already filled here, so the handler's what-code 0 computes and shows the
            // cent-rounded total.
            handler.sendEmptyMessage(0);


        } else if (paytype == 1) {
            /**
             * 单个立即支付
             */
            paybean  = (OrderDataBean) getIntent().getSerializableExtra("paybean");
            // A null or empty price leaves totalprice at 0.0.
            String deductiblePrice = paybean.getDeductible_price();
            if (deductiblePrice != null && !deductiblePrice.equals("")) {
                totalprice = Double.parseDouble(deductiblePrice);
            }

            mlist.add(paybean);
            adapter.notifyDataSetChanged();
            pay_balance.setText("" + totalprice);

        }

    }

    /**
     * Member id posted with every payment request; it is filled from prefs in init and again after
     * login result 1001.
     */
    String uid = "";
    private final String UID_URL = "https://web.shop.example/Public/Membermergedata";


    /**
     * Builds the item list and asks the Alipay (position 1) or WeChat (position 2) launch endpoint
     * for signed order data. The reply body is handled in onFail, while onSuccessResponse and
     * onErrorResponse do nothing here. errcode "0" continues to the SDK; any other code, or
     * unparsable JSON, ends silently once the progress dialog closes.
     */
    private void WeiXinorAplipayPay(final int position){

        // Each element is {"id","price"}, plus "order_id" when several orders are paid together.
        JSONArray array = new JSONArray();
        for(int i = 0 ; i<mlist.size() ; i++){
            JSONObject object = new JSONObject();
            try {
                object.put("id",mlist.get(i).getItemid());
                object.put("price", mlist.get(i).getDeductible_price());
                if (paytype == 0) {
                    /**
                     * 多个点支付
                     */
                    object.put("order_id", mlist.get(i).getOrderid());
                }
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        String PayURL = "";
        if (position == 1 ){
           PayURL = "https://web.shop.example/Alipay/launch_order";
        }else if (position==2){
            PayURL = "https://web.shop.example/Wxpay/launch_order";
        }

        Map<String, String> postmap = new HashMap<String, String>();
        postmap.put("arr_id_price",array.toString());

        // String concatenation of the double, so a total of 20.0 is sent as "20.0".
        String totalpricestr = ""+totalprice;
        postmap.put("total_price",totalpricestr);
        postmap.put("uid",uid);

        CommonHelper.showProgress(context,"正在获取订单信息，请稍后");
        XHttputils.getInstance().post(context, PayURL, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                if (!result.equals("") && result!= null){
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optString("errcode").equals("0")){

                            if(position==1) {
                                String data = object.optString("data");
                                // For Alipay, data is the order string handed unchanged to
                                // PayTask.
                                Alipayvoid(data);
                            }else{
                                // For WeChat, data is an object whose fields are copied into
                                // WXPayBean; its "package" key goes into setPackages.
                                JSONObject objectitem = object.optJSONObject("data");
                                WXPayBean bean = new WXPayBean();
                                bean.setAppid(objectitem.optString("appid"));
                                bean.setNoncestr(objectitem.optString("noncestr"));
                                bean.setPackages(objectitem.optString("package"));
                                bean.setPartnerid(objectitem.optString("partnerid"));
                                bean.setPrepayid(objectitem.optString("prepayid"));
                                bean.setSign(objectitem.optString("sign"));
                                bean.setTimestamp(objectitem.optString("timestamp"));

                                Intent intent = new Intent(MyPayMoneyActivity.this, WXPayEntryActivity.class) ;
                                intent.putExtra("wxben",bean);
                                // Request code 1000 is shared with login. WXPayEntryActivity's
                                // outcome arrives as result 1015 or 1016 in onActivityResult.
                                startActivityForResult(intent, 1000);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Session token sent with balance payments. Any non-empty token in a PayPost reply replaces
     * it, and Myfinish and gotoForget write it back to prefs.
     */
    String token = "";

    /**
     * Posts the orders, total, uid, token and the given pay password to the balance endpoint, then
     * acts on the reply code. It expects paydialog to exist, since every branch except 1100
     * dismisses or resets it; PayPopuwindow creates the dialog on the balance route.
     */
    public void PayPost(String password) {
        JSONArray array = new JSONArray();
        for(int i = 0 ; i<mlist.size() ; i++){
            JSONObject object = new JSONObject();
            try {
                object.put("id",mlist.get(i).getItemid());
                object.put("price", mlist.get(i).getDeductible_price());
                if (paytype == 0) {
                    /**
                     * 多个点支付
                     */
                    object.put("order_id", mlist.get(i).getOrderid());
                }
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        String PayURL = "https://web.shop.example/Pay/balancepay";

        Map<String, String> postmap = new HashMap<String, String>();
        Log.e("xxxxx",array.toString());
        postmap.put("arr_id_price",array.toString());
        String totalpricestr = ""+totalprice;
        postmap.put("total_price",totalpricestr);
        postmap.put("uid", uid);
        postmap.put("pay_password", password);
        postmap.put("token", token);
        CommonHelper.showProgress(context,"正在支付");
        XHttputils.getInstance().post(context, PayURL, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                if(!result.equals("") && result!= null){
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        try {
                            // The reply may carry a refreshed token with any code; a non-empty one
                            // replaces the local token before the code is examined.
                            String tokens = object.optString("token");
                            if (!tokens.equals("") && tokens != null) {
                                token = tokens;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 1000 means paid and 1001 means the login expired, so login is offered.
                        // 1002 means a wrong password: the dialog stays open and is reset for
                        // another try. 1006 means the balance is too low, and 1100 means a voucher
                        // changed, so the order list is refreshed and this screen closes. Any
                        // other code is a generic failure.
                        if (code.equals("1000")) {
                            paydialog.mmydismiss();
                            paysuccess();

                        } else if (code.equals("1001")) {

                            paydialog.mmydismiss();
                            duihuakuang();

                        } else if (code.equals("1002")) {
                            showText("支付密码有误，请重新支付");
                            paydialog.newpaass();
                        } else if (code.equals("1006")) {
                            paydialog.mmydismiss();
                            showText("余额不足");

                        }else if (code.equals("1100")) {
                            showText("商品抵扣券有变动，请重新支付");
                            MyOrderService.getActivity().refrsh();
                            Myfinish() ;

                        }
                         else {
                            /**
                             * 支付失败
                             */
                            paydialog.mmydismiss();
                            showText("服务器走神了，请重新支付");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        paydialog.mmydismiss();
                        showText("服务器走神了，请重新支付");
                    }

                } else {
                    // An empty body is also treated as a generic failure.
                    paydialog.mmydismiss();
                    showText("服务器走神了，请重新支付");
                }
            }
        });

    }

    /**
     * Receives Alipay results on the main thread, because payV2 runs on a worker thread where the
     * UI can't be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        /**
                         *  支付宝支付成功提醒
                         */

                        paysuccess();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(MyPayMoneyActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(MyPayMoneyActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    AlertDialog.Builder builder;

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result map
     * to mHandler with SDK_PAY_FLAG.
     */
    private void Alipayvoid(final String orderParam) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MyPayMoneyActivity.this);
                Map<String, String> result = alipay.payV2(orderParam, true);
                Message msg = new Message();
                msg.what = MyPayMoneyActivity.SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 按所选支付方式发起支付
     */

    public void PayPopuwindow(int position){

        if (position ==3) {
            /**
             * 余额支付，未设置支付密码时先去设置，否则调用支付密码框
             */
            String issetpwd = SharedUtils.getStringPrefs(context, "issetpwd", "");
            if (issetpwd.equals("") || issetpwd == null || issetpwd.equals("0")) {
                Intent intent = new Intent(context, SetPayPasswordActivity.class);
                context.startActivity(intent);
            } else if (paydialog == null) {
                paydialog = new PayPasswordDialog();
                paydialog.myshow(context);
            } else {
                paydialog.myshow(context);
                paydialog.newpaass();
            }
        }else if ((position ==2)){
            /**
             *  微信支付时
             */
            WeiXinorAplipayPay(position);
        }else if ((position ==1)){
           /**
            *  支付宝支付时
            */
            WeiXinorAplipayPay(position);
        }
    }

    /**
     * A single-order payment closes this screen. A several-order payment refreshes the order list
     * and opens the result screen with isok "true", leaving this screen open.
     */
    private void paysuccess(){
        showText("支付成功");
        if (paytype == 1) {
            Myfinish();
        } else {
            /**
             * 如果是多个点支付，跳转到订单支付结果的ACTIVITY
             */
            YuDingDandb db = new YuDingDandb();
            MyOrderService.getActivity().getViewData();
            Intent intent = new Intent(MyPayMoneyActivity.this, PayTureorFalseActivity.class);
            intent.putExtra("isok", "true");
            startActivity(intent);

        }
    }

    /**
     * Shown for reply code 1001. The "确认" button is the negative one and opens login with request
     * 1000, whose result 1001 reloads token and uid.
     */
    private void duihuakuang() {

        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("登录已失效，是否重新登录？");
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dir_interface, int arg1) {

                Intent intent = new Intent(MyPayMoneyActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1000);
            }
        });

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dir_interface, int arg1) {
                dir_interface.dismiss();

            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Saves the current token to prefs before opening the forgot-password screen; on return with
     * request 1111, the default branch of onActivityResult rereads it.
     */
    public void  gotoForget(){
        SharedUtils.setStringPrefs(context, "token", token);
        Intent intent = new Intent(context, ForgetPayPasswordActivity.class);
        startActivityForResult(intent, 1111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 serves both login and WeChat Pay. Result 1001 reloads credentials after
        // login, 1015 is a successful payment, and 1016 is a failed one shown on the result
        // screen. Any other request code, such as 1111, only rereads the token.
        switch (requestCode) {
            case 1000:
                switch (resultCode) {
                    case 1001:

                        token = SharedUtils.getStringPrefs(context, "token", "");
                        uid = SharedUtils.getStringPrefs(context, "uid", "");

                        break;

                    case 1015:
                        /**
                         * 支付宝和微信支付成功
                         */
                        paysuccess();

                        break;
                    case 1016:

                        /**
                         * 支付未成功
                         */

                        Intent intent = new Intent(MyPayMoneyActivity.this, PayTureorFalseActivity.class);
                        intent.putExtra("isok", "false");
                        startActivity(intent);
                        break;
                }
                break;

            default:

                token = SharedUtils.getStringPrefs(context, "token", "");

                break;
        }

    }

    public void updataToken() {
        /**
         * 从本地重新读取token
         */
        token = SharedUtils.getStringPrefs(context, "token", "");

    }

    /**
     * Persists the token first so the newest one from PayPost replies outlives this screen. It
     * then clears the registry so PayChoeseWayActivity no longer reaches this instance.
     */
    public void Myfinish() {
        SharedUtils.setStringPrefs(context, "token", token);
        finish();
        MyPayMoneyService.setActivity(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home, menu and search are consumed and ignored, and back goes through Myfinish so the
        // token is saved. Other keys return false and stay unconsumed.
        boolean pressedTrackBall = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                pressedTrackBall = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                Myfinish();
                pressedTrackBall = true;
                break;
        }
        return pressedTrackBall;
    }

    public void payBtnChoese() {
        /**
         * 	未登录先去登录，已登录则选择支付方式
         */

        String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");

        // Missing prefs default to "notonline", so without a stored login the user goes to login
        // with request 1000 first.
        if (isOnline.equals("notonline")) {
            Intent inte = new Intent(this, LoginActivity.class);
            startActivityForResult(inte, 1000);
        } else {
            Intent intent = new Intent(this, PayChoeseWayActivity.class);
            // The chooser reports back through MyPayMoneyService rather than through an activity
            // result.
            startActivity(intent);
            overridePendingTransition(R.anim.entry, 0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:

                Myfinish() ;

                break;
            case R.id.pay_btn:

               payBtnChoese();

                break;
        }

    }

    /**
     * 合并数据请求的参数：uid
     *
     * @return
     */

    private RequestParameters uidUpload() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", SharedUtils.getStringPrefs(this, "uid", ""));
        return parameters;
    }

    /**
     * Posts the stored uid to UID_URL; a reply with code 1000 and non-empty data replaces the
     * stored uid. The string "Error" marks a failed request, and the loading dialog closes on
     * every response.
     */
    private void addDataHttp() {

        final HttpLoading loading = new HttpLoading(this);

        HttpClient client = new HttpClient();
        client.post("合并数据", UID_URL, uidUpload(), new HttpClient.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if (!result.equals("Error")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        if (code == 1000) {
                            String uid = object.getString("data");
                            if (uid != null && !uid.equals("")) {
                                SharedUtils.setStringPrefs(context, "uid", uid);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
