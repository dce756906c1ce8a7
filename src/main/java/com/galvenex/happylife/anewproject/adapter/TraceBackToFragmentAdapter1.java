/*
 * Shows trace records in a RecyclerView, one row per map of string fields, with a row of
 * thumbnails built from each record's comma-separated pic_list. onBindViewHolder fills the text
 * views, clears the thumbnail strip and adds one view per picture through getImageView, which
 * looks the same map up again and picks its URL by index. Tapping a thumbnail opens it full screen
 * through showPhoto, and tapping the row calls the registered AdapterItemClickListener. The
 * listener has to be set before rows are bound, and the context must be an Activity because
 * showPhoto casts it.
 */
package com.galvenex.happylife.anewproject.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 页面:追溯信息
 * 描述:一级适配器,追溯信息显示适配器
 */
public class TraceBackToFragmentAdapter1 extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference, not copied, so later changes to the caller's list show up here once the
     * view is told to refresh.
     */
    List<Map<String,String>> mlist;
    public TraceBackToFragmentAdapter1(Context context,List<Map<String,String>> list){
        this.context=context;
        this.mlist=list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.activity_tracebacktoinfo_item,null);
        MyViewHolder myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder=(MyViewHolder)holder;
        // A key missing from the map gives null, and setText(null) shows empty text instead of
        // failing.
        final Map<String,String> itemmap=mlist.get(position);
        myViewHolder.tracrinfo_item_name.setText(itemmap.get("name"));//追溯人
        myViewHolder.tracrinfo_item_time.setText(TimeUtil.getDStrYMD(itemmap.get("add_time")));//追溯时间
        myViewHolder.traceinfo_item_spmTv.setText(itemmap.get("goods_name"));//商品名
        myViewHolder.traceinfo_item_jddzTv.setText(itemmap.get("address"));//检抽地点
        myViewHolder.traceinfo_item_gxjlTv.setText(itemmap.get("abstract"));//更新记录
        myViewHolder.traceinfo_item_czryTv.setText(itemmap.get("nickname"));//操作人员
        myViewHolder.traceinfo_item_cpsymTv.setText(itemmap.get("batch_code"));//产品生产码
        String piclist=itemmap.get("pic_list");//图片列表
        // Recycled holders still carry the previous row's thumbnails, so the strip is emptied
        // first; without this, images from earlier positions would pile up.
        myViewHolder.traceinfo_item_img_layout.removeAllViews();
        // An empty pic_list adds no thumbnails; "a.jpg,b.jpg" splits into two entries and adds
        // views for indices 0 and 1.
        if(!piclist.equals("")){
            String[] piclists=piclist.split(",");
            for(int i=0;i<piclists.length;i++){
                // Passes the row position and picture index, not the URL, so getImageView splits
                // pic_list again to find the picture.
                myViewHolder.traceinfo_item_img_layout.addView(getImageView(position,i));
            }
        }
        //item的点击监听
        if (mListener != null) {
            // The handler is only attached when a listener exists at bind time, and it captures
            // the position the row had when it was bound.
            myViewHolder.tracebacktoinfo_layoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position);
                }
            });
        }
    }
    public interface AdapterItemClickListener{
        public void onItemClick(int position);
    }
    /**
     * Set through setOnItemClickListener and read during binding, so rows bound before it is set
     * get no row click handler until they are bound again.
     */
    public AdapterItemClickListener mListener;
    public void setOnItemClickListener(AdapterItemClickListener onItemClickListener){
        mListener=onItemClickListener;
    }

    /**
     * 获取追溯图片列表
     */
    private View getImageView(int position,final int imgposition){
        View view=LayoutInflater.from(context).inflate(R.layout.activity_tracebacktoinfo_item_img,null);
        ImageView imageView=view.findViewById(R.id.tracebacktoinfo_img);
        final Map<String,String> itemmap=mlist.get(position);
        String piclist=itemmap.get("pic_list");
        if(!piclist.equals("")){
            String[] piclists=piclist.split(",");
            ImageLoader.getInstance().displayImage(piclists[imgposition],imageView);
        }
        // Splits pic_list again when tapped, so the URL comes from the map's value at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看大图
                String[] piclists=itemmap.get("pic_list").split(",");
                showPhoto(piclists[imgposition]);
            }
        });
        return view;
    }
    /**
     * 查看大图
     * @param s 地址
     */
    private void showPhoto(String s) {
        // Shows the picture in a dialog as large as the display and dismisses it on tap.
        final Dialog dialog = new Dialog(context, R.style.download_style);
        ImageView imag = new ImageView(context);
        // Casts the context to Activity to reach its WindowManager, so the adapter must be built
        // with an Activity context.
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Logger.e("height="+height+"width="+width);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width,height);
        imag.setLayoutParams(rl);
        imag.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The placeholder is shown until Picasso finishes loading the URL.
        Picasso.with(context).load(s).placeholder(R.mipmap.moren).into(imag);
        dialog.setContentView(imag);
        dialog.show();
        // Window attributes are changed after show(); MATCH_PARENT width and height make the
        // dialog window fill the screen, with the bottom gravity as its anchor.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // Tapping anywhere on the picture closes the preview.
        imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public int getItemCount() {
        return mlist.size();
    }
    /**
     * Caches the row's views once, in onCreateViewHolder, so binding needs no findViewById
     * lookups.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder{//item基类
        TextView tracrinfo_item_name;//追溯人
        TextView tracrinfo_item_time;//追溯时间
        TextView traceinfo_item_spmTv;//商品名
        TextView traceinfo_item_jddzTv;//检抽地点
        TextView traceinfo_item_gxjlTv;//更新记录
        TextView traceinfo_item_czryTv;//操作人员
        TextView traceinfo_item_cpsymTv;//产品生产码
        LinearLayout traceinfo_item_img_layout;//追溯图片列表
        LinearLayout tracebacktoinfo_layoutBtn;//item布局
        public MyViewHolder(View itemView) {
            super(itemView);
            tracrinfo_item_name=itemView.findViewById(R.id.tracrinfo_item_name);
            tracrinfo_item_time=itemView.findViewById(R.id.tracrinfo_item_time);
            traceinfo_item_spmTv=itemView.findViewById(R.id.traceinfo_item_spmTv);
            traceinfo_item_jddzTv=itemView.findViewById(R.id.traceinfo_item_jddzTv);
            traceinfo_item_gxjlTv=itemView.findViewById(R.id.traceinfo_item_gxjlTv);
            traceinfo_item_czryTv=itemView.findViewById(R.id.traceinfo_item_czryTv);
            traceinfo_item_cpsymTv=itemView.findViewById(R.id.traceinfo_item_cpsymTv);
            traceinfo_item_img_layout=itemView.findViewById(R.id.traceinfo_item_img_layout);
            tracebacktoinfo_layoutBtn=itemView.findViewById(R.id.tracebacktoinfo_layoutBtn);
        }
    }
}
