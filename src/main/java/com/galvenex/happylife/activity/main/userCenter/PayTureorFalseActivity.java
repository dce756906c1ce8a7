/*
 * Shows the outcome of a payment, chosen by the "isok" intent extra: the layout starts as the
 * success screen, and setViewData turns it into the failure screen when the extra is "false". Its
 * buttons then close or call back into screens reached through the static getters of
 * MyPayMoneyService, MyOrderService, GoodsProjectInfoService and MainService, and finish this one.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.GoodsProjectInfoService;
import com.galvenex.happylife.service.MainService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_paytrueorfalse)
public class PayTureorFalseActivity extends MyBassActivity implements View.OnClickListener {
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.pay_trueorfalse_img)
    ImageView pay_trueorfalse_img;
    @ViewInject(R.id.pay_true_tv1)
    TextView pay_true_tv1;
    @ViewInject(R.id.pay_true_tv2)
    TextView pay_true_tv2;
    @ViewInject(R.id.paytrueorfalse_btn1)
    Button paytrueorfalse_btn1;
    @ViewInject(R.id.paytrueorfalse_btn2)
    Button paytrueorfalse_btn2;
    @ViewInject(R.id.titelTV)
    TextView titelTV;
    /**
     * Overwritten by setViewData with the intent extra; the click branches test only "true" and
     * "false", so any other value makes back and the first button do nothing.
     */
    String isok = "false";
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context = this;
        backBnt.setOnClickListener(this);
        paytrueorfalse_btn1.setOnClickListener(this);
        paytrueorfalse_btn2.setOnClickListener(this);
        // The success title is set first; setViewData replaces it only on failure.
        titelTV.setText("支付成功");
        setViewData();
    }

    private void setViewData() {
        isok = getIntent().getStringExtra("isok");
        if (isok.equals("false")) {
            titelTV.setText("支付失败");
            // In the failure state the second button is gone, so its click handler below only runs
            // on success.
            paytrueorfalse_btn2.setVisibility(View.GONE);
            pay_true_tv2.setVisibility(View.GONE);
            BitmapDrawable bm = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.myfalsess);
            pay_trueorfalse_img.setImageBitmap(bm.getBitmap());
            pay_true_tv1.setText("失败了哦，换个支付方式");
            pay_true_tv1.setTextColor(context.getResources().getColor(R.color.tvwhite4));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                // On success, back closes the payment screen through Myfinish and refreshes the
                // order screen before closing this one.
                if (isok.equals("true")) {
                    MyPayMoneyService.getActivity().Myfinish();
                    MyOrderService.getActivity().refrsh();
                    finish();
                } else if (isok.equals("false")) {
                    finish();
                }
                break;
            case R.id.paytrueorfalse_btn1:
                // On failure the first button returns to a payment-method choice, preferring the
                // order payment screen when it is live.
                if (isok.equals("false")) {
                    if (MyPayMoneyService.getActivity() != null) {
                        MyPayMoneyService.getActivity().payBtnChoese();
                    } else {
                        // no order payment screen: the coupon-card pay screen opened this one
                        GoodsProjectInfoService.getGoodsProjectPayActivity().payBtnChoese();
                    }
                    finish();
                } else if (isok.equals("true")) {
                    // On success the first button opens MyCardActivity and closes both the order
                    // and payment screens.
                    startActivity(new Intent(this, MyCardActivity.class));
                    MyOrderService.getActivity().finish();
                    MyPayMoneyService.getActivity().Myfinish();
                    finish();
                }
                break;
            case R.id.paytrueorfalse_btn2:
                MyOrderService.getActivity().finish();
                MyPayMoneyService.getActivity().Myfinish();
                finish();
                // finish() only schedules the close, so this refresh still runs.
                MainService.getActivity1().refresh();
                break;
        }
    }
}
