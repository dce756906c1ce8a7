/*
 * Lists the user's saved items. It posts the stored token once in onCreate, parses the JSON reply
 * with Gson and appends the items to a list shown by CollectionAdapter in a vertical RecyclerView.
 * A reply of "Error" shows a generic error toast. Code 1010 shows a login-expired toast and closes
 * the screen, and the back icon also closes it.
 */
package com.galvenex.happylife.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.local.UserCollectionDataBean;
import com.galvenex.happylife.main.adapter.CollectionAdapter;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户收藏界面
 */

public class UserCollectionActivity extends BaseActivity implements View.OnClickListener {

  private TextView titleView;
  private ImageView backButton;
  private RecyclerView recyclerView;
  private CollectionAdapter adapter;
  /**
   * Shared with CollectionAdapter, so appending here and then calling notifyDataSetChanged is how
   * new rows appear.
   */
  private List<UserCollectionDataBean.UserCollectionData> collections = new ArrayList<>();

  /**
   * Endpoint that loadCollections posts the token to.
   */
  private final String url = "https://app.example/Grzx/Getcancelgoods";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_collection);
    bindViews();
    setupList();
    setupListeners();
    loadCollections();
  }

  private void bindViews() {
    backButton = (ImageView) findViewById(R.id.iv_go_back);
    titleView = (TextView) findViewById(R.id.tv_title);
    // The list lives in the rv_pay_record view of activity_user_collection.
    recyclerView = (RecyclerView) findViewById(R.id.rv_pay_record);

    titleView.setText(getString(R.string.collect));
  }

  private void setupList() {
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(OrientationHelper.VERTICAL);
    recyclerView.setLayoutManager(manager);
    adapter = new CollectionAdapter(collections, this);
    recyclerView.setAdapter(adapter);
  }

  private void setupListeners() {
    backButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.iv_go_back:
        finish();
        break;
    }
  }

  private RequestParameters buildParams() {
    RequestParameters params = new RequestParameters();
    params.put("token", Prefs.getString("token", ""));
    return params;
  }

  private void loadCollections() {
    HttpClient client = new HttpClient();
    client.post("收藏", url, buildParams(), new HttpClient.OnResponseListener() {
      @Override
      public void onResponse(String json) {
        // The literal reply "Error" marks a failed request and is checked before any parsing.
        if (!json.equals("Error")) {
          UserCollectionDataBean bean = new Gson().fromJson(json, UserCollectionDataBean.class);
          if (bean != null) {
            // Code 1000 with an empty data list leaves the list empty; codes other than 1000 and
            // 1010 are ignored with no feedback.
            if (bean.getCode() == 1000) {
              if (bean.getData().size() != 0) {
                // Items are appended, so calling loadCollections again would add the same items
                // twice.
                collections.addAll(bean.getData());
                adapter.notifyDataSetChanged();
              }
            } else if (bean.getCode() == 1010){
              Toast.makeText(UserCollectionActivity.this, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
              finish();
            }
          }
        } else {
          ToastUtils.showError();
        }
      }
    });
  }
}
