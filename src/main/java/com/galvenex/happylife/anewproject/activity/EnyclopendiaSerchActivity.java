/*
 * Shows search results for a keyword passed in the intent, in one of two modes chosen by the
 * "serch" extra. Mode "0" makes one request that returns both menu and skill entries, and it turns
 * pulling off. Any other mode pages through menu results with pull-to-refresh and
 * pull-to-load-more. The network callbacks parse JSON into the shared menulist and skilllist maps,
 * then post messages to the handler, which rebuilds or extends the rows in
 * enyclopendiaserch_layout on the UI thread. The page field is shared by the pull listeners, the
 * paged request and finishFailedPull, which rolls it back when a load fails.
 */
package com.galvenex.happylife.anewproject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_enyclopendiaserch)
public class EnyclopendiaSerchActivity extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.titelTV)
    TextView titelTV;
    @ViewInject(R.id.enyclopendiaserch_layout)
    LinearLayout enyclopendiaserch_layout;
    @ViewInject(R.id.nothing_layout)
    RelativeLayout nothing_layout;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Overwritten in init by the "serch" intent extra: "0" selects the combined one-shot search,
     * and any other value selects the paged menu search.
     */
    String serchtype = "1";//serch  0 ，1
    /**
     * Holds menu rows from every page loaded since the last refresh, each mapping id, pic,
     * collect, describe and name to strings; setMenu renders the whole list each time.
     */
    List<Map<String, String>> menulist;
    /**
     * Skill rows from the combined search, keyed id, title, pvtotal, describe and litpic; filled
     * only in mode "0" and never cleared.
     */
    List<Map<String, String>> skilllist;
    String key_word;
    Context context;
    /**
     * Created on the main thread, so messages run on the UI thread in the order they were sent.
     * What 0 rebuilds the menu views and 1 appends the skill views. Both hide the empty-result
     * view, 2 shows it, and other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setMenu();
                    nothing_layout.setVisibility(View.GONE);
                    break;
                case 1:
                    setSkill();
                    nothing_layout.setVisibility(View.GONE);
                    break;
                case 2:
                    nothing_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the intent extras and creates the lists if absent, then starts the first request for
     * the chosen mode before registering the pull listeners, which run only on later gestures.
     */
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        context = this;
        backBnt.setOnClickListener(this);
        //获取传递的值
        serchtype = getIntent().getStringExtra("serch");
        key_word = getIntent().getStringExtra("key_word");
        titelTV.setText(key_word);
        //懒加载
        if (menulist == null) {
            menulist = new ArrayList<>();
        }
        if (skilllist == null) {
            skilllist = new ArrayList<>();
        }
        // Load more runs only on an explicit pull-up, not automatically when the list reaches the
        // bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        // Mode "0" has no paging, so both pull gestures are turned off and the single combined
        // request runs; otherwise the paged search starts from page 1.
        if (serchtype.equals("0")) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            getViewData1();
        } else {
            page = 1;
            getViewData2();
        }
        // No load-more gesture while the rows do not fill the screen, for example when a first
        // page has only three results.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // After a 2000 ms delay, drops all menu rows and their views and requests page 1
                // again; skilllist is left alone because refresh is only enabled outside mode "0".
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menulist.clear();
                        enyclopendiaserch_layout.removeAllViews();
                        page = 1;
                        getViewData2();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances before requesting; if the request fails, finishFailedPull steps
                        // page back so the next pull asks for the same page again.
                        page++;
                        getViewData2();
                    }
                }, 2000);
            }
        });


    }


    /**
     * 获取套餐数据
     */
    private void getViewData1() {
        // Posts key_word and the stored uid to the article search and shows a progress dialog
        // until the reply comes back.
        Map<String, String> postmap = new HashMap<>();
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        postmap.put("key_word", key_word);
        postmap.put("uid", uid);
        String postUrl = "https://web.sample-shop.example/Article/search";
        CommonHelper.showProgress(context, "");
        XHttputils.getInstance().post(context, postUrl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            // The reply is parsed here, while the success and error callbacks above do nothing;
            // the dialog is closed first so it goes away whatever the parse outcome.
            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    // Only code "1000" produces rows; any other code leaves the screen without
                    // rows and without the empty-result view.
                    if (code.equals("1000")) {
                        JSONObject data = object.optJSONObject("data");
                        JSONArray menuarray = data.optJSONArray("menu");
                        JSONArray skillarray = data.optJSONArray("skill");
                        if (menuarray != null) {
                            for (int i = 0; i < menuarray.length(); i++) {
                                JSONObject menuobject = menuarray.optJSONObject(i);
                                Map<String, String> itemmap = new HashMap<>();
                                itemmap.put("id", menuobject.optString("id"));
                                itemmap.put("pic", menuobject.optString("pic"));
                                itemmap.put("collect", menuobject.optString("collect"));
                                itemmap.put("describe", menuobject.optString("describe"));
                                itemmap.put("name", menuobject.optString("name"));
                                menulist.add(itemmap);
                            }
                            // Sent before message 1, so the handler first rebuilds the menu rows,
                            // clearing the layout, and then appends skills below them; the reverse
                            // order would wipe the skills. When the menu array is missing, no
                            // rebuild is requested.
                            handler.sendEmptyMessage(0);
                        }
                        // This method runs only from init in mode "0", so in practice this depends
                        // only on the skill array being present.
                        if (skillarray != null && serchtype.equals("0")) {
                            for (int i = 0; i < skillarray.length(); i++) {
                                JSONObject skillobject = skillarray.optJSONObject(i);
                                Map<String, String> itemmap = new HashMap<>();
                                itemmap.put("id", skillobject.optString("id"));
                                itemmap.put("title", skillobject.optString("title"));
                                itemmap.put("pvtotal", skillobject.optString("pvtotal"));
                                itemmap.put("describe", skillobject.optString("describe"));
                                itemmap.put("litpic", skillobject.optString("litpic"));
                                skilllist.add(itemmap);
                            }
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取套餐数据
     */
    private void getViewData2() {
        // Posts key_word, uid and the current page to the menu search; results are appended, so
        // menulist grows page by page until a refresh clears it.
        Map<String, String> postmap = new HashMap<>();
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        postmap.put("key_word", key_word);
        postmap.put("uid", uid);
        String postUrl = "https://web.sample-shop.example/Menu/menu_search";
        postmap.put("page", page + "");
        CommonHelper.showProgress(context, "");
        XHttputils.getInstance().post(context, postUrl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    // The server's count of all matches, 0 when the field is absent; it is
                    // compared below with the rows held so far.
                    int total = object.optInt("total");
                    if (code.equals("1000")) {
                        JSONArray menuarray = object.optJSONArray("data");
                        for (int i = 0; i < menuarray.length(); i++) {
                            JSONObject menuobject = menuarray.optJSONObject(i);
                            Map<String, String> itemmap = new HashMap<>();
                            itemmap.put("id", menuobject.optString("id"));
                            itemmap.put("pic", menuobject.optString("pic"));
                            itemmap.put("collect", menuobject.optString("collect"));
                            itemmap.put("describe", menuobject.optString("describe"));
                            itemmap.put("name", menuobject.optString("name"));
                            menulist.add(itemmap);
                        }
                        // The rebuild runs even for an empty page, so the layout always reflects
                        // the full accumulated list.
                        handler.sendEmptyMessage(0);
                        // Message 0 hides the empty view and message 2, handled after it, shows it
                        // again, so an empty first page ends with the empty view visible.
                        if (menulist.isEmpty()) {
                            handler.sendEmptyMessage(2);
                        }
                        // Page 1 ends a refresh and reopens load-more that an earlier last page
                        // may have closed; later pages end the load-more animation instead.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Compares with accumulated rows: with total 25 and pages of 10, menulist
                        // holds 20 after page 2, so load-more stays open; after page 3 it holds
                        // 30, 25 <= 30, and load-more closes.
                        if (total <= menulist.size()) {
                            refreshLayout.setNoMoreData(true);
                        }
                    } else {
                        finishFailedPull();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishFailedPull();
                }
            }
        });
    }

    /**
     * Stops whichever pull animation is running after a non-"1000" reply or a parse error. On a
     * later page it also decrements page, so a failed page 3 resets page to 2 and the next pull-up
     * asks for page 3 again; no rows are removed.
     */
    private void finishFailedPull() {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            page--;
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Current page of the paged menu search, starting at 1 and changed by the pull listeners and
     * finishFailedPull.
     */
    int page = 1;

    /**
     * 设置套餐数据
     */
    private void setMenu() {
        // menulist holds every loaded page, so rebuild the list instead of appending it again
        enyclopendiaserch_layout.removeAllViews();
        for (int i = 0; i < menulist.size(); i++) {
            enyclopendiaserch_layout.addView(getMenuView(i));
        }
    }

    /**
     * 套餐view
     */
    private View getMenuView(final int position) {
        // Builds one row for menulist[position], showing name in both the title and name fields,
        // and opens CookbookInfoActivity with the row's id when tapped.
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_cookbook_menu_item, null);
        LinearLayout layout = itemView.findViewById(R.id.menu_item_collect);    //收藏
        LinearLayout layout1 = itemView.findViewById(R.id.menu_item_share);   //分享
        ImageView cookbook_menu_item_img = itemView.findViewById(R.id.cookbook_menu_item_img);
        TextView menu_item_title = itemView.findViewById(R.id.menu_item_title);
        TextView menu_item_name = itemView.findViewById(R.id.menu_item_name);
        TextView menu_item_content = itemView.findViewById(R.id.menu_item_content);
        IconfontNewTextView menu_item_collect_tv1 = itemView.findViewById(R.id.menu_item_collect_tv1);  //收藏
        TextView menu_item_collect_tv2 = itemView.findViewById(R.id.menu_item_collect_tv2);  //收藏
        final Map<String, String> itemmap = menulist.get(position);
        ImageLoader.getInstance().displayImage(itemmap.get("pic"), cookbook_menu_item_img);
        menu_item_title.setText(itemmap.get("name"));
        menu_item_name.setText(itemmap.get("name"));
        menu_item_content.setText(itemmap.get("describe"));
        String collect = itemmap.get("collect");
        // A collect value of "0" colors both collect labels with collcetcolor1, and any other
        // value uses collcetcolor2.
        if (collect != null) {
            if (collect.equals("0")) {
                menu_item_collect_tv1.setTextColor(context.getResources().getColor(R.color.collcetcolor1));
                menu_item_collect_tv2.setTextColor(context.getResources().getColor(R.color.collcetcolor1));
            } else {
                menu_item_collect_tv1.setTextColor(context.getResources().getColor(R.color.collcetcolor2));
                menu_item_collect_tv2.setTextColor(context.getResources().getColor(R.color.collcetcolor2));
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the map captured when this row was built, so the click sends the id that
                // row was rendered from.
                String menu_id = itemmap.get("id");
                Intent intent = new Intent(EnyclopendiaSerchActivity.this, CookbookInfoActivity.class);
                intent.putExtra("menu_id", menu_id);
                startActivity(intent);
            }
        });
        return itemView;
    }


    /**
     * 设置技巧
     */
    private void setSkill() {
        // Appends one row per skill after whatever the layout already holds, without clearing it;
        // this relies on message 0 having rebuilt the menu rows first.
        for (int i = 0; i < skilllist.size(); i++) {
            enyclopendiaserch_layout.addView(getSkillView(i));
        }

    }

    /**
     * 干货view
     */
    private View getSkillView(final int position) {
        // Builds a skill row showing litpic, title, and pvtotal followed by the view-count label;
        // tapping it opens MyWebViewActivity with a share page URL built from the skill id plus
        // fixed title, type and ismore extras.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_shjq_aly, null);
        ImageView img = itemView.findViewById(R.id.item_shjq_img);
        TextView item_shjq_liulans = itemView.findViewById(R.id.item_shjq_liulans);
        TextView item_shjq_title = itemView.findViewById(R.id.item_shjq_title);
        RelativeLayout layout = itemView.findViewById(R.id.item_shjq_lay);
        Map<String, String> map = skilllist.get(position);
        ImageLoader.getInstance().displayImage(map.get("litpic"), img);
        item_shjq_title.setText(map.get("title"));
        item_shjq_liulans.setText(map.get("pvtotal") + " 浏览 ");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(EnyclopendiaSerchActivity.this, MyWebViewActivity.class);
                // Reads skilllist at click time; this still matches the row because skilllist is
                // filled once and never cleared or reordered.
                String shareurl = "https://web.sample-shop.example/sharePage/lifeTec.html?id=" + skilllist.get(position).get("id");
                inten.putExtra("shareurl", shareurl);
                inten.putExtra("title", "生活技巧");
                inten.putExtra("type", "life_skill_id");
                inten.putExtra("gettype_id", skilllist.get(position).get("id"));
                inten.putExtra("ismore", "true");
                startActivity(inten);
            }
        });
        return itemView;
    }


    /**
     * Only the back button is registered with this listener, and it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
        }
    }
}
