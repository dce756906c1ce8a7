/*
 * Shows a two-column grid of shop items read from a list cached in Prefs under "homespecialcheap",
 * using the activity_shop_sort5 layout. onCreate binds the layout before loadData runs, because
 * showSortList writes into binding.recyclerView. The toolbar's navigation icon acts as the back
 * button.
 */
package com.galvenex.happylife.main.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.network.HomeFragmentBean;
import com.galvenex.happylife.databinding.ShopSortBinding;
import com.galvenex.happylife.main.adapter.ShopSortAdapter;
import com.galvenex.happylife.utils.Prefs;

import java.io.IOException;
import java.util.List;

public class ShopSort4Activity extends FullScreenActivity {

    private ShopSortBinding binding;
    private List<HomeFragmentBean.Data3> sortList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding= DataBindingUtil.setContentView(this, R.layout.activity_shop_sort5);
        loadData();

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void loadData() {
        try {
            // The cached object is cast without a check; an IOException or ClassNotFoundException
            // while reading is only printed, so the screen gets no adapter.
            sortList = (List<HomeFragmentBean.Data3>) Prefs.readObject("homespecialcheap");
            // A null or empty cache skips showSortList, so the RecyclerView never gets a layout
            // manager or adapter and stays blank.
            if (sortList != null && sortList.size() != 0) {
                showSortList(sortList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showSortList(List<HomeFragmentBean.Data3> sortList) {
        // Two vertical spans, not reversed, so items fill left then right, row by row.
        GridLayoutManager manager = new GridLayoutManager(this, 2, OrientationHelper.VERTICAL, false);
        binding.recyclerView.setLayoutManager(manager);
        ShopSortAdapter mallListAdapter = new ShopSortAdapter(this, sortList);
        binding.recyclerView.setAdapter(mallListAdapter);
    }

}
