/*
 * Shows the user's wallet: a balance line, a vertical list of entries loaded from the server when
 * the screen opens, and a link to the payment password screen. onCreate binds the views, builds
 * the adapter over the list field and registers this activity as the click listener for the back
 * and set-password views. It then posts the stored token. On response code 1000 the callback
 * writes the balance after a yuan sign, appends the returned entries to the shared list and
 * refreshes the adapter. Code 1010 shows a login message and finishes, and the "Error" string
 * shows a network message.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.UserMoneyAdapter;
import com.telmetra.centerself.activitys.bean.UserMoneyDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class UserMoneyActivity extends Activity implements View.OnClickListener {

    private ImageView ivGoBack;
    private TextView tvTitle;
    private TextView tvSetPassword;
    private TextView tvUserMoney;
    private RecyclerView rvUseList;

    private UserMoneyAdapter adapter;
    /**
     * The adapter holds this list by reference, and the request callback fills it in place.
     */
    private List<UserMoneyDataBean.UserMoneyData> list = new ArrayList<>();

    private final String USER_MONEY_URL = "https://app.example/Grzx/Getwalletmsg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_money);
        initView();
        initAdapter();
        initClick();
        // Runs after initView and initAdapter because its callback uses tvUserMoney, list and
        // adapter.
        getUserMoneyHttp();
    }

    private void initView() {
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSetPassword = (TextView) findViewById(R.id.tv_set_password);
        tvUserMoney = (TextView) findViewById(R.id.tv_user_money);
        rvUseList = (RecyclerView) findViewById(R.id.rv_use_list);

        tvTitle.setText("我的卡包");
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvUseList.setLayoutManager(layoutManager);
        adapter = new UserMoneyAdapter(list, this);
        rvUseList.setAdapter(adapter);
    }

    private void initClick() {
        ivGoBack.setOnClickListener(this);
        tvSetPassword.setOnClickListener(this);
    }

    /**
     * One handler serves both registered views and tells them apart by view id. Any other id does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_go_back) {
            finish();
        } else if (id == R.id.tv_set_password) {
            // Opens the password screen on top of this one without finishing it, so back returns
            // here. The balance is not reloaded on return, because the request runs only from
            // onCreate.
            Intent intent = new Intent(this, SetPatPasswordActivity.class);
            startActivity(intent);
        }
    }

    private RequestParameters getUserMoneyData() {
        RequestParameters params = new RequestParameters();
        // Falls back to an empty token when none is stored.
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return params;
    }

    private void getUserMoneyHttp() {
        //加载框
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        new HttpClient().post("我的钱包", USER_MONEY_URL, getUserMoneyData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                // Closed first, so the dialog never stays up whatever the outcome.
                dialog.dismiss();
                if (!s.equals("Error")) {
                    Gson gson = new Gson();
                    UserMoneyDataBean userMoneyDataBean = gson.fromJson(s, UserMoneyDataBean.class);
                    if (userMoneyDataBean != null) {
                        if (userMoneyDataBean.getCode() == 1000) {
                            // The value from getData1 becomes the balance text. For example, a
                            // value of 12.5 shows as "￥ 12.5", while the entries come separately
                            // from getData.
                            tvUserMoney.setText("￥ " + userMoneyDataBean.getData1());
                            // Appends instead of replacing; this is safe because the request runs
                            // once per onCreate, when the list is still empty.
                            list.addAll(userMoneyDataBean.getData());
                            adapter.notifyDataSetChanged();
                        } else if (userMoneyDataBean.getCode() == 1010) {
                            Toast.makeText(UserMoneyActivity.this, R.string.login_no, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(UserMoneyActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
