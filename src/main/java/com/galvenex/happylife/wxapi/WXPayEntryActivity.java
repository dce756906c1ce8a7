/*
 * Builds a WeChat PayReq from the pay bean in the launching intent and sends it. It then waits for
 * WeChat to call back through onNewIntent, where onResp turns the pay result into the activity
 * result and closes the screen. A missing bean closes the screen at once with no result set.
 */
package com.galvenex.happylife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: sends the "wxben" order to WeChat and answers the caller 1015 (paid) or 1016 (not
 * paid; also when WeChat cannot be reached).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXPayBean bean = (WXPayBean) getIntent().getSerializableExtra("wxben");
        if (bean == null) {
            finish();
            return;
        }
        api = WXAPIFactory.createWXAPI(this, bean.getAppid());
        api.registerApp(bean.getAppid());
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackages();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        // Sending only when savedInstanceState is null keeps a recreated activity from starting a
        // second payment. A false return from sendReq ends the screen with 1016.
        if (savedInstanceState == null && !api.sendReq(req)) {
            setResult(1016);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // handleIntent parses the WeChat callback and calls onResp or onReq on this activity.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored and leave the screen open. errCode 0 is the only
        // value mapped to 1015; any other code gives 1016.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            setResult(resp.errCode == 0 ? 1015 : 1016);
            finish();
        }
    }
}
