/*
 * Shows the user's addresses in a RecyclerView, reloading them from the server each time the
 * screen resumes. The adapter's gotoActivity callback opens UpAddressActivity with that row as
 * "data", and the add button opens AddAddressActivity. When those screens return, onResume fetches
 * the list again, so their changes show up. In order mode, onBackPressed turns the row with status
 * 1 into the result extras before the screen closes.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.UserAddressAdapter;
import com.telmetra.centerself.activitys.bean.SetUserAddressDataBean;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : 收货地址管理 (list, add, edit, delete, choose the default). Opened with "order" = true
 * from the order screen, leaving it hands back the default address as "name", "phone" and
 * "address"; without a default it returns no data.
 */
public class SetUserAddressActivity extends Activity implements View.OnClickListener {

    private final String ADDRESS_URL = "https://shop.example/Grzx/Getmemberaddress";//获取收货地址

    private TextView tvGoBack, tvAdd;
    private UserAddressAdapter adapter;
    /**
     * addressHttp clears and refills this same list, which was handed to the adapter, rather than
     * assigning a new one, and then calls notifyDataSetChanged.
     */
    private List<SetUserAddressDataBean.SetUserAddressData> list = new ArrayList<>();
    /**
     * Read once in onCreate from the "order" extra; onBackPressed sets a result only when it is
     * true.
     */
    private boolean isOrder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_address);
        isOrder = getIntent().getBooleanExtra("order", false);
        tvGoBack = (TextView) findViewById(R.id.tv_go_back);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserAddressAdapter(list, this);
        adapter.setGo(new UserAddressAdapter.ActivityGoto() {
            @Override
            public void gotoActivity(SetUserAddressDataBean.SetUserAddressData data) {
                Intent intent = new Intent(SetUserAddressActivity.this, UpAddressActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
        recycler.setAdapter(adapter);
        tvGoBack.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches again after the add or edit screens close.
        addressHttp();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go_back) {
            // Routed through onBackPressed so the on-screen back button and the system back key
            // both set the order result.
            onBackPressed();
        } else if (v.getId() == R.id.tv_add) {
            startActivity(new Intent(this, AddAddressActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        if (isOrder) {
            // Each row with status 1 replaces the result, so if several match, the last one wins.
            for (SetUserAddressDataBean.SetUserAddressData data : list) {
                if (data.getStatus() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("name", data.getContent().getName());
                    intent.putExtra("phone", data.getContent().getPhone());
                    // address and detailed are joined with no separator, e.g. "A" and "B" give
                    // "AB".
                    intent.putExtra("address", data.getContent().getAddress() + data.getContent().getDetailed());
                    setResult(RESULT_OK, intent);
                }
            }
        }
        // The result must be set before super.onBackPressed finishes the activity.
        super.onBackPressed();
    }

    /**
     * Builds the only request parameter, the saved token, with an empty default when none is
     * stored.
     */
    private RequestParameters getToken() {
        RequestParameters params = new RequestParameters();
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return params;
    }

    private void addressHttp() {
        new HttpClient().post("获取收货地址", ADDRESS_URL, getToken(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                // A response equal to "Error" is treated as a network failure: a toast is shown
                // and nothing is parsed.
                if (s.equals("Error")) {
                    Toast.makeText(SetUserAddressActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    // Only code 1000 replaces the list with the parsed data array. Code 1010 shows
                    // login_no and closes the screen, and any other code is ignored.
                    if (code == 1000) {
                        // Gson maps each array element to SetUserAddressData, including the nested
                        // content object.
                        List<SetUserAddressDataBean.SetUserAddressData> data = new Gson().fromJson(
                                object.getJSONArray("data").toString(),
                                new TypeToken<List<SetUserAddressDataBean.SetUserAddressData>>() {
                                }.getType());
                        list.clear();
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                    } else if (code == 1010) {
                        Toast.makeText(SetUserAddressActivity.this, R.string.login_no, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
