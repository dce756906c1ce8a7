/*
 * Shows the wallet balance and a paged log of wallet entries in a RecyclerView inside a
 * SmartRefresh layout. On init it posts the stored uid to a merge endpoint, which may return a
 * replacement uid. Only after that reply, whatever it is, does it request page 1 of the log.
 * Pull-to-refresh clears the list and reloads page 1. Load-more increments the page number, and
 * finishLoading rolls it back on failure so the next load-more retries the same page. Each reply
 * may carry a new token, which is saved to preferences when the user leaves through the back arrow
 * or back key.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.adapter.card.MyMoneyAdapter;
import com.galvenex.happylife.bean.card.MyMoneyDataBean;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 我的钱包界面
 */
@ContentView(R.layout.activity_my_money)
public class MyMoneyActivity extends MyBassActivity implements View.OnClickListener {

  private ImageView ivBack;
  private TextView tvTitle;
  private TextView tvRecord;
  private TextView tvMoney;
  private TextView tvNoMore;
  private RecyclerView recycler;
  private ImageView ivNothing;
  private LinearLayout llUploadMore;
  private ImageView ivMore;
  private TextView tvText;
  private MyMoneyAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  Context context;

  @Override
  public void init(Bundle bundle) {
    super.init(bundle);
    context = this;
    initView();
    initAdapter();
    initClick();

    // refreshLayout is assigned here, so this must run before any wallet reply arrives that calls
    // finishRefresh or finishLoadMore.
    uploadMore();

    // moneyUpload sends these field values. A uid stored later by addDataHttp is also copied into
    // this field.
    uid = SharedUtils.getStringPrefs(this, "uid", "");
    token = SharedUtils.getStringPrefs(this, "token", "");
    // The first page load comes from this call chain, not from the refresh listener.
    addDataHttp();

  }

  private void initView() {
    ivBack = findViewById(R.id.iv_back);
    tvTitle = findViewById(R.id.tv_title);
    tvRecord = findViewById(R.id.tv_record);
    tvMoney = findViewById(R.id.tv_money);
    tvNoMore = findViewById(R.id.tv_no_more);
    recycler = findViewById(R.id.recycler);
    ivNothing = findViewById(R.id.iv_nothing);
    llUploadMore = findViewById(R.id.ll_upload_more);
    ivMore = findViewById(R.id.iv_more);
    tvText = findViewById(R.id.tv_text);
    tvTitle.setText(R.string.my_money);
    tvRecord.setText("");
    Drawable drawableLeft = getResources().getDrawable(R.mipmap.an_quan);
    tvRecord.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    tvRecord.setVisibility(View.VISIBLE);

  }

  private void initAdapter() {
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    recycler.setLayoutManager(manager);
    // The adapter is built on this same list instance. Later changes go through list.clear or
    // addAll, followed by notifyDataSetChanged.
    adapter = new MyMoneyAdapter(list, this);
    recycler.setAdapter(adapter);
  }


  private void initClick() {
    ivBack.setOnClickListener(this);
    tvRecord.setOnClickListener(this);
  }

  private List<MyMoneyDataBean.MyMoneyData> list = new ArrayList<>();
  /**
   * page is 1-based. allCount holds the server's "total" and is used to detect the last page.
   */
  private int page = 1, allCount;
  /**
   * count is the page size sent with each request.
   */
  int count = 10;
  String uid;
  String token;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        myfinish();
        break;
      case R.id.tv_record:  //支付密码
        Intent intent = new Intent(this, SetPayPasswordActivity.class);
        startActivity(intent);
        break;
    }
  }

  private RequestParameters moneyUpload() {
    RequestParameters parameters = new RequestParameters();
    parameters.put("uid", uid);
    parameters.put("token", token);
    // These are sent as strings, for example page "2" and count "10".
    parameters.put("page", page + "");
    parameters.put("count", count + "");
    return parameters;
  }


  /**
   * 网络请求
   */
  private void myMoneyHttp() {
    String money_url = "https://service.example/Personal/Getwolletlog";
    HttpClient httpClient = new HttpClient();
    httpClient.post("获取我的钱包信息", money_url, moneyUpload(),
        new HttpClient.OnResponseListener() {
          @Override
          public void onResponse(String result) {
            CommonHelper.closeProgress();
            if (!result.equals("Error")) {
              Gson gson = new Gson();
              MyMoneyDataBean dataBean = gson.fromJson(result, MyMoneyDataBean.class);
              if (dataBean != null) {
                // A non-null token in any reply replaces the field. myfinish later saves it.
                if (dataBean.getToken() != null) {
                  token = dataBean.getToken();
                }
                try {
                  JSONObject object = new JSONObject(result);
                  // If "total" is missing, the JSONException leaves allCount at its previous
                  // value.
                  allCount = object.getInt("total");
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                if (dataBean.getCode() == 1000) {

                  tvMoney.setText(dataBean.getMoney());
                  ivNothing.setVisibility(View.GONE);
                  Logger.e("  allCount=  " + allCount);
                  // Pages are appended, and only onRefresh clears the list.
                  list.addAll(dataBean.getData());
                  adapter.notifyDataSetChanged();
                  if (page == 1) {
                    refreshLayout.finishRefresh();
                    // No-more is cleared on page 1, so load-more works again after a refresh.
                    refreshLayout.setNoMoreData(false);
                  } else {
                    refreshLayout.finishLoadMore();
                  }
                  // With total 25, page 2 covers 20 items and loading continues. Page 3 reaches
                  // 30, which is at least 25, so no-more is set.
                  if (allCount <= (page * count)) {
                    refreshLayout.setNoMoreData(true);
                  }

                } else if (dataBean.getCode() == 1050) {
                  finishLoading();
                  // Code 1050 means the token has expired, so control passes to TokenError.
                  TokenError.tokenOldFinish(MyMoneyActivity.this);//token 过期
                } else if (dataBean.getCode() == 0) {
                  finishLoading();
                  Logger.e("  123 ");
                  tvMoney.setText(dataBean.getMoney());
                  ivNothing.setVisibility(View.VISIBLE);

                } else {
                  finishLoading();
                  MyToast.toastNetworkError(MyMoneyActivity.this);
                  ivNothing.setVisibility(View.VISIBLE);
                }
              }
            } else {
              finishLoading();
              MyToast.toastNetworkError(MyMoneyActivity.this);
              ivNothing.setVisibility(View.VISIBLE);
            }
          }
        });
  }

  /**
   * 加载更多的监听
   */
  RefreshLayout refreshLayout;

  /**
   * Called on every failure path. On a load-more failure it decrements page, undoing the increment
   * in onLoadMore.
   */
  private void finishLoading() {
    if (page == 1) {
      refreshLayout.finishRefresh();
    } else {
      refreshLayout.finishLoadMore();
      page--;
    }
  }

  private void uploadMore() {

    refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // The list is cleared and the page reset before the request, so page 1 replaces the old
        // items instead of adding to them.
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        myMoneyHttp();
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is incremented before the request and rolled back by finishLoading if the
        // request fails.
        page++;
        myMoneyHttp();
      }
    });
  }

  /**
   * 关闭当前窗口
   */
  private void myfinish() {
    // Saves the latest token so the next screen sees it.
    SharedUtils.setStringPrefs(context, "token", token);
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes through myfinish. Home, menu and search are consumed, and any other key returns
    // false without reaching super.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        myfinish();
        return true;
      case KeyEvent.KEYCODE_HOME:
        return true;
      case KeyEvent.KEYCODE_MENU:
        return true;
      case KeyEvent.KEYCODE_SEARCH:
        return true;
      default:
        return false;
    }
  }


  private final String UID_URL = "https://service.example/Public/Membermergedata";

  private RequestParameters uidUpload() {
    RequestParameters parameters = new RequestParameters();
    // This reads the uid from preferences, not from the uid field.
    parameters.put("uid", SharedUtils.getStringPrefs(this, "uid", ""));
    return parameters;
  }

  private void addDataHttp() {
    HttpClient httpClient = new HttpClient();
    httpClient.post("合并数据", UID_URL, uidUpload(), new HttpClient.OnResponseListener() {
      @Override
      public void onResponse(String result) {
        if (!result.equals("Error")) {
          try {
            JSONObject object = new JSONObject(result);
            if (object.getInt("code") == 1000) {
              // A non-empty data value becomes the new uid in both preferences and the field, so
              // the following moneyUpload sends it.
              String uid = object.getString("data");
              if (uid != null && !uid.equals("")) {
                SharedUtils.setStringPrefs(context, "uid", uid);
                MyMoneyActivity.this.uid = uid;
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        // The wallet log is requested after any reply, including "Error" or unparsable JSON.
        myMoneyHttp();
      }
    });

  }

}
