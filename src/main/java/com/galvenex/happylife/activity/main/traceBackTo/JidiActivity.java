/*
 * Shows one base: the activity reads a serialized base record from its launching intent, fills the
 * header views and a five-column grid of goods types from it, then posts the base id with the
 * first goods type id to the feed endpoint and lists the returned batches vertically. The chosen
 * goods type id is kept in a field, so the batch-count request fired by tapping the count text
 * sends the same pair. On a 1000 code that pair is also saved to shared preferences before the
 * batch dialog is built. init must look up views and attach adapters before the intent step, since
 * that step writes to both.
 */
package com.galvenex.happylife.activity.main.traceBackTo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.traceBackTo.JidiAdapter;
import com.galvenex.happylife.adapter.traceBackTo.JidiFenleiAdapter;
import com.galvenex.happylife.bean.traceBackTo.JidiDataBean;
import com.galvenex.happylife.bean.traceBackTo.JidiListDataBean;
import com.galvenex.happylife.bean.traceBackTo.SeeJidiDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.dialog.SeeJidiCountDialog;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 基地
 */

@ContentView(R.layout.activity_jidi)
public class JidiActivity extends MyBassActivity implements View.OnClickListener {
    private ImageView ivBack, ivPhoto;
    private TextView tvTitle, tvData, tvName, tvSeeCount;
    private RecyclerView recycler, rvFenlei;
    /**
     * Backing list shared with JidiAdapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same instance.
     */
    private List<JidiDataBean.DataBean> list = new ArrayList<>();
    /**
     * Goods types shown in the grid, filled from the intent record and refilled in place for the
     * same reason as list.
     */
    private List<JidiListDataBean.DataBean.GoodsTypeNameBean> fenleis = new ArrayList<>();
    private JidiAdapter adapter;
    private JidiFenleiAdapter fenleiAdapter;
    /**
     * Base record taken from the intent extra "data"; its id goes into every request body, so
     * requests need it to be set.
     */
    private JidiListDataBean.DataBean data;
    /**
     * Goods type currently used for requests; set by getJidiDataHttp and reused by the count
     * request and the saved preferences.
     */
    private String goods_type_id;
    private final String JIDI_URL = "https://web.tracing.example/Trace/Getnewfeed";
    private final String COUNT_URL = "https://web.tracing.example/Trace/Getbatch";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };

    /**
     * Order matters: views are looked up, adapters attached, the intent data bound to both, and
     * only then are click listeners set.
     */
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        initView();
        initAdapter();
        initIntent();
        initClick();

    }



    private void initView(){
        ivBack =findViewById(R.id.iv_back);
        ivPhoto = findViewById(R.id.iv_photo);
        tvTitle = findViewById(R.id.tv_title);
        tvData = findViewById(R.id.tv_data);
        tvName = findViewById(R.id.tv_name);
        tvSeeCount = findViewById(R.id.tv_see_count);
        recycler = findViewById(R.id.recycler);
        rvFenlei = findViewById(R.id.rv_fenlei);


        // Placeholder title, replaced by the base name when the intent carries a record.
        tvTitle.setText("基地");
    }
    private void initAdapter(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new JidiAdapter(list,this);
        recycler.setAdapter(adapter);
        // Goods types lay out five per row, e.g. seven types fill one full row and two cells of a
        // second.
        GridLayoutManager layoutManager = new GridLayoutManager(this,5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvFenlei.setLayoutManager(layoutManager);
        fenleiAdapter = new JidiFenleiAdapter(fenleis,this);
        rvFenlei.setAdapter(fenleiAdapter);
    }
    private void initIntent(){
        Intent intent = getIntent();
        // Without this extra nothing is bound and no request is made, leaving the default title
        // and empty lists.
        data = (JidiListDataBean.DataBean) intent.getSerializableExtra("data");
        if(data != null){
            tvTitle.setText(data.getName());
            fenleis.clear();
            fenleis.addAll(data.getGoods_type_name());
            fenleiAdapter.notifyDataSetChanged();
            tvData.setText(data.getContent());
            Picasso.with(this).load(data.getPic()).into(ivPhoto);
            // The first goods type is loaded by default, and its id becomes the stored
            // goods_type_id.
            getJidiDataHttp(data.getGoods_type_name().get(0).getId());
        }

    }

    private void initClick(){
        ivBack.setOnClickListener(this);
        tvSeeCount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_see_count:
                getJidiCountHttp();
                break;
        }
    }

    /**
     * Builds the body shared by both endpoints from the base id and the current goods type id.
     */
    private RequestParameters jidiUpload(){
        RequestParameters parameters = new RequestParameters();
        parameters.put("base_id",data.getId());
        parameters.put("goods_type_id",goods_type_id);
        return parameters;
    }

    /**
     * 获取基地信息
     * @param goods_type_id
     */
    public void getJidiDataHttp(String goods_type_id){
        // Stored before the body is built, because jidiUpload reads the field rather than the
        // parameter.
        this.goods_type_id = goods_type_id;
        HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取基地信息", JIDI_URL, jidiUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                // A result equal to "Error" is handled as a network failure with a toast; anything
                // else is parsed as JSON.
                if(!result.equals("Error")){
                    Gson gson = new Gson();
                    try {
                        JidiDataBean bean = gson.fromJson(result, JidiDataBean.class);
                        if(bean != null){
                            // Only code 1000 counts as success; any other code shows the network
                            // error toast and leaves the list unchanged.
                            if(bean.getCode() == 1000){

                                // The header shows the batch code of the first returned item, e.g.
                                // batch code 12 gives 第12号.
                                tvName.setText("第"+bean.getData().get(0).getBatch_code()+"号");
                                list.clear();
                                list.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                            }else{
                                MyToast.toastNetworkError(JidiActivity.this);
                            }
                        }


                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is only logged; the list keeps its previous content and
                        // no toast appears.
                        e.printStackTrace();
                    }

                }else{
                    MyToast.toastNetworkError(JidiActivity.this);
                }
            }
        });
    }

    /**
     * 获取基地批次
     */
    private void getJidiCountHttp(){
        HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取批次列表", COUNT_URL, jidiUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if(!result.equals("Error")){
                    Gson gson = new Gson();
                    try {
                        SeeJidiDataBean bean = gson.fromJson(result,SeeJidiDataBean.class);
                        if(bean != null){
                            // A non-1000 code here has no visible effect beyond closing the
                            // loading dialog.
                            if(bean.getCode() == 1000){
                                // The base id and goods type id are saved to preferences before
                                // the dialog is built with the returned batch data.
                                SharedUtils.setStringPrefs(JidiActivity.this,"base_id",data.getId());
                                SharedUtils.setStringPrefs(JidiActivity.this,"goods_type_id",goods_type_id);
                                SeeJidiCountDialog countDialog = new SeeJidiCountDialog(JidiActivity.this,bean.getData());

                            }

                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }else{
                    MyToast.toastNetworkError(JidiActivity.this);
                }
            }
        });

    }

}
