/*
 * Shows a user's collected news items in a swipe-to-delete list that is filled by paged POST
 * requests. initView takes type_id, userid and context from the private constructor, or from the
 * arguments bundle and host activity after the framework has recreated the fragment. initData then
 * creates the shared collectionlist and adapter, wires swipe delete, row clicks and the pull
 * gestures, and loads page 1. initViewData appends parsed rows to collectionlist, and the handler
 * shows or hides the empty placeholder from the list size. delcollection removes a row only after
 * the server confirms, and duihuakuang offers a jump to LoginActivity.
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
import com.galvenex.happylife.adapter.MyCollectionFragmentAdapter;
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

/***
 * 我的收藏，新闻资讯
 */
@SuppressLint("ValidFragment")
public class MyCollectionFragment_News extends BaseFragment {
    //数据相关
    List<Map<String, String>> collectionlist;
    //界面相关
    SwipeMenuListView smlv_cook;
    private MyCollectionFragmentAdapter adapter;
    /**
     * Message 0 is sent after each change to the list. It shows rl_no_collection when the list is
     * empty and hides it otherwise. Other what values are ignored.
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
    RelativeLayout rl_no_collection;
    AlertDialog.Builder builder;
    RefreshLayout refreshLayout;
    /**
     * 1-based page index sent to the server. Page 1 is handled as a full refresh and any higher
     * page as a load-more.
     */
    private int page = 1;
    /**
     * Rows requested per page. Also used with total to decide when the last page has been reached.
     */
    private int pagesize = 10;
    String type_id;
    String userid;
    Context context;

    public MyCollectionFragment_News() {
    }

    /**
     * Stores the values directly. getInstance also copies type_id and uid into the arguments, so
     * initView can recover them when the fragment is rebuilt through the public empty constructor.
     */
    private MyCollectionFragment_News(String type_id, String uid, Context context) {
        this.type_id = type_id;
        this.context = context;
        this.userid = uid;
    }

    /**
     * Builds the fragment and puts type_id and userid into its arguments bundle. The context is
     * held only in the field and is not put into the bundle.
     */
    public static final BaseFragment getInstance(String type_id, String uid, Context context) {
        BaseFragment fragment = new MyCollectionFragment_News(type_id, uid, context);
        Bundle args = new Bundle();
        args.putString("type_id", type_id);
        args.putString("userid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycollection;
    }

    @Override
    protected void initView() {
        // A null context means the fragment was built by the no-arg constructor. In that case the
        // ids come from the arguments bundle and the context comes from the host activity.
        if (context == null) {
            context = getActivity();
            type_id = getArguments().getString("type_id");
            userid = getArguments().getString("userid");
        }
        rl_no_collection = findView(R.id.rl_no_collection);
        smlv_cook = findView(R.id.smlv_cook);
        refreshLayout = findView(R.id.refreshLayout);
    }

    /**
     * Clears the rows, resets to page 1 and reloads. It does nothing until initData has created
     * collectionlist. It is called from the pull-to-refresh handler.
     */
    public void refrsh() {
        if (collectionlist != null) {
            collectionlist.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            initViewData();
        }
    }

    /**
     * Posts uid, type, page, count and the current token. The reply is parsed in onFail;
     * onSuccessResponse and onErrorResponse do nothing here.
     */
    private void initViewData() {
        String postURL = "https://web.shop.example/Collection/getcollection";
        Map<String, String> postmap = new HashMap<String, String>();
        postmap.put("uid", userid);
        postmap.put("type", type_id);
        postmap.put("page", "" + page);
        postmap.put("count", "" + pagesize);
        postmap.put("token", MyCollectionService.getActivity().getToken());

        XHttputils.getInstance().post(context, postURL, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onErrorResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                // A null or empty reply ends whichever indicator is running. For a load-more it
                // also undoes the page advance made before the request.
                if (result == null || result.equals("")) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                        page -= 1;
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        try {
                            // Each parsed reply's token field replaces the stored token. If
                            // storing it throws, the login dialog is shown and parsing goes on.
                            String datatoken = object.optString("token");
                            MyCollectionService.getActivity().setToken(datatoken);
                        } catch (Exception e) {
                            e.printStackTrace();
                            duihuakuang();
                        }
                        // Only code 1000 appends rows. Any other code leaves the list unchanged,
                        // ends the refresh or load-more animation and restores the page number.
                        if (code.equals("1000")) {
                            int total = object.optInt("total");

                            JSONArray array = object.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objectitem = array.optJSONObject(i);
                                Map<String, String> itemMap = new HashMap<>();
                                itemMap.put("add_time", objectitem.optString("add_time"));
                                itemMap.put("andriod_url", objectitem.optString("andriod_url"));
                                itemMap.put("author", objectitem.optString("author"));
                                itemMap.put("comment_amount", objectitem.optString("comment_amount"));
                                itemMap.put("describe", objectitem.optString("describe"));
                                itemMap.put("id", objectitem.optString("id"));
                                itemMap.put("news_mark", objectitem.optString("news_mark"));
                                itemMap.put("news_type", objectitem.optString("news_type"));
                                itemMap.put("pvtotal", objectitem.optString("pvtotal"));
                                itemMap.put("sharetotal", objectitem.optString("sharetotal"));
                                itemMap.put("title", objectitem.optString("title"));
                                itemMap.put("typeid", objectitem.optString("typeid"));
                                itemMap.put("update_time", objectitem.optString("update_time"));
                                itemMap.put("video", objectitem.optString("video"));
                                itemMap.put("video_first_img", objectitem.optString("video_first_img"));
                                // For news_type 2, pic is an array and its entries are joined with
                                // commas, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg". Other types
                                // keep pic as a plain string.
                                if (itemMap.get("news_type").equals("2")) {
                                    JSONArray array1 = objectitem.optJSONArray("pic");
                                    String pic = array1.getString(0);
                                    for (int j = 1; j < array1.length(); j++) {
                                        pic = pic + "," + array1.getString(j);
                                    }
                                    itemMap.put("pic", pic);
                                } else {
                                    itemMap.put("pic", objectitem.optString("pic"));
                                }
                                collectionlist.add(itemMap);

                            }
                            handler.sendEmptyMessage(0);
                            adapter.notifyDataSetChanged();

                            // nowsize is how many rows the pages so far could hold. With total 23
                            // and pagesize 10, page 3 gives 30, and 23 < 30 marks no more data.
                            // Page 2 gives 20, so load-more stays on.
                            int nowsize = page * pagesize;
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);//恢复上拉状态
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
        });
    }

    /**
     * Builds and shows the login prompt. The negative button, labelled as confirm, starts
     * LoginActivity for result with request code 1000. The positive button only dismisses the
     * dialog.
     */
    private void duihuakuang() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("删除失败，登录信息已过期，是否重新登录");
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivityForResult(intent, 1000);
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Deletes the row at position on the server and then from the local list. The islogin
     * preference must be "true"; otherwise only the login dialog appears.
     */
    private void delcollection(final int position) {
        //删除我的收藏

        String islogin = SharedUtils.getStringPrefs(context, "islogin", "false");
        if (islogin.equals("true")) {
            String postURL = "https://web.shop.example/Collection/delcollection";
            Map<String, String> postmap = new HashMap<String, String>();
            postmap.put("uid", userid);
            postmap.put("type", type_id);
            // The row is captured now and later removed with remove(item), not by index. The
            // removal therefore does not rely on the position still matching when the reply
            // arrives.
            final Map<String, String> item = collectionlist.get(position);
            postmap.put("id", item.get("id"));
            postmap.put("token", MyCollectionService.getActivity().getToken());

            XHttputils.getInstance().post(context, postURL, postmap, new XCallBack() {
                @Override
                public void onSuccessResponse(String result) {
                }

                @Override
                public void onErrorResponse(String result) {
                }

                @Override
                public void onFail(String result) {
                    if (result.equals("") || result == null) {
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            String token = object.optString("code");

                            try {
                                // In this reply the new token is read from the data field, not
                                // from a token field.
                                String datatoken = object.optString("data");
                                MyCollectionService.getActivity().setToken(datatoken);
                            } catch (Exception e) {
                                e.printStackTrace();
                                duihuakuang();
                            }
                            // Code 1000 removes the row and refreshes the placeholder and the
                            // list. Code 1050 shows the login dialog. Other codes leave the list
                            // as it is.
                            if (token.equals("1000")) {
                                collectionlist.remove(item);
                                handler.sendEmptyMessage(0);
                                adapter.notifyDataSetChanged();
                            } else if (token.equals("1050")) {
                                duihuakuang();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


        } else {
            duihuakuang();
        }
    }


    @Override
    protected void initData() {
        // The adapter is given this same list object. Later add, remove and clear calls therefore
        // show up after notifyDataSetChanged.
        collectionlist = new ArrayList<>();
        adapter = new MyCollectionFragmentAdapter(context, collectionlist);
        smlv_cook.setAdapter(adapter);
        // Each row gets a single delete item, 120 dp wide, with its own background and icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context.getApplicationContext());
                deleteItem.setBackground(R.drawable.layer_collection_item_xbn);// 设置背景
                deleteItem.setWidth(DisplayUtil.dp2px(context, 120));
                deleteItem.setIcon(R.mipmap.collection_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        smlv_cook.setMenuCreator(creator);
        // The menu has one item, so index is not checked. The swiped row's position goes straight
        // to delcollection.
        smlv_cook.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                smlv_cook.smoothCloseMenu();//关闭已经打开的菜单
                delcollection(position);
                return false;
            }
        }); //滑动删除
        // Stores the current token in preferences and calls setPagecurrent(2). It then opens the
        // clicked row's detail page in MyWebViewActivity. The uid in the URL is read from
        // preferences, not taken from userid.
        smlv_cook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCollectionService.getActivity().setPagecurrent(2);
                SharedUtils.setStringPrefs(context, "token", MyCollectionService.getActivity().getToken());
                Intent inten = new Intent(context, MyWebViewActivity.class);
                String uid = SharedUtils.getStringPrefs(context, "uid", "");
                String shareurl = "https://web.shop.example/sharePage/news_detail.html?id=" + collectionlist.get(position).get("id") + "&uid=" + uid;
                inten.putExtra("shareurl", shareurl);
                inten.putExtra("title", collectionlist.get(position).get("title"));
                inten.putExtra("type", "news_id");
                inten.putExtra("gettype_id", collectionlist.get(position).get("id"));
                inten.putExtra("ismore", "true");
                startActivityForResult(inten, 1000);
            }
        });//item的点击事件

        refreshLayout.setEnableAutoLoadMore(false);//自动加载
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//当内容不满一页时，不开启上拉加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reload runs 2 s after the pull. The indicator stays until the page-1 reply
                // arrives.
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
                        // page is advanced before the request and is rolled back if the reply is
                        // empty or not 1000.
                        page = page + 1;
                        initViewData();
                    }
                }, 2000);
            }
        });
        // Loads page 1 once every listener is in place.
        initViewData();
    }


}
