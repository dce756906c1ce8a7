package com.telmetra.centerself.activitys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmetra.centerself.activitys.activity.OrderDetailedActivity;
import com.telmetra.centerself.activitys.adapter.UserOrderAdapter;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One order tab: the orders handed in with setData, one row each. Tapping an order opens its
 * details for result 2000, which makes UserOrderActivity reload the orders.
 */
public class UserOrderFragment extends Fragment {
    private RecyclerView recycler;
    private UserOrderAdapter adapter;
    private List<UserOrderDataBean.UserOrderData> list = new ArrayList<>();
    /**
     * Server time in seconds, for the payment countdown of unpaid orders.
     */
    private long l = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recycler = new RecyclerView(getActivity());
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter();
        return recycler;
    }

    private void initAdapter() {
        adapter = new UserOrderAdapter(list, getActivity());
        adapter.setL(l);
        adapter.setOnItemTouchListener(new UserOrderAdapter.OnItemTouchListener() {
            @Override
            public void onClick(UserOrderDataBean.UserOrderData data) {
                Intent intent = new Intent(getActivity(), OrderDetailedActivity.class);
                intent.putExtra("data", data);
                getActivity().startActivityForResult(intent, 2000);
            }

            @Override
            public void upData() {
                // The adapter has already hidden the expired order and told the server.
            }
        });
        recycler.setAdapter(adapter);
    }

    public void setData(List<UserOrderDataBean.UserOrderData> data) {
        list = data;
        if (recycler != null) {
            initAdapter();
        }
    }

    public void setL(Long l) {
        this.l = l;
        if (adapter != null) {
            adapter.setL(l);
            adapter.notifyDataSetChanged();
        }
    }
}
