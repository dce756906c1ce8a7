/*
 * Builds one home-feed row from a HomeNewsDataBean4. The constructor inflates the layout and fills
 * the title, source mark, comment count and a picture. It then sets a click listener on the root,
 * which needs the view that initView creates first. getH measures the row, because a detached view
 * that has not been laid out still reports zero height.
 */
package com.galvenex.happylife.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.home.HomeNewsDataBean4;
import com.galvenex.happylife.logger.Logger;

public class HomeNewsView1{
    private Context context;
    private View view;
    private TextView tvTitle,tvForm,tvTalk;
    private ImageView ivPhoto;
    private HomeNewsDataBean4 bean;
    public HomeNewsView1(Context context, HomeNewsDataBean4 bean) {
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
        // With size 0 and UNSPECIFIED on both axes, measure gives the row the size its content
        // asks for, not one bounded by a parent.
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
        // A null parent leaves the row detached, so the caller has to add it to a container.
        view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_1, null);
        tvTitle=(TextView)view.findViewById(R.id.tv_title);
        tvForm=(TextView)view.findViewById(R.id.tv_from);
        tvTalk=(TextView)view.findViewById(R.id.tv_talk);
        ivPhoto=(ImageView) view.findViewById(R.id.iv_photo);
        tvTitle.setText(bean.getTitle());
        tvForm.setText(bean.getNews_mark());
        // A comment amount of 12 shows as "12评论".
        tvTalk.setText(bean.getComment_amount()+"评论");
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
