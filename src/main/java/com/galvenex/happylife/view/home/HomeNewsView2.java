/*
 * Builds one home-feed row with three pictures from a HomeNewsDataBean3. The constructor inflates
 * the layout and fills the title, source mark, view count and three images. It then sets a click
 * listener on the root, which must come after initView creates it. getH measures the detached row,
 * whose height is zero until it is measured.
 */
package com.galvenex.happylife.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.home.HomeNewsDataBean3;
import com.galvenex.happylife.logger.Logger;

public class HomeNewsView2{
    private Context context;
    private View view;
    private TextView tvTitle,tvForm,tvWatch;
    /**
     * Holds exactly three slots, which initView fills in order from iv_photo_1 to iv_photo_3.
     */
    private ImageView[] ivPhoto=new ImageView[3];
    private HomeNewsDataBean3 bean;
    public HomeNewsView2(Context context, HomeNewsDataBean3 bean) {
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
        // UNSPECIFIED specs with size 0 let the row take its content's own size rather than one
        // bounded by a parent.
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
        view = LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_2, null);
        tvTitle=(TextView)view.findViewById(R.id.tv_title);
        tvForm=(TextView)view.findViewById(R.id.tv_from);
        tvWatch=(TextView)view.findViewById(R.id.tv_watch);
        ivPhoto[0]=(ImageView) view.findViewById(R.id.iv_photo_1);
        ivPhoto[1]=(ImageView) view.findViewById(R.id.iv_photo_2);
        ivPhoto[2]=(ImageView) view.findViewById(R.id.iv_photo_3);
        tvTitle.setText(bean.getTitle());
        tvForm.setText(bean.getNews_mark());
        // A pvtotal of 300 shows as "300浏览".
        tvWatch.setText(bean.getPvtotal()+"浏览");
        // The bean's picture list is read at indexes 0, 1 and 2, one per slot, so it must hold at
        // least three entries.
        for(int i=0;i<ivPhoto.length;i++) {
            Picasso.with(context).load(bean.getPic().get(i)).placeholder(R.mipmap.moren)
                    .into(ivPhoto[i]);
        }
    }

    private void initClick() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
