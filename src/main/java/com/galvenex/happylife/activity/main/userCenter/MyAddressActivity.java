/*
 * Shows the user's saved addresses in a vertical RecyclerView. On init it POSTs uid and token from
 * prefs to MY_ADDRESS_URL. A response that carries a token updates the stored token. Code 1000
 * replaces the list and shows it, 1050 goes to TokenError, and 0 shows the empty image and a
 * toast. The add button opens MyAddressAddActivity for result, and a return with result 1000
 * reloads the list.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.adapter.card.MyAddressAdapter;
import com.galvenex.happylife.bean.card.MyAddressDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 我的地址
 */
@ContentView(R.layout.activity_my_address)
public class MyAddressActivity extends MyBassActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvAdd;
    private RecyclerView recycler;

    private MyAddressAdapter adapter;
    /**
     * This instance is handed to the adapter and changed in place with clear then addAll, never
     * reassigned, followed by notifyDataSetChanged.
     */
    private List<MyAddressDataBean.MyAddress> list = new ArrayList<>();
    private ImageView ivNothing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        initView();
        // The adapter is created before myAddressHttp, so the response callback always has an
        // adapter to notify.
        initAdapter();
        initClick();
        myAddressHttp();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        ivNothing = (ImageView) findViewById(R.id.iv_nothing);
        tvTitle.setText(R.string.my_address);
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new MyAddressAdapter(list, this);
        recycler.setAdapter(adapter);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
//                添加地址
            case R.id.tv_add:
                Intent intent = new Intent(this, MyAddressAddActivity.class);
                // Request code 1011 is matched in onActivityResult to decide whether to reload.
                startActivityForResult(intent, 1011);
                break;
        }

    }

    private final String MY_ADDRESS_URL = "https://web.happylife.example/Personal/Getaddress";//链接

    /**
     * 获取我的地址
     */
    private RequestParameters myAddressUpload() {
        RequestParameters params = new RequestParameters();
        // When prefs hold no uid or token, empty strings are sent.
        params.put("uid", SharedUtils.getStringPrefs(this, "uid", ""));
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return params;
    }

    /**
     * 获取我的地址
     */
    private void myAddressHttp() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取我的地址", MY_ADDRESS_URL, myAddressUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The loading dialog is closed first in every callback, including the "Error"
                // case, so it does not stay on screen after any response.
                loading.closeDialog();
                if (!result.equals("Error")) {
                    Gson gson = new Gson();
                    MyAddressDataBean myAddressDataBean = gson.fromJson(result, MyAddressDataBean.class);
                    if (myAddressDataBean != null) {
                        // A returned token overwrites the stored one before the code is checked,
                        // even when the code is 1050.
                        if (myAddressDataBean.getToken() != null) {
                            SharedUtils.setStringPrefs(MyAddressActivity.this, "token", myAddressDataBean.getToken());
                        }
                        if (myAddressDataBean.getCode() == 1000) {
                            recycler.setVisibility(View.VISIBLE);
                            ivNothing.setVisibility(View.GONE);
                            // Clearing before adding means a reload replaces the shown addresses
                            // instead of appending to them.
                            list.clear();
                            list.addAll(myAddressDataBean.getData());
                            adapter.notifyDataSetChanged();
                        } else if (myAddressDataBean.getCode() == 1050) {
                            TokenError.tokenOldFinish(MyAddressActivity.this);
                        } else if (myAddressDataBean.getCode() == 0) {
                            recycler.setVisibility(View.GONE);
                            ivNothing.setVisibility(View.VISIBLE);
                            Toast.makeText(MyAddressActivity.this, "您还没有选择地址，请添加地址", Toast.LENGTH_SHORT).show();
                        } else {
                            MyToast.toastNetworkError(MyAddressActivity.this);
                        }
                    }
                } else {
                    MyToast.toastNetworkError(MyAddressActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("   requestCode=  " + requestCode + "    resultCode=  " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1000 is the custom value that triggers a reload. Other results, such as
        // RESULT_CANCELED (0) after a back press, leave the list as it is. Request 1020 gets the
        // same handling as 1011.
        if (requestCode == 1011) {
            if (resultCode == 1000) {
                myAddressHttp();
            }
        } else if (requestCode == 1020) {
            if (resultCode == 1000) {
                myAddressHttp();
            }
        }
    }
}
