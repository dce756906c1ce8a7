/*
 * Lets the user pick one of three payment options in a popup-style screen and hands the pick back
 * to the pay activity. init routes clicks on the outer layout, the three option rows and the
 * confirm button to onClick. Tapping a row stores 1, 2 or 3 in position, and setimg redraws the
 * three markers to match. The confirm button passes position to
 * GoodsProjectInfoService.getGoodsProjectPayActivity().PayPopuwindow and closes the screen.
 * Tapping the outer layout closes it without passing anything.
 */
package com.galvenex.happylife.anewproject.activity;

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
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_popupwindows)
public class NewPayChoeseWayActivity extends MyBassActivity implements View.OnClickListener{

    @ViewInject(R.id.layout)
    LinearLayout layout;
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

    Context context;
    /**
     * Selected option, 1 to 3; starts at 1, so confirming without tapping a row sends 1.
     */
    private int position=1;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle b) {
        super.init(b);
        NavigationSetUtil.setStatusBarMode(this, true);
        // setimg loads its drawables through this context, so it depends on init having run.
        context=this;
        layout.setOnClickListener(this);
        item_onelay.setOnClickListener(this);
        item_twolay.setOnClickListener(this);
        item_lay_three.setOnClickListener(this);
        item_popu_btn.setOnClickListener(this);


    }

    /**
     * Resets all three markers to the plain image, then marks only the chosen one; any value other
     * than 1 or 2 marks the third row.
     */
    private void setimg(int choice){
        BitmapDrawable bm = (BitmapDrawable) context.getResources()
                .getDrawable(R.mipmap.choose);
        BitmapDrawable bm_x = (BitmapDrawable) context.getResources()
                .getDrawable(R.mipmap.choose_x);
        item_lay_one_choese.setImageBitmap(bm.getBitmap());
        item_lay_two_choese.setImageBitmap(bm.getBitmap());
        item_lay_three_choese.setImageBitmap(bm.getBitmap());
        if(choice==1){
            item_lay_one_choese.setImageBitmap(bm_x.getBitmap());
        }else if(choice==2){
            item_lay_two_choese.setImageBitmap(bm_x.getBitmap());
        }else{
            item_lay_three_choese.setImageBitmap(bm_x.getBitmap());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The outer layout closes the screen without reporting the choice.
            case R.id.layout:
                finish();
                break;
            case R.id.item_onelay:
                position=1;
                setimg(position);
                break;
            case R.id.item_twolay:
                position=2;
                setimg(position);
                break;
            case R.id.item_lay_three:
                position=3;
                setimg(position);
                break;
            case R.id.item_popu_btn:
                GoodsProjectInfoService.getGoodsProjectPayActivity().PayPopuwindow(position);
                finish();
                break;
            default:
                break;
        }
    }
}
