/*
 * Shows the user's saved items of one type (recipes when type_id is "menu_id", life tips when it
 * is "life_skill_id") in a swipeable list, loaded from the server ten rows per page. initView
 * binds the views, and initData builds the adapter and listeners and then starts the first fetch
 * through initViewData. That fetch appends rows to collectionlist, which the adapter shares, and
 * then signals the handler to show or hide the empty view. Pull-to-refresh and load-more both wait
 * two seconds and then fetch a page. A swipe delete posts to the server, and a tap opens the
 * item's detail screen. Each request sends the session token held by MyCollectionService, and each
 * response's token replaces it.
 */
package com.galvenex.happylife.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.CaipuInfoActivity;
import com.galvenex.happylife.adapter.card.MyCollectionAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.service.MyCollectionService;
import com.galvenex.happylife.utils.DisplayUtil;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
@SuppressLint("ValidFragment")
public class MyCollectionFragment extends BaseFragment {
    SwipeMenuListView smlv_cook;
    /**
     * The adapter is built over this same list instance, so adding, clearing or removing rows here
     * must be followed by notifyDataSetChanged. The list is null until initData runs.
     */
    List<Map<String, String>> collectionlist;
    private MyCollectionAdapter adapter;

    RelativeLayout rl_no_collection;
    RefreshLayout refreshLayout;
    /**
     * Message 0 is sent after every change to the list: an empty list shows the no-collection
     * layout, and any rows hide it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (collectionlist.size() == 0) {
                        rl_no_collection.setVisibility(View.VISIBLE);
                    } else {
                        rl_no_collection.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * 1-based page number sent as "page". It is bumped before a load-more request and rolled back
     * when that request brings no rows.
     */
    private int page = 1;
    /**
     * Rows per request, sent as "count". It is also used with page to decide when the server has
     * no more data.
     */
    private int pagesize = 10;
    Context context;
    AlertDialog.Builder builder;
    String type_id;
    String userid;

    public MyCollectionFragment() {
    }

    /**
     * Android lint's ValidFragment check flags fragments without a public no-argument constructor.
     * This constructor is private, so getInstance is the only way to set type_id, userid and
     * context; it also stores them as arguments, which initView reads in a recreated fragment.
     */
    private MyCollectionFragment(String type_id, String userid, Context context) {
        this.type_id = type_id;
        this.context = context;
        this.userid = userid;
    }

    public final static BaseFragment getInstance(String type_id, String userid, Context context) {
        BaseFragment f = new MyCollectionFragment(type_id, userid, context);
        Bundle args = new Bundle();
        args.putString("type_id", type_id);
        args.putString("userid", userid);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycollection;
    }

    @Override
    protected void initView() {
        // A null context means the fragment was built through the public constructor, as on
        // recreation. In that case type_id and userid are recovered from the arguments written by
        // getInstance.
        if (context == null) {
            context = getActivity();
            type_id = getArguments().getString("type_id");
            userid = getArguments().getString("userid");
        }
        rl_no_collection = (RelativeLayout) findView(R.id.rl_no_collection);
        smlv_cook = (SwipeMenuListView) findView(R.id.smlv_cook);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
    }

    /**
     * Does nothing before initData has created the list. Otherwise it empties the list first, so
     * the page-1 rows replace the old ones instead of being appended after them.
     */
    public void refrsh() {
        if (collectionlist != null) {
            collectionlist.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            initViewData();
        }

    }

    private void initViewData() {
        String postURL = "https://web.recipes.example/Collection/getcollection"; //获取收藏列表数据
        Map<String, String> postmap = new HashMap<>();
        postmap.put("uid", userid);
        postmap.put("type", type_id);
        postmap.put("page", page + "");
        postmap.put("count", pagesize + "");
        // The request carries the token currently held by MyCollectionService. The response token
        // written back below becomes the one the next request sends.
        postmap.put("token", MyCollectionService.getActivity().getToken());
        XHttputils.getInstance().post(context, postURL, postmap, new XCallBack() {
            @Override
            public void onFail(String result) {
                // With an empty body, the pending refresh or load-more indicator is stopped. For a
                // later page the counter is stepped back, so the next load-more asks for the same
                // page again.
                if (result == null || result.equals("")) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                        page -= 1;
                    }
                } else {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        String code = object.optString("code");
                        String datatoken = "";
                        try {
                            datatoken = object.optString("token");
                            // The returned token overwrites the shared one even when the response
                            // code is not "1000". If storing it throws, the re-login dialog is
                            // shown.
                            MyCollectionService.getActivity().setToken(datatoken);
                        } catch (Exception e) {
                            e.printStackTrace();
                            duihuakuang();
                        }
                        // Rows are appended only when code is "1000". Otherwise the refresh state
                        // is still finished and the page number is restored.
                        if (code.equals("1000")) {
                            int total = object.optInt("total");
                            JSONArray array = object.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objectitem = array.optJSONObject(i);
                                Map<String, String> getmap = new HashMap<>();
                                // The keys stored per row depend on type_id and must match what
                                // MyCollectionAdapter reads. Any other type_id still adds an empty
                                // map for each row.
                                if (type_id.equals("menu_id")) {
                                    getmap.put("id", objectitem.optString("id"));
                                    getmap.put("add_time", objectitem.optString("add_time"));
                                    getmap.put("name", objectitem.optString("name"));
                                    getmap.put("pic", objectitem.optString("pic"));
                                    getmap.put("reads", objectitem.optString("reads"));
                                    getmap.put("describe", objectitem.optString("describe"));
                                } else if (type_id.equals("life_skill_id")) {
                                    getmap.put("id", objectitem.optString("id"));
                                    getmap.put("litpic", objectitem.optString("litpic"));
                                    getmap.put("title", objectitem.optString("title"));
                                    getmap.put("pvtotal", objectitem.optString("pvtotal"));
                                    getmap.put("add_time", objectitem.optString("add_time"));
                                }
                                collectionlist.add(getmap);
                            }
                            handler.sendEmptyMessage(0);
                            adapter.notifyDataSetChanged();
                            // Count of rows requested so far. For example, page 3 with pagesize 10
                            // gives 30: a total of 25 marks the end, while a total of 30 leaves
                            // load-more enabled for one more request.
                            int nowsize = page * pagesize;
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                // A successful first page clears any earlier no-more-data flag, so
                                // loading more works again after a refresh. The check below can
                                // still set the flag again.
                                refreshLayout.setNoMoreData(false);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            if (total < nowsize) {
                                refreshLayout.setNoMoreData(true);
                            }

                        } else if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                            page -= 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
    }

    /**
     * Builds and shows a re-login prompt. Confirming opens LoginActivity with request code 1000,
     * and cancelling only closes the dialog.
     */
    private void duihuakuang() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        String message = "删除失败，登录信息已过期，是否重新登录";
        builder.setMessage(message);
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, LoginActivity.class);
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

    private void delcollection(final int position) {
        // Without the "islogin" preference set to "true", no request is sent and the login prompt
        // is shown instead.
        String islogin = SharedUtils.getStringPrefs(context, "islogin", "false");
        if (islogin.equals("true")) {
            String postURL = "https://web.recipes.example/Collection/delcollection";
            Map<String, String> postmap = new HashMap<>();
            postmap.put("uid", userid);
            postmap.put("type", type_id);
            // The row map itself is captured rather than its position, so the later remove takes
            // out this exact entry even if the list has changed while the request ran.
            final Map<String, String> item = collectionlist.get(position);
            postmap.put("id", item.get("id"));
            postmap.put("token", MyCollectionService.getActivity().getToken());
            XHttputils.getInstance().post(context, postURL, postmap, new XCallBack() {
                @Override
                public void onFail(String result) {
                    boolean equals = result.equals("");
                    try {
                        if (equals || result == null) {

                        } else {
                            JSONObject object = new JSONObject(result);
                            String token = object.optString("code");
                            String datatoken = "";
                            try {
                                // Here the token stored back is read from the "data" field of the
                                // response.
                                datatoken = object.optString("data");
                                MyCollectionService.getActivity().setToken(datatoken);
                            } catch (Exception e) {
                                e.printStackTrace();
                                duihuakuang();
                            }
                            // Code "1000" removes the row locally and refreshes the empty view.
                            // Code "1050" asks the user to log in again, and any other code leaves
                            // the list untouched.
                            if (token.equals("1000")) {
                                collectionlist.remove(item);
                                handler.sendEmptyMessage(0);
                                adapter.notifyDataSetChanged();
                            }else if (token.equals("1050")) {
                                duihuakuang();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccessResponse(String result) {

                }

                @Override
                public void onErrorResponse(String result) {

                }
            });
        } else {
            duihuakuang();
        }
    }

    @Override
    protected void initData() {
        // Creates the shared list before the adapter and before the first fetch. This makes refrsh
        // usable from now on. It uses smlv_cook and refreshLayout, so initView must have run
        // first.
        collectionlist = new ArrayList<>();
        adapter = new MyCollectionAdapter(collectionlist, context, type_id);
        smlv_cook.setAdapter(adapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Every row gets a single swipe action, a 120 dp wide delete item. The menu click
                // handler therefore treats any click as a delete.
                SwipeMenuItem deleteItem = new SwipeMenuItem(context.getApplicationContext());
                deleteItem.setBackground(R.drawable.layer_collection_item_xbn);
                deleteItem.setWidth(DisplayUtil.dp2px(context, 120));
                deleteItem.setIcon(R.mipmap.collection_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        smlv_cook.setMenuCreator(creator);
        smlv_cook.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The open menu is closed before the request starts, so the row slides back
                // whether or not the server confirms the delete.
                smlv_cook.smoothCloseMenu();
                delcollection(position);
                return false;
            }
        });
        smlv_cook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the detail screen opens, the in-memory token is copied to the "token"
                // preference. The page index recorded on MyCollectionService is 0 for recipes and
                // 1 for life tips.
                if (type_id.equals("menu_id")) {
                    MyCollectionService.getActivity().setPagecurrent(0);
                    SharedUtils.setStringPrefs(context, "token", MyCollectionService.getActivity().getToken());
                    Intent intent = new Intent(getActivity(), CaipuInfoActivity.class);
                    intent.putExtra("menu_id", collectionlist.get(position).get("id"));
                    intent.putExtra("type", "menu_id");
                    startActivityForResult(intent, 1000);
                }else if (type_id.equals("life_skill_id")) {
                    MyCollectionService.getActivity().setPagecurrent(1);
                    SharedUtils.setStringPrefs(context, "token", MyCollectionService.getActivity().getToken());
                    Intent inten = new Intent(getActivity(), MyWebViewActivity.class);
                    // Life tips are shown as a web page whose URL ends with the item id. The same
                    // id is also passed separately as "gettype_id".
                    String shareurl = "https://web.recipes.example/sharePage/lifeTec.html?id=" + collectionlist.get(position).get("id");
                    inten.putExtra("shareurl", shareurl);
                    inten.putExtra("title", "生活技巧");
                    inten.putExtra("type", "life_skill_id");
                    inten.putExtra("gettype_id", collectionlist.get(position).get("id"));
                    inten.putExtra("ismore", "true");
                    startActivityForResult(inten, 1000);
                }
            }
        });
        // Loading more happens only on an explicit pull-up, and never while the rows do not fill
        // the screen.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh waits two seconds and then runs refrsh. That resets page to 1 and
                // refetches, and the fetch callback finishes the refresh animation.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refrsh();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is incremented before the fetch. Both failure paths in initViewData
                        // decrement it, which keeps it pointing at the last page actually loaded.
                        page += 1;
                        initViewData();
                    }
                }, 2000);
            }
        });
        // The first page is requested as soon as setup is done, with page still at 1.
        initViewData();
    }
}
