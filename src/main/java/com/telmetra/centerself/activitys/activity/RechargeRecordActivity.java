/*
 * Shows a vertical list of recharge records built in getData, with a back button that finishes the
 * activity. Views are found first, then the click is wired and the adapter attached.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.RechargeRecordAdapter;
import com.telmetra.centerself.activitys.bean.RechargeRecordDataBean;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordActivity extends Activity implements View.OnClickListener {

    private ImageView ivGoBack;
    private RecyclerView rvRechargeRecord;
    private RechargeRecordAdapter adapter;
    private List<RechargeRecordDataBean.RechargeRecordData> list =
            new ArrayList<RechargeRecordDataBean.RechargeRecordData>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initView();
        initClick();
        initAdapter();
    }

    private void initClick() {
        ivGoBack.setOnClickListener(this);
    }

    private void initView() {
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        rvRechargeRecord = (RecyclerView) findViewById(R.id.rv_pay_record);
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRechargeRecord.setLayoutManager(manager);
        // getData fills and returns the field list, so the adapter shares that same instance.
        adapter = new RechargeRecordAdapter(getData(), this);
        rvRechargeRecord.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_go_back) {
            finish();
        }
    }

    /**
     * Builds one month entry labelled "7月" holding three references to the same PayMonthRecord,
     * then adds that entry twice. The list therefore has two items that share one object, so a
     * change to either item shows in both.
     */
    private List<RechargeRecordDataBean.RechargeRecordData> getData() {
        RechargeRecordDataBean dataBean = new RechargeRecordDataBean();
        RechargeRecordDataBean.RechargeRecordData data = dataBean.new RechargeRecordData();
        RechargeRecordDataBean dataBean1 = new RechargeRecordDataBean();
        RechargeRecordDataBean.RechargeRecordData data1 = dataBean1.new RechargeRecordData();
        // data1 serves only as the enclosing instance that the inner PayMonthRecord class
        // requires.
        RechargeRecordDataBean.RechargeRecordData.PayMonthRecord monthRecord = data1.new PayMonthRecord();
        List<RechargeRecordDataBean.RechargeRecordData.PayMonthRecord> monthRecordList =
                new ArrayList<RechargeRecordDataBean.RechargeRecordData.PayMonthRecord>();
        monthRecordList.add(monthRecord);
        monthRecordList.add(monthRecord);
        monthRecordList.add(monthRecord);
        data.setMonth("7月");
        data.setList(monthRecordList);
        list.add(data);
        list.add(data);

        return list;
    }

}
