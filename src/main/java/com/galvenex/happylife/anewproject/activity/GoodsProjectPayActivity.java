/*
 * Shows a purchase screen for a discount card described by the PayBean passed in the launching
 * Intent, lets the user change the quantity, and pays through Alipay, WeChat Pay or account
 * balance. Tapping pay calls a readiness endpoint through checkShopCard, then payBtnChoese sends
 * the user either to login or to a payment-method screen. PayPopuwindow takes a method number and
 * either requests an order for Alipay or WeChat, or shows a password dialog whose password PayPost
 * sends for balance payment. The count field is shared state: it drives the displayed total and is
 * sent as card_number in every request. On each channel's success path, PaySuccessActivity is
 * opened and this screen finishes.
 */
package com.galvenex.happylife.anewproject.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.userCenter.PayTureorFalseActivity;
import com.galvenex.happylife.activity.main.userCenter.ForgetPayPasswordActivity;
import com.galvenex.happylife.anewproject.bean.PayBean;
import com.galvenex.happylife.dialog.NewPayPasswordDialog;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.DataUtil;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.alipay.PayResult;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.wxapi.WXPayBean;
import com.galvenex.happylife.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_projectspay)
public class GoodsProjectPayActivity extends MyBassActivity implements View.OnClickListener{
    /**
     * Set to this activity in init and used wherever a Context is needed: preferences, dialogs,
     * progress display and HTTP posts.
     */
    Context context;
    /**
     * Read from the "paybean" extra in init; setView, the click handler and every request read
     * ids, prices and display text from it, so all of them assume it is non-null.
     */
    PayBean payBean;
    RelativeLayout backBnt, count_delete, count_add;
    ImageView card_item_img;
    TextView card_face_value, card_title, card_sale_value, count_tv, card_starttoend, goods_sygz_tv;
    Button pay_button;
    /**
     * Quantity to buy; starts at 1 and is never lowered below 1. It multiplies the sell price for
     * the button label and is sent as card_number.
     */
    private int count = 1;
    private String endtime;
    private String starttime;
    private String sygzStr;
    private String payback_img;

    /**
     * Created on the first balance payment in PayPopuwindow and reused afterwards; PayPost's
     * response handling calls methods on it, so it must already exist when a balance response
     * arrives.
     */
    NewPayPasswordDialog paydialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        // Steps run in a fixed order: payBean must be read before setView uses it, and views must
        // be found before listeners are attached and text is set.
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        context = this;
        // Hands this instance to a static setter on GoodsProjectInfoService, so code outside the
        // activity can hold a reference to it.
        GoodsProjectInfoService.setGoodsProjectPayActivity(this);
        payBean = (PayBean) getIntent().getSerializableExtra("paybean");
        initView();
        initclick();
        setView();
    }

    private void initView() {
        backBnt = (RelativeLayout) findViewById(R.id.backBnt);
        count_delete = (RelativeLayout) findViewById(R.id.count_delete);
        count_add = (RelativeLayout) findViewById(R.id.count_add);
        pay_button = (Button) findViewById(R.id.pay_button);
        card_item_img = (ImageView) findViewById(R.id.card_item_img);
        card_face_value = (TextView) findViewById(R.id.card_face_value);
        card_title = (TextView) findViewById(R.id.card_title);
        card_sale_value = (TextView) findViewById(R.id.card_sale_value);
        count_tv = (TextView) findViewById(R.id.count_tv);
        card_starttoend = (TextView) findViewById(R.id.card_starttoend);
        goods_sygz_tv = (TextView) findViewById(R.id.goods_sygz_tv);

    }

    private void initclick() {
        backBnt.setOnClickListener(this);
        count_delete.setOnClickListener(this);
        count_add.setOnClickListener(this);
        count_add.setOnClickListener(this);
        pay_button.setOnClickListener(this);
    }

    /**
     * The total is the sell price parsed as a double times count, formatted by DataUtil.keep2. For
     * example, sellvalue "19.9" and count 1 give 19.9. A non-numeric sellvalue makes
     * Double.parseDouble throw NumberFormatException.
     */
    private void setView() {
        ImageLoader.getInstance().displayImage(payBean.getBackStr(), card_item_img);
        card_face_value.setText(payBean.getFacevalue() + "元抵扣券");
        card_title.setText(payBean.getName());
        card_sale_value.setText(payBean.getSellvalue() + "元购买");
        count_tv.setText(count + "");
        card_starttoend.setText("● " + payBean.getStarttime() + " 至 " + payBean.getEndtime());
        double facevalue = Double.parseDouble(payBean.getSellvalue()) * count;
        pay_button.setText("立即支付(" + DataUtil.keep2(facevalue) + "元)");
        goods_sygz_tv.setText(payBean.getSygzstr());
    }

    /**
     * 支付宝支付
     */
    private static final int SDK_PAY_FLAG = 6;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so handleMessage runs there. That lets it show toasts and start activities after the
     * background PayTask ends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(GoodsProjectPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(GoodsProjectPayActivity.this,PaySuccessActivity.class));
                        finish();
                    }
                    break;
                }

            }
        }
    };

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is sent back to the main thread as an SDK_PAY_FLAG message. The true argument asks the SDK
     * to show its own loading UI.
     */
    private void Alipayvoid(final String orderParam) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(GoodsProjectPayActivity.this);
                Map<String, String> result = alipay.payV2(orderParam, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Position 1 picks the Alipay order endpoint and 2 the WeChat one; any other value leaves
     * PayURL empty. The post carries goods and card ids, both prices, the uid from preferences and
     * the current count.
     */
    private void WeiXinorAplipayPay(final int position) {
        JSONArray jsonArray = new JSONArray();

        String PayURL = "";
        if (position == 1) {
            PayURL = "https://api.shop.example/Alipayn/launch_order";
        } else if (position == 2) {
            PayURL = "https://api.shop.example/Wxpayn/launch_order";
        }
        Map<String, String> postmap = new HashMap<>();

        String uid = SharedUtils.getStringPrefs(context, "uid", "");

        postmap.put("goods_id", payBean.getGoods_id());
        postmap.put("uid", uid);
        postmap.put("card_id", payBean.getId());
        postmap.put("card_sale_price", payBean.getSellvalue());
        postmap.put("card_face_price", payBean.getFacevalue());
        postmap.put("card_number", count + "");

        // The progress shown here is closed at the start of onFail; the other two callbacks are
        // empty and do not close it.
        CommonHelper.showProgress(context, "正在获取订单信息，请稍后");
        XHttputils.getInstance().post(context, PayURL, postmap, new XCallBack() {
            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                if (!result.equals("") && result != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        if (object.optString("errcode").equals("0")) {
                            if (position == 1) {
                                // For Alipay, the data field is a string passed unchanged as the
                                // order parameter to payV2.
                                String data = object.optString("data");
                                Alipayvoid(data);
                            } else {
                                // For WeChat, data is an object whose fields are copied one by one
                                // into WXPayBean; the JSON key "package" goes to setPackages.
                                JSONObject objectitem = object.optJSONObject("data");
                                WXPayBean bean = new WXPayBean();
                                bean.setAppid(objectitem.optString("appid"));
                                bean.setNoncestr(objectitem.optString("noncestr"));
                                bean.setPackages(objectitem.optString("package"));
                                bean.setPartnerid(objectitem.optString("partnerid"));
                                bean.setPrepayid(objectitem.optString("prepayid"));
                                bean.setSign(objectitem.optString("sign"));
                                bean.setTimestamp(objectitem.optString("timestamp"));
                                Intent intent = new Intent(GoodsProjectPayActivity.this, WXPayEntryActivity.class);
                                intent.putExtra("wxben", bean);
                                // Request code 1000 is also used for the login screen in
                                // payBtnChoese, so onActivityResult tells them apart only by
                                // result code.
                                startActivityForResult(intent, 1000);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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

    /**
     * 余额支付
     */
    public void PayPost(String password) {
        String PayURL = "https://api.shop.example/Pay/balancepay1";

        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");

        Map<String, String> postmap = new HashMap<>();
        postmap.put("uid", uid);
        postmap.put("goods_id", payBean.getGoods_id());
        postmap.put("card_id", payBean.getId());
        postmap.put("card_sale_price", payBean.getSellvalue() );
        postmap.put("card_face_price", payBean.getFacevalue());
        postmap.put("pay_password", password);
        postmap.put("token", token);
        Logger.e("  上传token");
        postmap.put("card_number", count + "");

        CommonHelper.showProgress(context, "正在支付");
        XHttputils.getInstance().post(context, PayURL, postmap, new XCallBack() {
            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                Logger.e("   "+result);
                if (!result.equals("") || result != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        // optString returns "" when the key is absent, so a response without a
                        // code falls through to the final else branch.
                        String code = object.optString("code");

                        try {
                            // The token is stored before the code is checked, so it is refreshed
                            // whichever result code comes back.
                            String tokens = object.optString("token");
                            if(!tokens.equals("") && tokens != null){
                                SharedUtils.setStringPrefs(context, "token",tokens);
                                Logger.e("  获取token");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // "1000": the dialog is closed and the success screen opens in place of
                        // this one.
                        if (code.equals("1000")) {
                            paydialog.mmydismiss();
                            showText("支付成功");
                            startActivity(new Intent(GoodsProjectPayActivity.this,PaySuccessActivity.class));
                            finish();
                        } else if (code.equals("1001")) {
                            paydialog.mmydismiss();
                            duihuakuang(3);
                        } else if (code.equals("1002")) {
                            showText("支付密码有误，请重新支付");
                            paydialog.newpaass();
                        } else if (code.equals("1005")) {
                            showText("扣钱失败，请重新支付");
                            paydialog.newpaass();
                        } else if (code.equals("1005")) {
                            paydialog.mmydismiss();
                            showText("支付失败,写入订单失败");
                        } else if (code.equals("1008")) {
                            paydialog.mmydismiss();
                            showText("余额不足");
                        } else if (code.equals("1100")) {
                            showText("商品抵扣卷有变动，请重新支付");
                        } else {

                            paydialog.mmydismiss();
                            showText("服务器走神了，请重新支付");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        paydialog.mmydismiss();
                        showText("支付结果获取失败，请稍后查看订单");
                    }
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

    /**
     * A balance payment needs the "issetpwd" preference to be non-empty and not "0"; otherwise
     * ForgetPayPasswordActivity opens titled to set a payment password. Positions 1 and 2 go
     * straight to WeiXinorAplipayPay.
     */
    public void PayPopuwindow(int position) {
        //position    1   支付宝   position   2   微信支付  3   余额支付
        if (position == 3) {
            String issetpwd = SharedUtils.getStringPrefs(context, "issetpwd", "");
            if (issetpwd.equals("") || issetpwd == null || issetpwd.equals("0")) {
                Intent intent = new Intent(context, ForgetPayPasswordActivity.class);
                intent.putExtra("title", "设置支付密码");
                context.startActivity(intent);
            } else {
                // The first call creates and shows the dialog. Later calls reuse it and call
                // newpaass after myshow.
                if (paydialog == null) {
                    paydialog = new NewPayPasswordDialog();
                    paydialog.myshow(context);
                } else {
                    paydialog.myshow(context);
                    paydialog.newpaass();
                }
            }
        } else if (position == 2) {
            WeiXinorAplipayPay(position);
        } else if (position == 1) {
            WeiXinorAplipayPay(position);
        }
    }

    /**
     * The "isOnline" preference defaults to "notonline", so a missing value counts as logged out
     * and opens LoginActivity. Otherwise the payment-method screen opens with the entry animation.
     */
    public void payBtnChoese() {
        String vipIsOnLine = SharedUtils.getStringPrefs(context, "isOnline", "notonline");
        if (vipIsOnLine.equals("notonline")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1000);
        } else {
            Intent intent = new Intent(this, NewPayChoeseWayActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.entry, 0);
        }
    }

    /**
     * This is the first step after the pay button. An empty uid shows the not-logged-in prompt
     * without any request. Otherwise readypay is asked about this card and quantity, and only code
     * "1000" moves on to payBtnChoese. No progress is shown during this request.
     */
    private void checkShopCard() {
        String posturl = "https://api.shop.example/Pay/readypay";
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        if (uid.equals("")) {
            duihuakuang(1);
        } else {
            Map<String, String> postmap = new HashMap<>();
            postmap.put("uid", uid);
            postmap.put("card_id", payBean.getId());
            postmap.put("card_number", count + "");

            XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
                @Override
                public void onFail(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if (code.equals("1000")) {
                            payBtnChoese();
                        } else {
                            showText("卡券不能购买");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showText("获取数据失败，请重试");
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
     * Replaced with a new builder on every duihuakuang call.
     */
    AlertDialog.Builder builder;

    /**
     * Position 0 means a data fetch failed, 1 means not logged in, 3 means login expired, and any
     * other value shows the booking-failed text. The confirm button opens LoginActivity only for 1
     * and 3; otherwise it just dismisses the dialog.
     */
    private void duihuakuang(final int position) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        if (position == 0) {
            builder.setMessage("获取数据失败，是否重新获取");
        } else if (position == 1) {
            builder.setMessage("没有登录信息，请先登录");
        } else if (position == 3) {
            builder.setMessage("登录信息已过期，请重新登录");
        } else {
            builder.setMessage("预订失败");
        }

        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (position == 1 || position == 3) {
                    Intent intent = new Intent(GoodsProjectPayActivity.this,LoginActivity.class);
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            switch (resultCode) {
                case 1015:
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this,PaySuccessActivity.class));
                    finish();
                    break;
                case 1016:
                    Intent intent = new Intent(this, PayTureorFalseActivity.class);
                    intent.putExtra("isok", "false");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Public entry that opens the password reset screen with request code 1111, which
     * onActivityResult does not handle.
     */
    public void gotoForget() {
        Intent intent = new Intent(context, ForgetPayPasswordActivity.class);
        intent.putExtra("title", "忘记支付密码");
        startActivityForResult(intent, 1111);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
            case R.id.count_add:
                // There is no upper limit. The total is recomputed each time: sellvalue "9.9" at
                // count 3 gives 29.700000000000003 before keep2 formats it.
                count++;
                count_tv.setText(count + "");
                double facevalue = Double.parseDouble(payBean.getSellvalue()) * count;
                pay_button.setText("立即支付(" + DataUtil.keep2(facevalue) + "元)");
                break;
            case R.id.count_delete:
                // This guard keeps count at 1 or more, so the total and card_number never drop to
                // zero.
                if (count > 1) {
                    count--;
                    count_tv.setText(count + "");
                    double facevalues = Double.parseDouble(payBean.getSellvalue()) * count;
                    pay_button.setText("立即支付(" + DataUtil.keep2(facevalues) + "元)");
                }
                break;
            case R.id.pay_button:
                // Payment always starts with the readiness check, not directly with a payment
                // method.
                checkShopCard();
                break;
        }
    }
}
