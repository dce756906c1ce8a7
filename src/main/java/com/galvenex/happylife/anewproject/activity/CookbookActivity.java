/*
 * Shows a recipe screen with a row of recommended items and a paged, pull-to-refresh recipe list,
 * both loaded from one menu index request. getViewData posts the current page and uid. Its onFail
 * callback parses the reply. On page 1 it fills Toplist and posts message 0 so getGfLay builds the
 * row. On every page it appends "more" rows to hotmenulist, which CookbookAdapter displays.
 * Refresh resets page to 1 and clears both lists; load-more increments page first, and
 * finishFailedLoad rolls that back when a load fails. Adapter clicks open details, start a
 * ShareSDK share, or toggle a collection, and the itmepositi flag allows only one collection
 * request at a time.
 */
package com.galvenex.happylife.anewproject.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.anewproject.adapter.CookbookAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 菜谱
 */

@ContentView(R.layout.activity_cookbook)
public class CookbookActivity extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.search_edit)
    EditText search_edit;
    @ViewInject(R.id.cookbook_jrtj)
    LinearLayout cookbook_jrtj;//今日推荐
    @ViewInject(R.id.cookbook_recyclerview)
    RecyclerView cookbook_recyclerview;//热门菜谱 列表，瀑布流
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Holds id, name and pic for the page-1 "data" array. pic is taken from the reply's "bigpic"
     * field. getGfitem reads it by index to build each recommended view.
     */
    List<Map<String, String>> Toplist;
    /**
     * This is the same list instance handed to CookbookAdapter, so it is only ever cleared or
     * appended to. Assigning a new list here would leave the adapter showing the old one.
     */
    List<Map<String, String>> hotmenulist;
    CookbookAdapter adapter;

    private String trim;
    Context context;
    /**
     * A 1-based page number, sent as a string with every request. Load-more increments it before
     * the request, and finishFailedLoad decrements it if that load fails.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Built without an explicit Looper, so it uses the looper of the thread creating the activity,
     * the main thread. getGfLay and the share toasts therefore touch views on the UI thread.
     * Message 0 is the only code handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getGfLay();
                    break;
            }
        }
    };


    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);

        context = this;
        initView();
    }

    private void initView() {
        backBnt.setOnClickListener(this);

        Toplist = new ArrayList<>();
        hotmenulist = new ArrayList<>();

        //回车点击事件
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isok = false;
                // Only the keyboard's search action runs a search and returns true to consume the
                // event. Any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickSousuo();
                    isok = true;
                }
                return isok;
            }
        });
        //热门菜谱 瀑布流
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);//设置为垂直方向
        cookbook_recyclerview.setLayoutManager(layoutManager);
        adapter = new CookbookAdapter(hotmenulist, context);
        cookbook_recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new CookbookAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // position indexes hotmenulist directly, so adapter positions must match the list
                // order.
                Map<String, String> map = hotmenulist.get(position);
                String menu_id;
                String name;
                String pic;
                String describe;
                String sharemenu_id;
                switch (type) {
                    case 0://详情
                        menu_id = map.get("id");
                        Intent intent = new Intent(CookbookActivity.this, CookbookInfoActivity.class);
                        intent.putExtra("menu_id", menu_id);
                        startActivity(intent);
                        break;
                    case 1://分享
                        sharemenu_id = map.get("id");
                        name = map.get("name");
                        pic = map.get("pic");
                        describe = map.get("describe");
                        showShare(name, sharemenu_id, describe, pic);
                        break;
                    case 2://收藏
                        collection(map.get("id"), position);
                        break;
                }

            }
        });
        page = 1;
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);//内容不满一页时也可上拉加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the recommended views and both lists before reloading page 1. getGfLay
                // only adds views, so without this a refresh would duplicate the row. Notifying
                // right after the clear stops the adapter from drawing removed rows.
                cookbook_jrtj.removeAllViews();
                page = 1;
                Toplist.clear();
                hotmenulist.clear();
                adapter.notifyDataSetChanged();
                getViewData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request. If loading page 3 fails, finishFailedLoad puts
                // page back to 2, so the next pull asks for page 3 again.
                page++;
                getViewData();
            }
        });
        // First load, with page still 1.
        getViewData();
    }

    /**
     * Posts page and the stored uid. uid is an empty string when none is saved. The progress
     * dialog opened here is closed in onFail.
     */
    private void getViewData() {
        String postUrl = "https://api.example/Menu/menuindex";
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        Map<String, String> postmap = new HashMap<>();
        postmap.put("page", page + "");
        postmap.put("uid", uid);
        CommonHelper.showProgress(context, "");
        XHttputils.getInstance().post(context, postUrl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String ex) {

            }

            // The reply is parsed here. Any other code only ends the pull state. Rows from "more"
            // are appended to hotmenulist, which the adapter shares.
            @Override
            public void onFail(String result) {
                // The progress dialog is closed before parsing, so it also goes away when the
                // reply is not valid JSON.
                CommonHelper.closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // optInt gives 0 when "total" is absent. That makes the size check below mark
                    // the list as having no more data straight away.
                    int total = jsonObject.optInt("total");
                    if (code.equals("1000")) {
                        JSONArray arraydata = jsonObject.optJSONArray("data");
                        JSONArray arraymore = jsonObject.optJSONArray("more");

                        // Only the first page rebuilds Toplist. The recommended row is then built
                        // through the handler, and later pages leave the row untouched.
                        if (page == 1) {
                            for (int i = 0; i < arraydata.length(); i++) {
                                JSONObject datajsonobject = arraydata.optJSONObject(i);
                                Map<String, String> itemmap = new HashMap<>();
                                itemmap.put("id", datajsonobject.optString("id"));
                                itemmap.put("name", datajsonobject.optString("name"));
                                itemmap.put("pic", datajsonobject.optString("bigpic"));
                                Toplist.add(itemmap);
                            }
                            handler.sendEmptyMessage(0);
                        }

                        // Each row copies five fields, and optString gives an empty string for a
                        // missing key. Rows are appended, so successive pages add up in
                        // hotmenulist.
                        for (int i = 0; i < arraymore.length(); i++) {
                            JSONObject morejsonobject = arraymore.optJSONObject(i);
                            Map<String, String> itemmap = new HashMap<>();
                            itemmap.put("id", morejsonobject.optString("id"));
                            itemmap.put("name", morejsonobject.optString("name"));
                            itemmap.put("pic", morejsonobject.optString("pic"));
                            itemmap.put("describe", morejsonobject.optString("describe"));
                            itemmap.put("collect", morejsonobject.optString("collect"));
                            hotmenulist.add(itemmap);
                        }
                        adapter.notifyDataSetChanged();
                        // A page-1 reply ends the refresh and clears any no-more-data state left
                        // by an earlier session. Later pages only end the load-more animation.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);//恢复上拉状态
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // The count includes every page loaded so far. For example, with total 25
                        // and three loads that bring hotmenulist to 25 rows, 25 <= 25 disables
                        // further load-more.
                        if (total <= hotmenulist.size()) {
                            refreshLayout.setNoMoreData(true);
                        }
                    } else {
                        // Any code other than "1000" is treated like a parse failure.
                        finishFailedLoad();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishFailedLoad();
                }
            }
        });
    }

    /**
     * Ends whichever pull is in progress, judged by page. For load-more it also undoes the earlier
     * increment: a failed page 2 leaves page at 1.
     */
    private void finishFailedLoad() {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            page--;
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 添加今日推荐图片列表
     */
    private void getGfLay() {
        // Adds one view per Toplist entry in list order without clearing existing children.
        // Callers must empty cookbook_jrtj first, as the refresh handler does.
        for (int i = 0; i < Toplist.size(); i++) {
            cookbook_jrtj.addView(getGfitem(i));
        }
    }

    /**
     * 今日推荐的图片条目
     */
    private View getGfitem(final int position) {
        // The view is inflated with no parent. Layout attributes on the item's root are therefore
        // not applied, and addView supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shjq_imglay, null);
        RoundAngleImageView img = view.findViewById(R.id.item_img);
        TextView item_tv = view.findViewById(R.id.item_tv);
        Map<String, String> map = Toplist.get(position);
        ImageLoader.getInstance().displayImage(map.get("pic"), img);
        item_tv.setText(map.get("name"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the id in Toplist by the captured index at click time, rather than
                // reusing the map read above.
                String menu_id = Toplist.get(position).get("id");
                Intent intent = new Intent(CookbookActivity.this, CookbookInfoActivity.class);
                intent.putExtra("menu_id", menu_id);
                startActivity(intent);
            }
        });
        return view;
    }

    AlertDialog.Builder builder;

    /**
     * 弹出对话框
     */
    private void duihuakuang() {
        // Shown when a collection request returns "1050". The "确认" button is set as the negative
        // button and opens LoginActivity with request code 1000; "取消" only dismisses the dialog.
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("收藏失败，登录信息已过期，是否重新登录");
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CookbookActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1000);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Set to true while a collection request is in flight, and cleared when its reply arrives.
     * Taps on any row in the meantime are ignored.
     */
    boolean itmepositi = false;
    private void collection(final String menu_id, final int position) {
        if (itmepositi){
            return;
        }
        // A missing isOnline value defaults to "notonline", so an absent login counts as logged
        // out. That path opens LoginActivity with request code 1000 and sends nothing.
        if ((SharedUtils.getStringPrefs(context, "isOnline", "notonline")).equals("notonline")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1000);
        } else {
            // The flag is set only on the logged-in path, just before the request is posted.
            itmepositi = true;
            String userid = SharedUtils.getStringPrefs(context, "uid", "");
            String token = SharedUtils.getStringPrefs(context, "token", "");

            String COLECTION = "https://api.example/Collection/collection";
            //收藏
            Map<String, String> checkmap = new HashMap<>();
            checkmap.put("uid", userid);
            checkmap.put("menu_id", menu_id);
            checkmap.put("token", token);

            XHttputils.getInstance().post(context, COLECTION, checkmap, new XCallBack() {
                @Override
                public void onSuccessResponse(String result) {

                }

                @Override
                public void onErrorResponse(String ex) {

                }

                @Override
                public void onFail(String result) {
                    // Cleared before parsing, so later taps work whatever the reply contains.
                    itmepositi = false;
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        // A non-empty "data" value other than the text "null" is saved as the
                        // token for later requests.
                        String token = object.optString("data");
                        if (token != null && !token.equals("")) {
                            if (!token.equals("null")) {
                                SharedUtils.setStringPrefs(context, "token", token);
                            }
                        }
                        if (code.equals("1000") || code.equals("1020")) {
                            String data = object.optString("data");
                            // Code "1000" (collected) sets the local flag to "1", "1020" (uncollected)
                            // to "0", then the list redraws without reloading.
                            hotmenulist.get(position).put("collect", code.equals("1000") ? "1" : "0");
                            adapter.notifyDataSetChanged();
                        } else if (code.equals("1050")) {
                            duihuakuang();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds the share link from the page path plus the recipe id, then appends
     * "&type=android&share=1". For example, id "42" ends in
     * "recipeDetail.html?id=42&type=android&share=1". The same link is used as the title URL, URL,
     * comment and site URL.
     */
    private void showShare(String title, String urlid, String share_descrube, String imgurl) {
        String SharePage = "/sharePage/recipeDetail.html?id=";
        String shareurl = "http://api.example" + SharePage + urlid;
        String shareStr = "&type=android&share=1";
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new OnekeyShareCallback());
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(shareurl + shareStr);
        // A null description, or the literal text "null", becomes an empty share text.
        if (share_descrube == null) {
            share_descrube = "";
        }
        oks.setText(share_descrube.equals("null") ? "" : share_descrube);
        oks.setImageUrl(imgurl);
        oks.setUrl(shareurl + shareStr);
        oks.setComment(shareurl + shareStr);
        oks.setSite("慧生活");
        oks.setSiteUrl(shareurl + shareStr);
        oks.show(this);
    }

    /**
     * Each result shows its toast 100 ms later through handler, so the Toast is created on the
     * handler's main thread.
     */
    private class OnekeyShareCallback implements PlatformActionListener {
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> res) {
            Log.e("aaaaaaa---", "1111111111111");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }

        public void onError(Platform platform, int action, Throwable t) {
            Log.e("aaaaaaa---", "22222222222");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享过程出错了，请重新分享", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }

        public void onCancel(Platform platform, int action) {
            Log.e("aaaaaaa---", "33333333333333333333333");
            if (platform.getDb().getPlatformNname().equals("QZone")) {
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                }
            }, 100);

        }
    }

    /**
     * 点击搜索按钮
     */
    private void onClickSousuo() {
        // Text that is empty or only whitespace trims to length 0 and shows a toast. Otherwise the
        // trimmed text is passed as "key_word", with "serch" set to "1".
        String string = search_edit.getText().toString();
        trim = string.trim();
        Logger.e(" trim= " + trim);
        if (trim.length() == 0) {
            Toast.makeText(context, "搜索不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, EnyclopendiaSerchActivity.class);
            intent.putExtra("key_word", trim);
            intent.putExtra("serch", "1");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // backBnt is the only view registered with this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
        }
    }
}
