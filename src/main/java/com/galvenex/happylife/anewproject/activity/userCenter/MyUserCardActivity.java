/*
 * Fills the screen from one profile request and fetches it again after a successful bind. init
 * finds the views, puts the unbound state in place and posts uid and token. The reply callback
 * stores any new token. On code 1000 it shows the balance and card; on code 1050 it hands off to
 * LoginData.tokenError and closes. The card field is shared by the reply, the button and noCard(),
 * and it decides which mode BindCardDialog opens in.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginData;
import com.galvenex.happylife.dialog.BindCardDialog;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 会员卡: the balance and the bound member card, read from the profile. The card button opens
 * BindCardDialog: bind a card (BindCardActivity, request 1100), unbind it, or see the records.
 */
@ContentView(R.layout.activity_my_user_card_3_2)
public class MyUserCardActivity extends MyBassActivity implements View.OnClickListener {
    private TextView tvBack, tvTitle, tvMoney, tvCard, tvBind;
    /**
     * Number of the bound card, "" when there is none.
     */
    private String card = "";

    private final String USER_URL = "https://web.app.example/Personal/user_info";

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvCard = (TextView) findViewById(R.id.tv_card);
        tvBind = (TextView) findViewById(R.id.tv_bind_card);
        tvTitle.setText("会员卡");
        tvBack.setOnClickListener(this);
        tvBind.setOnClickListener(this);
        // Runs before the request so the screen and card field show the unbound state until a
        // reply arrives, and a tap in the meantime opens the dialog as if no card is bound.
        noCard();
        userHttp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_bind_card:
                // The second argument is true only when a card number is held: "" gives false, and
                // any non-empty number gives true.
                BindCardDialog dialog = new BindCardDialog(this, card.length() > 0);
                dialog.setCard(card);
                break;
        }
    }

    /**
     * Shows the state without a bound card, e.g. after BindCardDialog unbound it.
     */
    public void noCard() {
        card = "";
        tvCard.setText("未绑定会员卡");
        tvBind.setText("绑定会员卡");
    }

    private void showCard() {
        tvCard.setText("会员卡号：" + card);
        tvBind.setText("管理会员卡");
    }

    private RequestParameters uploadUser() {
        RequestParameters params = new RequestParameters();
        // Both values come from shared preferences and are sent as "" when absent.
        params.put("uid", SharedUtils.getStringPrefs(this, "uid", ""));
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return params;
    }

    private void userHttp() {
        new HttpClient().post("获取会员卡", USER_URL, uploadUser(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The literal "Error" counts as a network failure: a toast is shown and the screen
                // keeps what it showed.
                if (result.equals("Error")) {
                    MyToast.toastNetworkError(MyUserCardActivity.this);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    String token = obj.optString("token");
                    // A non-empty token replaces the stored one before the code is checked, so it
                    // is saved even on a 1050 reply.
                    if (token.length() > 0) {
                        SharedUtils.setStringPrefs(MyUserCardActivity.this, "token", token);
                    }
                    if (code == 1000) {
                        // getJSONObject throws when data is missing; the catch below then leaves
                        // the screen unchanged.
                        JSONObject data = obj.getJSONObject("data");
                        // optString gives "" for a missing credit2, so the balance then reads just
                        // ￥.
                        tvMoney.setText("￥" + data.optString("credit2"));
                        card = data.optString("card_number");
                        // An empty card_number falls back to noCard(), so a reply without a card
                        // also clears any number shown before.
                        if (card.length() > 0) {
                            showCard();
                        } else {
                            noCard();
                        }
                    } else if (code == 1050) {
                        LoginData.tokenError(MyUserCardActivity.this);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled bind keeps the current state; only RESULT_OK for request 1100 fetches the
        // profile again.
        if (requestCode == 1100 && resultCode == RESULT_OK) {
            userHttp();
        }
    }
}
