/*
 * Builds one home-feed row from a HomeNewsDataBean1. The constructor inflates the layout and fills
 * the title, the update time run through TimeUtil, a participant count and one picture. It then
 * sets a click listener on the root, which needs the view that initView creates first. getH
 * measures the detached row, since it reports zero height before it is measured.
 */
package com.galvenex.happylife.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.home.HomeNewsDataBean1;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.TimeUtil;

public class HomeNewsView4{
    private Context context;
    private View view;
    private TextView tvTitle,tvTime,tvWatch;
    private ImageView ivPhoto;
    private HomeNewsDataBean1 bean;
    public HomeNewsView4(Context context, HomeNewsDataBean1 bean) {
        this.context=context;
        this.bean=bean;
        initView();
        initClick();
    }
    public View getView() {

        return view;
    }
    /**
     * 重点
     *  View高度为零需要测量
     */
    public int getH(){
        // UNSPECIFIED specs of size 0 measure the row at the size its content wants, not at a
        // parent's size.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        Logger.e("  高度=  " + height);
        return height;
    }
    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_4, null);
        tvTitle=(TextView)view.findViewById(R.id.tv_title);
        tvTime=(TextView)view.findViewById(R.id.tv_time);
        tvWatch=(TextView)view.findViewById(R.id.tv_watch);


        ivPhoto=(ImageView)view.findViewById(R.id.iv_photo);


        tvTitle.setText(bean.getTitle());
        // The raw update_time is passed through TimeUtil.getStrTimeMD before it is displayed.
        tvTime.setText(TimeUtil.getStrTimeMD(bean.getUpdate_time()));
        // A comment amount of 8 shows as "8人参与".
        tvWatch.setText(bean.getComment_amount()+"人参与");
        Logger.e(" bean.getPic()= "+ bean.getPic()+"");

        // The moren mipmap stays in ivPhoto until the picture at pic finishes loading.
        Picasso.with(context).load(bean.getPic()).placeholder(R.mipmap.moren)
                .into(ivPhoto);

    }

    private void initClick() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
