/*
 * Presents a bottom-sheet payment picker and submits the order through the chosen method. Tapping
 * a row sets payWay and ticks the matching checkbox. The pay button then branches on payWay: 1 and
 * 2 post the shared order parameters to PAY_URL and pass the reply to the Alipay helper or to an
 * in-app broadcast, while 3 opens a numeric-password dialog whose entry posts to HUIPAY_URL along
 * with the password. The constructor sets total, moduleTag and otherCode once, the keyboard
 * callback sets password, and these fields feed every request.
 */
package com.telmetra.centerself.activitys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.HuiPayAlipayDataBean;
import com.telmetra.centerself.activitys.bean.HuiPayBean;
import com.telmetra.centerself.activitys.bean.HuiPayWeiXinDataBean;
import com.telmetra.centerself.activitys.bean.WeiXinPayDataBean;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.pay.huipay.HuiPayAlipayPayUtil;
import com.telmetra.centerself.activitys.utils.LogUtil;
import com.telmetra.centerself.activitys.utils.SharedUtils;
import com.telmetra.centerself.activitys.utils.safety_num_keyboard.KeyboardUtil;
import com.telmetra.centerself.activitys.utils.safety_num_keyboard.SafetyNumKeyboardView;

/**
 * 选择支付方式弹框
 */

public class ChoosePayDialog {

    private Context context;
    private Dialog dialog;

    private AppCompatCheckBox checkOne, checkThree, checkTwo;
    private LinearLayout llAli, llWeixin, llHuiPay;
    private TextView tvGoPay;
    private ImageView ivCancel;
    private String total;
    /**
     * Defaults to 1, so pressing pay without tapping a row submits through Alipay; it is reset to
     * 1 after a wallet password is submitted.
     */
    private int payWay = 1;//1是支付宝，2是微信,3是余额
    /**
     * The keyboard callback fills this before huiPayHttp runs, and getHuiPayData reads it; it
     * starts empty.
     */
    private String password = "";
    private SafetyNumKeyboardView safetyNumKeyboardView;
    /**
     * Read from the launching Activity's intent and saved to preferences; in this class it is
     * otherwise only logged.
     */
    private boolean isWeb;
    //提交单号
    private final String PAY_URL = "https://pay.example/index.php/index/index/Cn/order/An/createOrder";
    //钱包支付
    private final String HUIPAY_URL = "https://pay.example/index.php/index/index/Cn/order/An/createOrderWallet";
    private String moduleTag;
    private String otherCode;

    /**
     * Builds and immediately shows the picker. The context must be an Activity because it is cast
     * to one to read the isWeb extra; any other Context throws ClassCastException. total is sent
     * as orderMoney unchanged.
     */
    public ChoosePayDialog(Context context, String total, String moduleTag, String otherCode) {
        this.context = context;
        this.total = total;
        this.moduleTag = moduleTag;
        this.otherCode = otherCode;
        isWeb = ((Activity) context).getIntent().getBooleanExtra("isWeb", false);
        SharedUtils.setBooleanPrefs(context, "isWeb", isWeb);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_paymoney, null);
        // getDialog already calls show, so the picker is visible once the constructor returns;
        // initPayDialog must run before initPayDialogClick because the click wiring uses the views
        // it looks up.
        dialog = getDialog(view);
        initPayDialog(view);
        initPayDialogClick(dialog);
    }

    private void initPayDialog(View view) {
        checkOne = (AppCompatCheckBox) view.findViewById(R.id.check_one);
        checkThree = (AppCompatCheckBox) view.findViewById(R.id.check_three);
        checkTwo = (AppCompatCheckBox) view.findViewById(R.id.check_two);
        llAli = (LinearLayout) view.findViewById(R.id.ll_ali);
        llWeixin = (LinearLayout) view.findViewById(R.id.ll_weixin);
        llHuiPay = (LinearLayout) view.findViewById(R.id.ll_huipay);
        tvGoPay = (TextView) view.findViewById(R.id.tv_go_pay);
        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
    }

    private void initPayDialogClick(Dialog dialog) {
        // Each view gets its own listener instance, but every instance dispatches on the clicked
        // view's id in the same way.
        llAli.setOnClickListener(getPayDialogListener(dialog));
        llWeixin.setOnClickListener(getPayDialogListener(dialog));
        llHuiPay.setOnClickListener(getPayDialogListener(dialog));
        tvGoPay.setOnClickListener(getPayDialogListener(dialog));
        ivCancel.setOnClickListener(getPayDialogListener(dialog));
    }

    private View.OnClickListener getPayDialogListener(final Dialog dialog) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                int id = view.getId();
                // The three row clicks only record the method and keep exactly one checkbox
                // ticked; nothing is sent until the pay button is pressed.
                if (id == R.id.ll_ali) {
                    payWay = 1;
                    checkOne.setChecked(true);
                    checkTwo.setChecked(false);
                    checkThree.setChecked(false);
                } else if (id == R.id.ll_weixin) {
                    payWay = 2;
                    checkTwo.setChecked(true);
                    checkOne.setChecked(false);
                    checkThree.setChecked(false);
                } else if (id == R.id.ll_huipay) {
                    payWay = 3;
                    checkThree.setChecked(true);
                    checkTwo.setChecked(false);
                    checkOne.setChecked(false);
                } else if (id == R.id.tv_go_pay) {
                    // Example: tap the WeChat row (payWay 2), then pay, and
                    // giveWeixinPayHttp("wxpay") runs. The first two branches dismiss the picker
                    // inside their request methods, while the wallet branch dismisses it here
                    // after opening the password dialog.
                    if (payWay == 1) {
                        givePayHttp("alipay");
                    } else if (payWay == 2) {
                        giveWeixinPayHttp("wxpay");
                    } else if (payWay == 3) {
                        huiPay();
                        dialog.dismiss();
                    }
                } else if (id == R.id.iv_cancel) {
                    dialog.dismiss();
                }
            }

        };
    }

    /**
     * 获取支付上传的数据
     */

    private RequestParameters getPayData(String payWay) {
        // Token, member id and phone come from shared preferences with an empty-string default, so
        // with no saved login the keys are still sent with empty values.
        RequestParameters parameters = new RequestParameters();
        parameters.put("token", SharedUtils.getStringPrefs(context, "token", ""));
        parameters.put("memberId", SharedUtils.getStringPrefs(context, "id", ""));
        parameters.put("phone", SharedUtils.getStringPrefs(context, "phone", ""));
        parameters.put("orderMoney", total);
        parameters.put("payWay", payWay);//支付方式
        parameters.put("moduleTag",moduleTag);
        parameters.put("otherCode",otherCode);
        return parameters;
    }

    /**
     * 支付宝
     * payWay = alipay, wxpay, wallet
     */
    private void givePayHttp(final String payWay) {
        // The picker closes before the request and a loading dialog covers the wait; the callback
        // dismisses the loading dialog first, whatever the outcome.
        dialog.dismiss();
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        new HttpClient().post("提交支付", PAY_URL, getPayData(payWay), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                loadingDialog.dismiss();
                // The literal reply "Error" is treated as a network failure; a null bean from
                // Gson, as for an empty body, shows nothing at all.
                if (!s.equals("Error")) {
                    HuiPayAlipayDataBean bean = new Gson().fromJson(s, HuiPayAlipayDataBean.class);
                    if (bean != null) {
                        // Status 1000 is the only case that continues: the nested data string is
                        // passed unchanged to HuiPayAlipayPayUtil.payV2, and any other status
                        // shows pay_no.
                        if (bean.getStatus() == 1000) {
                            LogUtil.e("xxxx", bean.getData().getData());
                            new HuiPayAlipayPayUtil(context).payV2(bean.getData().getData());
                        } else {
                            Toast.makeText(context, R.string.pay_no, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 微信
     */
    private void giveWeixinPayHttp(final String payWay) {
        dialog.dismiss();
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        new HttpClient().post("微信支付", PAY_URL, getPayData(payWay), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                loadingDialog.dismiss();
                if (!s.equals("Error")) {
                    HuiPayWeiXinDataBean bean = new Gson().fromJson(s, HuiPayWeiXinDataBean.class);
                    if (bean != null) {
                        if (bean.getStatus() == 1000) {
                            WeiXinPayDataBean.WeiXinPayData data = bean.getData().getData();
                            LogUtil.e("xxxx", data.toString());
                            // The WeChat payload is handed off by a broadcast limited to this
                            // app's package through setPackage; data goes in as an extra, so its
                            // type must be Parcelable or Serializable.
                            Intent intent = new Intent();
                            intent.setAction("com.telmetra.weixin.receive");
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("weixinpay", data);
                            context.sendBroadcast(intent);
                        } else {
                            Toast.makeText(context, R.string.pay_no, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 获取支付上传的数据
     */
    private RequestParameters getHuiPayData(String payWay) {
        // Same fields as getPayData plus the password entered on the safety keyboard.
        RequestParameters parameters = new RequestParameters();
        parameters.put("token", SharedUtils.getStringPrefs(context, "token", ""));
        parameters.put("memberId", SharedUtils.getStringPrefs(context, "id", ""));
        parameters.put("phone", SharedUtils.getStringPrefs(context, "phone", ""));
        parameters.put("orderMoney", total);
        parameters.put("payWay", payWay);//支付方式
        parameters.put("moduleTag", moduleTag);
        parameters.put("otherCode", otherCode);
        parameters.put("password", password);
        return parameters;
    }

    /**
     * PayWay = wallet
     * 汇卡
     */
    private void huiPayHttp(final String payWay) {
        // Unlike the other two requests, this one shows no loading dialog, and the pay button
        // branch has already dismissed the picker.
        new HttpClient().post("钱包支付", HUIPAY_URL, getHuiPayData(payWay), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                if (!s.equals("Error")) {
                    HuiPayBean bean = new Gson().fromJson(s, HuiPayBean.class);
                    if (bean != null) {
                        if (bean.getStatus() == 1000) {
                            Toast.makeText(context, R.string.pay_ok, Toast.LENGTH_SHORT).show();
                            LogUtil.e("xxxxx", "  " + isWeb);
                            // On success a broadcast to this app's package with action extra 0
                            // tells a receiver that the wallet payment went through.
                            Intent intent = new Intent();
                            intent.setAction("com.telmetra.station.receive");
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("action", 0);
                            context.sendBroadcast(intent);
                        } else if (bean.getStatus() == 1006) {
                            if (bean.getData().getErrcode() == 2007) {
                                Toast.makeText(context, R.string.please_set_password, Toast.LENGTH_SHORT).show();
                            } else if (bean.getData().getErrcode() == 2008) {
                                Toast.makeText(context, R.string.login_no, Toast.LENGTH_SHORT).show();
                            } else if (bean.getData().getErrcode() == 2010) {
                                Toast.makeText(context, R.string.password_error, Toast.LENGTH_SHORT).show();
                            } else if (bean.getData().getErrcode() == 2011) {
                                Toast.makeText(context, R.string.user_money_no_have, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.pay_no, Toast.LENGTH_SHORT).show();
                            }
                        } else if (bean.getStatus() == 1014) {//支付失败
                            if (bean.getData().getStatus() == 3001) {//余额不足
                                Toast.makeText(context, R.string.user_money_no_have, Toast.LENGTH_SHORT).show();
                            } else {//其他
                                Toast.makeText(context, R.string.pay_no, Toast.LENGTH_SHORT).show();
                            }
                        } else if (bean.getStatus() == 1008) {//该订单已提交
                            Toast.makeText(context, R.string.pay_order, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.pay_no, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void huiPay() {
        // This local dialog shadows the picker field, so dismissing it in the keyboard callbacks
        // leaves the picker untouched; getDialog shows it straight away.
        View view = LayoutInflater.from(context).inflate(R.layout.my_dialog_passwordn, null);
        Dialog dialog = getDialog(view);
        initDialogPasswordClick(dialog, view);
    }

    private void initDialogPasswordClick(final Dialog dialog, View view) {
        safetyNumKeyboardView = (SafetyNumKeyboardView) view.findViewById(R.id.safety_bum_keyboard);
        safetyNumKeyboardView.show();
        // onComplete submits whatever string it receives, while onDone submits only a non-empty
        // one; both store it in password first because getHuiPayData reads that field.
        safetyNumKeyboardView.getKeyboardUtil().setOnChangeListener(new KeyboardUtil.OnChangeListener() {
            @Override
            public void onComplete(String s) {
                password = s;
                huiPayHttp("wallet");
                dialog.dismiss();
                // Restores the default method after a wallet submission.
                payWay = 1;
            }

            @Override
            public void onDone(String s) {
                if (!TextUtils.isEmpty(s)) {
                    password = s;
                    huiPayHttp("wallet");
                    dialog.dismiss();
                    payWay = 1;
                }
            }

            @Override
            public void onHideKeyboard() {
                // Closing the keyboard cancels the wallet payment without sending any request.
                safetyNumKeyboardView.hide();
                dialog.dismiss();
            }
        });
    }

    private Dialog getDialog(View view) {
        // Shared by the picker and the password dialog: it pins the dialog to the bottom of the
        // screen at full width and content height, and returns it already visible.
        Dialog dialog = new Dialog(context, R.style.testDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }
}
