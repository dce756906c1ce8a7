/*
 * Runs an Alipay payment for an order string on a background thread and reports the outcome on the
 * thread that built the object. payV2 starts a worker that calls the SDK's blocking PayTask.payV2
 * and posts the result map to mHandler as message 1. The handler wraps the map in PayResult, shows
 * a toast, and on success sends a "com.telmetra.station.receive" broadcast.
 */
package com.telmetra.centerself.activitys.pay.huipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galvenex.happylife.utils.alipay.PayResult;
import com.telmetra.centerself.activitys.utils.LogUtil;

import java.util.Map;

public class HuiPayAlipayPayUtil {

    private Context context;
    private boolean isWeb;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * isWeb defaults to false when the launching intent lacks the extra.
     */
    public HuiPayAlipayPayUtil(Context context) {
        this.context = context;
        Intent intent = ((Activity) context).getIntent();
        isWeb = intent.getBooleanExtra("isWeb", false);
    }


    /**
     * 支付宝支付业务
     */
    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the user leaves the payment screen, so it must not run on the
        // main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // what = 1 must match the only case handleMessage acts on.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        int sssss;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    LogUtil.e("xxxxxx", resultStatus);
                    LogUtil.e("xxxxxx", resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("com.telmetra.station.receive");// action与接收器相同
                        intent.putExtra("action", 0);
                        context.sendBroadcast(intent);
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }


    };
}
