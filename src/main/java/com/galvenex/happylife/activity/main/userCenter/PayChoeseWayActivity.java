/*
 * Lets the user pick Alipay (1), WeChat Pay (2) or balance (3) and marks the choice with a check
 * image. On confirm it passes that number to the payment screen registered in MyPayMoneyService,
 * then closes. Tapping the outer layout closes it without paying.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_popupwindows)
public class PayChoeseWayActivity extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.item_onelay)
    RelativeLayout item_onelay;

    @ViewInject(R.id.item_twolay)
    RelativeLayout item_twolay;

    @ViewInject(R.id.item_lay_three)
    RelativeLayout item_lay_three;
    @ViewInject(R.id.item_lay_one_choese)
    ImageView item_lay_one_choese;
    @ViewInject(R.id.item_lay_two_choese)
    ImageView item_lay_two_choese;
    @ViewInject(R.id.item_lay_three_choese)
    ImageView item_lay_three_choese;
    @ViewInject(R.id.item_popu_btn)
    Button item_popu_btn;
    @ViewInject(R.id.layout)
    LinearLayout layout;
    Context context;
    /**
     * Defaults to 1, so confirming without tapping a row chooses Alipay.
     */
    private int position=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context = this;

        layout.setOnClickListener(this);
        item_onelay.setOnClickListener(this);
        item_twolay.setOnClickListener(this);
        item_lay_three.setOnClickListener(this);
        item_popu_btn.setOnClickListener(this);
    }

    /**
     * Resets all three marks to the unselected image, then sets the chosen one; any value other
     * than 1 or 2 marks the third row.
     */
    private void setimg(int choice) {
        BitmapDrawable bm = (BitmapDrawable) context.getResources().getDrawable(
                R.mipmap.choose);
        BitmapDrawable bm_x = (BitmapDrawable) context.getResources().getDrawable(
                R.mipmap.choose_x);
        item_lay_one_choese.setImageBitmap(bm.getBitmap());
        item_lay_two_choese.setImageBitmap(bm.getBitmap());
        item_lay_three_choese.setImageBitmap(bm.getBitmap());
        if (choice == 1) {
            item_lay_one_choese.setImageBitmap(bm_x.getBitmap());
        } else if (choice == 2) {
            item_lay_two_choese.setImageBitmap(bm_x.getBitmap());
        } else {
            item_lay_three_choese.setImageBitmap(bm_x.getBitmap());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the outer layout closes the chooser without starting a payment.
            case R.id.layout:
                finish();
                break;
            case R.id.item_onelay:
                position = 1;
                setimg(position);

                break;
            case R.id.item_twolay:
                position = 2;
                setimg(position);

                break;
            case R.id.item_lay_three:
                position = 3;
                setimg(position);

                break;
            case R.id.item_popu_btn:
                // Needs the payment screen to be registered; it starts the chosen route before
                // this screen finishes.
                MyPayMoneyService.getActivity().PayPopuwindow(position);
                finish();
                break;
        }
    }
}
