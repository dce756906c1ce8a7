/*
 * Shows the signed-in user's discount coupons in a vertical list that is loaded from the server
 * once, when the screen opens. onCreate binds the views, attaches an adapter over the list field,
 * wires the back button and then posts the stored token. The response callback appends the
 * returned items to that same list and notifies the adapter, so the adapter must exist before the
 * request starts. Response code 1000 fills the list, 1010 shows a login message and closes the
 * screen, and the literal "Error" reply shows a network message.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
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
import com.telmetra.centerself.activitys.adapter.UserDiscountAdapter;
import com.telmetra.centerself.activitys.bean.UserDiscountDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDiscountActivity extends Activity {

    private ImageView ivGoBack;
    private TextView tvTitle;
    private RecyclerView rvPayRecord;

    /**
     * The adapter holds this list by reference. The request callback fills it in place instead of
     * replacing it, so the adapter sees the new items after notifyDataSetChanged.
     */
    private List<UserDiscountDataBean.UserDiscountData> list = new ArrayList<>();
    private UserDiscountAdapter adapter;

    private final String USER_DISCOUNT_URL = "https://app.example/Grzx/getCorn";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the recharge record layout, which supplies the back button, title and list view
        // that initView looks up.
        setContentView(R.layout.activity_recharge_record);
        initView();
        initAdapter();
        initClick();
        // Runs last because its callback writes to list and adapter, which initAdapter sets up.
        getUserDiscountDataHttp();
    }

    private void initView() {
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvPayRecord = (RecyclerView) findViewById(R.id.rv_pay_record);

        tvTitle.setText("我的慧券");
    }

    private void initAdapter(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPayRecord.setLayoutManager(layoutManager);
        adapter = new UserDiscountAdapter(list,this);
        rvPayRecord.setAdapter(adapter);
    }

    private void initClick() {
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private RequestParameters getDiscountData() {
        RequestParameters params = new RequestParameters();
        // Falls back to an empty token when none is stored; a reply code of 1010 then closes the
        // screen.
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return params;
    }

    private void getUserDiscountDataHttp() {
        //加载框
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        new HttpClient().post("获取优惠券信息", USER_DISCOUNT_URL, getDiscountData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                // Dismissed before any branch, so the loading dialog closes on success, on a
                // server code and on a network failure alike.
                dialog.dismiss();
                if (!s.equals("Error")) {
                    Gson gson = new Gson();
                    UserDiscountDataBean userDiscountDataBean = gson.fromJson(s,UserDiscountDataBean.class);
                    if (userDiscountDataBean!=null){
                        // Any code other than 1000 or 1010 leaves the list empty and shows no
                        // message.
                        if (userDiscountDataBean.getCode()==1000){
                            list.addAll(userDiscountDataBean.getData());
                            adapter.notifyDataSetChanged();
                        }else if (userDiscountDataBean.getCode()==1010){
                            Toast.makeText(UserDiscountActivity.this, R.string.login_no, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(UserDiscountActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
