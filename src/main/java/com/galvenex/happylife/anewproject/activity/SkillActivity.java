/*
 * Shows a page of skill articles: a looping image carousel of featured items on top and a paged,
 * pull-to-refresh list below, where tapping an item opens MyWebViewActivity_NEW with that item's
 * id. getViewData posts the current page number. On page 1 the response's "top" array fills
 * showlist and triggers setGallery through the handler, and each page's "data" array is appended
 * to mlist, which the recycler adapter displays. page is shared state: refresh resets it to 1
 * after clearing all three lists, load-more raises it, and a failed request on a later page lowers
 * it again.
 */
package com.galvenex.happylife.anewproject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.MyWebViewActivity_NEW;
import com.galvenex.happylife.anewproject.adapter.SkillGalleryAdapter;
import com.galvenex.happylife.anewproject.adapter.SkillRecyclerAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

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
 * 城市技能
 */

@ContentView(R.layout.activity_slill)
public class SkillActivity extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    @ViewInject(R.id.gallery)
    Gallery gallery;

    @ViewInject(R.id.skill_recyclerview)
    RecyclerView skill_recyclerview;
    /**
     * The adapter is built on mlist itself, so rows are added to or cleared from that same list
     * and the adapter is only notified, never replaced.
     */
    SkillRecyclerAdapter recycleadapter;
    SkillGalleryAdapter calleryAdapter;

    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * mlist holds the list rows, showlist the featured items from "top", piclistshow the carousel
     * image URLs with a wrapping copy at each end, and page the 1-based page number sent to the
     * server.
     */
    List<Map<String,String>> mlist;
    List<Map<String,String>> showlist;
    List<String> piclistshow;
    int page;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        NavigationSetUtil.setStatusBarMode(this,true);

        context=this;


        initView();

    }

    private void initView() {
        backBnt.setOnClickListener(this);

        showlist=new ArrayList<>();
        piclistshow=new ArrayList<>();
        mlist=new ArrayList<>();

        // The manager is created horizontal and then switched to vertical, so with one span the
        // list shows as a single vertical column.
        StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        skill_recyclerview.setLayoutManager(layoutManager);
        recycleadapter=new SkillRecyclerAdapter(mlist,context);
        skill_recyclerview.setAdapter(recycleadapter);
        recycleadapter.setOnItemClickListener(new SkillRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(SkillActivity.this, MyWebViewActivity_NEW.class);
                // position indexes mlist directly because the adapter was built on that same list.
                intent.putExtra("id",mlist.get(position).get("id"));
                startActivity(intent);
            }
        });

        // Load-more is not triggered while the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // All three lists are cleared so that setGallery rebuilds piclistshow from
                        // scratch instead of appending a second carousel to the old one.
                        piclistshow.clear();
                        showlist.clear();
                        mlist.clear();
                        recycleadapter.notifyDataSetChanged();
                        page=1;
                        getViewData();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised before the request, and onErrorResponse lowers it again
                        // if the request fails.
                        page=page+1;
                        getViewData();
                    }
                }, 2000);
            }
        });

        page=1;
        getViewData();
    }




    private void getViewData(){
        String posturl="https://api.shop.example/Article/get_listskill";
        Map<String,String> postmap=new HashMap<>();
        postmap.put("page",""+page);
        // The progress dialog is closed in both onFail and onErrorResponse.
        CommonHelper.showProgress(context,"");
        XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            // The response body is parsed in this callback, and onSuccessResponse is empty. Only
            // code "1000" changes state; for any other code or an unparsable body, neither
            // finishRefresh nor finishLoadMore is called here.
            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                try {
                    JSONObject object=new JSONObject(result);
                    String code=object.optString("code");
                    int total=object.optInt("total");
                    if (code.equals("1000")){
                        JSONArray arraytop=object.optJSONArray("top");
                        JSONArray arraydata=object.optJSONArray("data");
                        // The "top" array is read only for page 1, so the carousel is built once
                        // per refresh and not on later pages.
                        if (page==1){
                            for (int i=0;i<arraytop.length();i++){
                                JSONObject topObject=arraytop.optJSONObject(i);
                                Map<String,String> itemmap=new HashMap<>();
                                itemmap.put("id",topObject.optString("id"));
                                itemmap.put("title",topObject.optString("title"));
                                itemmap.put("bigpic",topObject.optString("bigpic"));
                                showlist.add(itemmap);
                            }
                            // Message 0 makes the handler run setGallery.
                            handler.sendEmptyMessage(0);
                        }
                        for (int i=0;i<arraydata.length();i++){
                            JSONObject dataobject=arraydata.optJSONObject(i);
                            Map<String,String> itemmap=new HashMap<>();
                            itemmap.put("id",dataobject.optString("id"));
                            itemmap.put("title",dataobject.optString("title"));
                            itemmap.put("bigpic",dataobject.optString("bigpic"));
                            itemmap.put("litpic",dataobject.optString("litpic"));
                            itemmap.put("describe",dataobject.optString("describe"));
                            itemmap.put("pvtotal",dataobject.optString("pvtotal"));
                            mlist.add(itemmap);
                        }
                        recycleadapter.notifyDataSetChanged();

                        if (page==1){
                            refreshLayout.finishRefresh();
                            // Finishing page 1 turns load-more back on, in case an earlier load
                            // reached the end of the data and turned it off.
                            refreshLayout.setNoMoreData(false);
                        }else {
                            refreshLayout.finishLoadMore();
                        }
                        // Example: with total 25 and pages of 10, 10 and 5, mlist reaches 25 on
                        // page 3 and no more data is marked. A missing total reads as 0 through
                        // optInt, which marks the end right after the first page.
                        if (total<=mlist.size()){
                            refreshLayout.setNoMoreData(true);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onErrorResponse(String result) {
                CommonHelper.closeProgress();
                // A failed first page only ends the refresh. A failed later page takes back the
                // increment, so the next load-more asks for the same page again.
                if (page==1){
                    refreshLayout.finishRefresh();
                }else {
                    page=page-1;
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    /**
     * The handler is created along with the activity, so handleMessage runs on the thread that
     * created the activity.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    setGallery();
                    break;
            }
        }
    };


    /**
     * 设置图片轮播
     */
    private void setGallery(){
        // 没有轮播数据时不设置
        if (showlist.isEmpty()){
            return;
        }
        // The list is built as last copy, all items, first copy. For featured items A, B and C,
        // piclistshow becomes C, A, B, C, A, with size 5.
        piclistshow.add(showlist.get(showlist.size()-1).get("bigpic"));
        for (int i=0;i<showlist.size();i++){
            piclistshow.add(showlist.get(i).get("bigpic"));
        }
        piclistshow.add(showlist.get(0).get("bigpic"));
        calleryAdapter=new SkillGalleryAdapter(SkillActivity.this,piclistshow);
        gallery.setAdapter(calleryAdapter);
        // Index 1 is the first real item, A in the example above.
        gallery.setSelection(1);
        gallery.setSpacing(5);//图片之间的间距
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Landing on a copy jumps to the real item it copies. With size 5, position 0
                // (copy of C) jumps to 3, and position 4 (copy of A) jumps to 1.
                if(position == 0){
                    gallery.setSelection(piclistshow.size() - 2);
                }
                else if(position == piclistshow.size()-1 ){
                    gallery.setSelection(1);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inner positions map to showlist index position-1, because index 0 of piclistshow
                // holds the extra leading copy; the leading copy opens the last item, the trailing
                // copy the first.
                int curPosition=position;
                // With three items and size 5, position 4 maps to 0 (A), position 0 to 2 (C) and
                // position 2 to 1 (B).
                if (curPosition==piclistshow.size()-1){
                    curPosition=0;
                }else if (curPosition==0){
                    curPosition=showlist.size()-1;
                }else {
                    curPosition--;
                }
                Intent intent=new Intent(SkillActivity.this, MyWebViewActivity_NEW.class);
                intent.putExtra("id",showlist.get(curPosition).get("id"));
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The back button is the only view routed through this listener.
        switch (view.getId()){
            case R.id.backBnt:
                finish();
                break;
        }
    }
}
