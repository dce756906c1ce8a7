/*
 * Builds one video row in the home feed from a HomeNewsDataBean2. The constructor inflates the
 * video layout and looks up its title, count, play icon, thumbnail and VideoView. It fills the
 * title and count, loads the video's first-frame image as the thumbnail, then sets a click
 * listener on the root. getH measures the detached row, which reports zero height until it is
 * measured.
 */
package com.galvenex.happylife.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.home.HomeNewsDataBean2;
import com.galvenex.happylife.logger.Logger;

public class HomeNewsView3{
    private Context context;
    private View view;
    private TextView tvTitle,tvWatch;
    private ImageView ivPhoto,ivPlay;
    private VideoView videoView;
    private HomeNewsDataBean2 bean;
    public HomeNewsView3(Context context, HomeNewsDataBean2 bean) {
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
        // Size 0 with UNSPECIFIED on both axes lets measure use the row's natural size.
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
        view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_3_video, null);
        tvTitle=(TextView)view.findViewById(R.id.tv_title);
        videoView=(VideoView)view.findViewById(R.id.video_view);
        tvWatch=(TextView)view.findViewById(R.id.tv_watch);
        ivPlay=(ImageView)view.findViewById(R.id.iv_play);
        ivPhoto=(ImageView)view.findViewById(R.id.iv_photo);
        tvTitle.setText(bean.getTitle());
        // The play count comes from comment_amount, so a value of 40 displays as "40播放".
        tvWatch.setText(bean.getComment_amount()+"播放");
        Logger.e(" bean.getPic()= "+ bean.getPic()+"");
        // The thumbnail comes from video_first_img, not from pic, which is only logged above; the
        // moren mipmap shows until it loads.
        Picasso.with(context).load(bean.getVideo_first_img()).placeholder(R.mipmap.moren)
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
