/*
 * Lists the user's saved items in two RecyclerViews: a horizontal one for cook entries and a
 * vertical one for news entries, both filled by one POST made from init. The cooks and news lists
 * are shared with their adapters, so each change to them here is followed by notifyDataSetChanged.
 * The edit toggle puts every bean into edit mode and clears its choice. Delete then checks that
 * something is chosen, posts the chosen ids, and on a code 1000 reply removes the chosen beans
 * locally. Each reply whose code is not 1050 carries a token, which is stored in preferences for
 * the next request.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginData;
import com.galvenex.happylife.anewproject.adapter.userCenter.CollectionCookAdapter;
import com.galvenex.happylife.anewproject.adapter.userCenter.CollectionNewsAdapter;
import com.galvenex.happylife.anewproject.bean.userCenter.CollectionCookDataBean;
import com.galvenex.happylife.anewproject.bean.userCenter.CollectionNewsDataBean;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_my_collection_3_1)
public class MyCollectionActivity extends MyBassActivity implements View.OnClickListener {

    private IconfontNewTextView tvBack;
    private IconfontNewTextView tvTag;
    private IconfontNewTextView tvTag1;
    private LinearLayout llCook;
    private LinearLayout llNews;
    private RecyclerView recycler;
    private CollectionCookAdapter cookAdapter;
    /**
     * Backing list handed to cookAdapter in initAdapter. The code only adds to and removes from
     * this instance, and that is what keeps the adapter in step with it.
     */
    private List<CollectionCookDataBean> cooks = new ArrayList<>();
    private RecyclerView recycler1;
    private CollectionNewsAdapter newsAdapter;
    /**
     * Shared with newsAdapter in the same way. Each bean's mark later decides which request field
     * uploadDelete puts its id in.
     */
    private List<CollectionNewsDataBean> news = new ArrayList<>();
    /**
     * Assigned in initView, so initView has to run before initAdapter and before the requests,
     * which all read it.
     */
    private Context context;
    private TextView tvDelete;
    private TextView tvSet;
    /**
     * Edit mode flag. onClickSet flips it and copies it onto every bean through setSet.
     */
    private boolean isSet = false;
    private ImageView ivNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        // Order matters here. initView fills context and the views, and initAdapter needs both.
        // The fetch at the end writes into the lists that the adapters already hold.
        initView();
        initAdapter();
        initClick();
        getCollectionDataHttp();
    }

    private void initView() {
        tvBack = (IconfontNewTextView) findViewById(R.id.tv_back);
        tvTag = (IconfontNewTextView) findViewById(R.id.tv_tag);
        tvTag1 = (IconfontNewTextView) findViewById(R.id.tv_tag1);
        llCook = (LinearLayout) findViewById(R.id.ll_cook);
        llNews = (LinearLayout) findViewById(R.id.ll_news);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler1 = (RecyclerView) findViewById(R.id.recycler1);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvSet = (TextView) findViewById(R.id.tv_set);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        context = this;
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 为 水平滑动
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        //设置RecyclerView 为 垂直滑动
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recycler1.setLayoutManager(linearLayoutManager1);

        // The adapters receive the field lists themselves, so later add and remove calls on cooks
        // and news show up after a notify, with no new adapter needed.
        cookAdapter = new CollectionCookAdapter(context, cooks);
        recycler.setAdapter(cookAdapter);
        newsAdapter = new CollectionNewsAdapter(context, news);
        recycler1.setAdapter(newsAdapter);
    }

    private void initClick() {
        tvBack.setOnClickListener(this);
        // llCook and llNews get this listener, but onClick has no case for their ids, so their
        // taps fall to default and do nothing.
        llCook.setOnClickListener(this);
        llNews.setOnClickListener(this);
        tvSet.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_set:
                onClickSet();
                break;
            case R.id.tv_delete:
                onClickDelete();
                break;
            default:
                break;
        }
    }

    /**
     * 单击设置
     */
    private void onClickSet() {
        // Each tap flips the mode. Both branches reset every bean's choice to false, so entering
        // or leaving edit mode never carries an old selection into a delete.
        isSet = !isSet;
        if (isSet) {
            tvDelete.setVisibility(View.VISIBLE);
            tvSet.setText("完成");
        } else {
            tvSet.setText("编辑");
            tvDelete.setVisibility(View.GONE);
        }
        for (int i = 0; i < cooks.size(); i++) {
            cooks.get(i).setSet(isSet);
            cooks.get(i).setChoose(false);
        }
        for (int i = 0; i < news.size(); i++) {
            news.get(i).setSet(isSet);
            news.get(i).setChoose(false);
        }

        // Both adapters are notified because beans in both lists had their flags changed.
        cookAdapter.notifyDataSetChanged();
        newsAdapter.notifyDataSetChanged();

    }

    private final String COLLECTION_URL = "https://web.example/Collection/get_collection";

    /**
     * 上传数据
     */
    private RequestParameters uploadCollection() {
        //上送的参数
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        // uid and token are read from preferences, with an empty string as the default. The token
        // is whichever one a reply handler stored last.
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("uid", uid);
        requestParameters.put("token", token);

        return requestParameters;
    }

    /**
     * 获取收藏
     */
    private void getCollectionDataHttp() {

        //新建一个请求网络的类
        HttpClient httpClient = new HttpClient();
        // The progress shown here is closed first thing in onResponse, whatever the reply holds.
        CommonHelper.showProgress(context, "");
        //发起网络请求
        httpClient.post("获取收藏", COLLECTION_URL, uploadCollection(),
                new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        CommonHelper.closeProgress();
                        //收到响应，对服务器响应的内容进行处理
                        if (!response.equals("Error")) {
                            // A reply of exactly "Error" goes to the network toast. Anything else
                            // is parsed as JSON, and a parse failure ends in the outer catch with
                            // nothing shown.
                            try {
                                JSONObject object = new JSONObject(response);
                                int code = object.optInt("code");
                                if (code != 1050) {
                                    // getString throws when the key is absent. So a reply without
                                    // token whose code is not 1050 jumps to the outer catch, and
                                    // the lists below are never read.
                                    String token = object.getString("token");
                                    if (token != null && token.length() > 0) {
                                        SharedUtils.setStringPrefs(context, "token", token);
                                    }
                                }
                                if (code == 1000) {//成功
                                    JSONArray jsonArray = null;
                                    // A missing menu array is swallowed here, which leaves
                                    // jsonArray null so only the news part is processed. The data
                                    // array below is handled the same way.
                                    try {
                                        jsonArray = object.getJSONArray("menu");
                                    } catch (JSONException e) {
                                    }
                                    if (jsonArray != null) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Each item needs id, name and bigpic. If one is
                                            // missing, the throw reaches the outer catch, and the
                                            // items added so far stay in cooks without a notify.
                                            JSONObject object1 = jsonArray.getJSONObject(i);
                                            String id = object1.getString("id");
                                            String name = object1.getString("name");
                                            String bigpic = object1.getString("bigpic");
                                            CollectionCookDataBean cookDataBean = new CollectionCookDataBean();
                                            cookDataBean.setId(id);
                                            cookDataBean.setName(name);
                                            cookDataBean.setBigpic(bigpic);
                                            // Items are appended rather than replacing earlier
                                            // ones. The fetch runs once, from init.
                                            cooks.add(cookDataBean);
                                        }
                                        cookAdapter.notifyDataSetChanged();
                                    }
                                    JSONArray dataArray = null;
                                    try {
                                        dataArray = object.getJSONArray("data");
                                    } catch (JSONException e) {
                                    }
                                    if (dataArray != null) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject object2 = dataArray.getJSONObject(i);
                                            String id = object2.getString("id");
                                            String title = object2.getString("title");
                                            String litpic = object2.getString("litpic");
                                            String describe = object2.getString("describe");
                                            // mark is stored as given. uploadDelete later sends
                                            // items with mark "1" as news and items with mark "2"
                                            // as skill.
                                            String mark = object2.getString("mark");

                                            CollectionNewsDataBean newsDataBean = new CollectionNewsDataBean();
                                            newsDataBean.setId(id);
                                            newsDataBean.setTitle(title);
                                            newsDataBean.setLitpic(litpic);
                                            newsDataBean.setDescribe(describe);
                                            newsDataBean.setMark(mark);
                                            news.add(newsDataBean);

                                        }
                                        newsAdapter.notifyDataSetChanged();
                                    }

                                    // The empty image shows only when both lists ended up empty,
                                    // for example after a reply with empty menu and data arrays.
                                    if (cooks.size() == 0 && news.size() == 0) {
                                        ivNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        ivNoData.setVisibility(View.GONE);
                                    }
                                } else if (code == 1050) {
                                    // Code 1050 skips the token update above and hands off to
                                    // LoginData.tokenError.
                                    LoginData.tokenError(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            MyToast.toastNetworkError(context);
                        }

                    }
                }
        );
    }

    private final String DELETE_URL = "https://web.example/Collection/del_collection";

    /**
     * 单击删除
     */
    private void onClickDelete() {
        // isDelete shows its own toast when nothing is chosen, and in that case no request is
        // sent.
        if (isDelete()){
            deleteHttp();
        }

    }

    private boolean isDelete() {

        // Returns at the first chosen bean in either list. For example, with one chosen news item
        // and none in cooks, the first loop runs to the end and the second returns true.
        for (int i = 0; i < cooks.size(); i++) {
            if (cooks.get(i).isChoose()) {
                return true;
            }
        }
        for (int i = 0; i < news.size(); i++) {
            if (news.get(i).isChoose()) {
                return true;
            }
        }
        Toast.makeText(context, "请选择删除内容", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 上传数据
     */
    private RequestParameters uploadDelete() {
        //上送的参数
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        String idCook = null;
        String idSkill = null;
        String idNews = null;
        // Chosen ids are joined with commas in list order; for example, chosen cook ids 3 and 7
        // give menu "3,7". A group with no chosen id stays null and is put as null.
        for (int i = 0; i < cooks.size(); i++) {
            if (cooks.get(i).isChoose()) {
                if (idCook == null) {
                    idCook = cooks.get(i).getId();
                } else {
                    idCook = idCook + "," + cooks.get(i).getId();
                }

            }
        }
        for (int i = 0; i < news.size(); i++) {
            if (news.get(i).isChoose()) {
                // Chosen news beans are split by mark: "1" goes to news and "2" goes to skill. A
                // chosen bean with any other mark is not sent.
                if (news.get(i).getMark().equals("1")) {
                    if (idNews == null) {
                        idNews = news.get(i).getId();
                    } else {
                        idNews = idNews + "," + news.get(i).getId();
                    }

                }else if (news.get(i).getMark().equals("2")){
                    if (idSkill == null) {
                        idSkill = news.get(i).getId();
                    } else {
                        idSkill = idSkill + "," + news.get(i).getId();
                    }
                }
            }
        }

        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("uid", uid);
        requestParameters.put("token", token);
        requestParameters.put("menu", idCook);
        requestParameters.put("skill", idSkill);
        requestParameters.put("news", idNews);
        return requestParameters;
    }

    /**
     * 删除收藏
     */
    private void deleteHttp() {
        //新建一个请求网络的类
        HttpClient httpClient = new HttpClient();
        //发起网络请求
        httpClient.post("删除收藏", DELETE_URL, uploadDelete(),
                new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        //收到响应，对服务器响应的内容进行处理
                        if (!response.equals("Error")) {
                            try {
                                // The reply is parsed the same way as the fetch reply, token
                                // handling included. No progress dialog is shown for this request.
                                JSONObject object = new JSONObject(response);
                                int code = object.optInt("code");
                                if (code != 1050) {
                                    String token = object.getString("token");
                                    if (token != null && token.length() > 0) {
                                        SharedUtils.setStringPrefs(context, "token", token);
                                    }
                                }
                                Logger.e("code=" + code);
                                if (code == 1000) {//成功
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();

                                    // After a remove, the next element shifts into index i, so i
                                    // is stepped back to check it again. For example, with chosen
                                    // items at 1 and 2, removing 1 sets i to 0, the loop makes it
                                    // 1, and the former item 2 is removed as well.
                                    for (int i = 0; i < cooks.size(); i++) {
                                        if (cooks.get(i).isChoose()) {
                                            cooks.remove(i);
                                            i--;
                                        }
                                    }
                                    for (int i = 0; i < news.size(); i++) {
                                        if (news.get(i).isChoose()) {
                                            news.remove(i);
                                            i--;
                                        }
                                    }
                                    newsAdapter.notifyDataSetChanged();
                                    cookAdapter.notifyDataSetChanged();
                                    // Shows the empty image once the removals leave both lists
                                    // empty.
                                    if (cooks.size() == 0 && news.size() == 0) {
                                        ivNoData.setVisibility(View.VISIBLE);
                                    }
                                } else if (code == 1050) {
                                    LoginData.tokenError(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            MyToast.toastNetworkError(context);
                        }

                    }
                }
        );
    }
}
