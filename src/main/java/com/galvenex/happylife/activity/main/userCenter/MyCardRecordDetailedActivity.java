/*
 * Detail screen for one used coupon. It reads the MyCard from the "data" extra and fills the
 * title, name, shop and time fields from it. The back arrow closes the screen.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.card.MyCardRecordAdapter;
import com.galvenex.happylife.bean.card.MyCardRecordDataBean;

import org.xutils.view.annotation.ContentView;

/**
 * One used coupon (the "data" extra): the goods it was for, the shop that took it and when.
 */
@ContentView(R.layout.activity_my_card_record_detailed_2)
public class MyCardRecordDetailedActivity extends MyBassActivity implements View.OnClickListener {

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The "data" extra must hold a MyCard, because its getters are called below.
        MyCardRecordDataBean.MyCard card = (MyCardRecordDataBean.MyCard) getIntent().getSerializableExtra("data");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setImageResource(R.mipmap.back_black);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.card_record);
        ((TextView) findViewById(R.id.tv_name)).setText(card.getGoods_name() + "券");
        ((TextView) findViewById(R.id.tv_shop)).setText(card.getShop_name());
        ((TextView) findViewById(R.id.tv_time)).setText(MyCardRecordAdapter.getStrTime(card.getUpdate_time()));
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered, so any click closes the screen.
        finish();
    }
}
