/*
 * Lets the user pick a city within a province. It reads the province name and a JSON array of
 * cities from the intent, makes one list entry per element's "regionname", and shows them in a
 * RecyclerView. Tapping a city returns the province and city names as the result.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.adapter.ChooseCityAdapter;
import com.galvenex.happylife.anewproject.bean.ProvinceDataBean;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities of the province chosen in ChooseProvinceActivity (extras "name" and "data", the
 * province's "sub" array from citys.json). Tapping a city ends the choice with RESULT_OK and the
 * extras "province" and "city".
 */
@ContentView(R.layout.activity_choose_p_3_1)
public class ChooseCityActivity extends MyBassActivity implements View.OnClickListener {
    private List<ProvinceDataBean.Province> list = new ArrayList<>();
    private String province;

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        // The province name is kept for the header and is returned unchanged with the chosen city.
        province = getIntent().getStringExtra("name");
        TextView tvBack = (TextView) findViewById(R.id.tv_back);
        ((TextView) findViewById(R.id.tv_title)).setText("选择城市");
        ((TextView) findViewById(R.id.tv_address)).setText(province);
        tvBack.setOnClickListener(this);

        try {
            // "data" holds a JSON array as text; each element needs a "regionname".
            JSONArray array = new JSONArray(getIntent().getStringExtra("data"));
            for (int i = 0; i < array.length(); i++) {
                // Province is an inner class, so it is created through a ProvinceDataBean
                // instance.
                ProvinceDataBean.Province city = new ProvinceDataBean().new Province();
                // getString throws when "regionname" is missing. That ends the loop, and only the
                // cities read before it are shown.
                city.setName(array.getJSONObject(i).getString("regionname"));
                list.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        ChooseCityAdapter adapter = new ChooseCityAdapter(list, this);
        adapter.setListener(new ChooseCityAdapter.Listener() {
            @Override
            public void onClickItem(int pos) {
                Intent intent = new Intent();
                intent.putExtra("province", province);
                // pos indexes the same list the adapter displays, so it names the tapped row.
                intent.putExtra("city", list.get(pos).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only back is registered, so this closes the screen without setting a result.
        finish();
    }
}
