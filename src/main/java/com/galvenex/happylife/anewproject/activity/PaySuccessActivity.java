/*
 * Shows the screen that follows a successful payment and routes its three buttons. Back closes the
 * screen, one button opens the voucher list in MyCardActivity, and the other opens the nearby map
 * screen. The xUtils @ContentView annotation binds the layout and @ViewInject binds the views, and
 * the click listeners are attached in init after super.init runs.
 */
package com.galvenex.happylife.anewproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.MyCardActivity;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付成功
 */

@ContentView(R.layout.activity_project_paysucese)
public class PaySuccessActivity extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.backBnt)
    RelativeLayout backBtn;

    @ViewInject(R.id.button_lookdkq)
    Button button_lookdkq;

    @ViewInject(R.id.button_nearbymap)
    Button button_nearbymap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        // Passing true sets the status bar mode through the shared navigation utility, the same
        // call the other screens here make in init.
        NavigationSetUtil.setStatusBarMode(this,true);

        backBtn.setOnClickListener(this);
        button_lookdkq.setOnClickListener(this);
        button_nearbymap.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // One listener serves all three views, and the view id chooses the action.
        switch (view.getId()){
            case R.id.backBnt:
                finish();
                break;
            case R.id.button_lookdkq://查看抵扣券
                startActivity(new Intent(this, MyCardActivity.class));
                break;
            case R.id.button_nearbymap://附近地图
                startActivity(new Intent(this, NearByMapActivity3_1.class));
                break;
        }
    }
}
