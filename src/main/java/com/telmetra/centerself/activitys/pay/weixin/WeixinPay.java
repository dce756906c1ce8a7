/*
 * Sends WeChat app-pay requests and receives their results through IWXAPIEventHandler. The
 * constructor creates the API object, passes the given intent to handleIntent so a result carried
 * in it reaches onResp, then registers the app id. pay fills a PayReq from server-issued fields
 * and uses its own APP_ID argument rather than the constructor's. onResp only logs the outcome.
 */
package com.telmetra.centerself.activitys.pay.weixin;

import android.content.Context;
import android.content.Intent;

import com.telmetra.centerself.activitys.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinPay implements IWXAPIEventHandler {
    private Context context;
    private IWXAPI api;
    private String APP_ID;

    public WeixinPay(Context context, String APP_ID, Intent intent) {
        this.context = context;
        this.APP_ID = APP_ID;
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.handleIntent(intent, this);
        api.registerApp(APP_ID);
    }

    public void pay(String APP_ID, String mch_id, String prepay_id, String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = mch_id;
        req.prepayId = prepay_id;
        // App pay uses this fixed package value rather than a caller-supplied one.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.e("WeixinPay", "微信支付回调>>baseResp>>" + baseResp.errCode);
        // Only type 5 responses are examined; every other response type is only logged by the line
        // above.
        if (baseResp.getType() == 5) {
            //微信支付的回调
            if (baseResp.errCode == 0) {
                //支付成功
                LogUtil.e("WeixinPay", "支付成功");
            } else {
                //支付失败
                LogUtil.e("WeixinPay", "支付失败");
            }
        }
    }
}
