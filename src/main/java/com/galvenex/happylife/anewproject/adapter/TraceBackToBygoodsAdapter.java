/*
 * Renders traceability records in a RecyclerView. Each card shows a name, time, goods, address,
 * summary, operator and batch code, an optional qualification image, and a strip of media
 * thumbnails built from a comma-separated pic_list. onBindViewHolder fills the text, then calls
 * getImageView once per thumbnail. A thumbnail either opens MyFullScreenActivity1 with the
 * record's video path or, for plain pictures, calls showPhoto to show the picture in a full-screen
 * dialog. The context must be an Activity, because showPhoto casts it to reach the window manager.
 */
package com.galvenex.happylife.anewproject.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.home.MyFullScreenActivity1;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.List;
import java.util.Map;

public class TraceBackToBygoodsAdapter extends RecyclerView.Adapter {
    Context context;
    List<Map<String,String>> mlist;

    public TraceBackToBygoodsAdapter(Context context, List<Map<String,String>> mlist){
        this.context=context;
        this.mlist=mlist;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.activity_tracebacktoinfo_item,null);
        MyViewHolder myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder= (MyViewHolder) holder;
        // The map is final because the code below captures it.
        final Map<String,String> itemmap=mlist.get(position);
        myViewHolder.tracrinfo_item_name.setText(itemmap.get("name"));
        // add_time is formatted by TimeUtil.getDStrYMD before display.
        myViewHolder.tracrinfo_item_time.setText(TimeUtil.getDStrYMD(itemmap.get("add_time")));
        myViewHolder.traceinfo_item_spmTv.setText(itemmap.get("goods_name"));
        myViewHolder.traceinfo_item_jddzTv.setText(itemmap.get("address"));
        myViewHolder.traceinfo_item_gxjlTv.setText(itemmap.get("abstract"));
        myViewHolder.traceinfo_item_czryTv.setText(itemmap.get("username"));
        myViewHolder.traceinfo_item_cpsymTv.setText(itemmap.get("batch_code"));
        String qualifications = itemmap.get("qualifications");
        // The qualification block is made visible and its image loaded only when the field is
        // present and not empty.
        if (qualifications != null && !qualifications.equals("")) {
            myViewHolder.trace_jczs_lay.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(qualifications, myViewHolder.trace_jczs_img);
        }
        // a recycled holder still carries the images of its previous item
        myViewHolder.traceinfo_item_img_layout.removeAllViews();
        String piclist=itemmap.get("pic_list");
        // An empty pic_list adds no thumbnails at all, even when a video is set.
        if(!piclist.equals("")) {
            String[] piclists = piclist.split(",");
            String videostr = itemmap.get("video");
            // A video adds one extra leading thumbnail that reuses picture 0 with a play icon. For
            // pic_list "a,b" plus a video, the strip holds a with a play icon, then a, then b.
            if(videostr!=null&&!videostr.equals("")){
                myViewHolder.traceinfo_item_img_layout.addView(getImageView(position, 0, true));
            }
            for (int i = 0; i < piclists.length; i++) {
                myViewHolder.traceinfo_item_img_layout.addView(getImageView(position, i, false));
            }
        }
        // The listener is checked at bind time, so rows bound before setOnItemClickListener is
        // called get no click handler until they are bound again.
        if(mListener!=null){
            myViewHolder.tracebacktoinfo_layoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
    private class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tracrinfo_item_name,tracrinfo_item_time,traceinfo_item_spmTv,traceinfo_item_jddzTv,
                traceinfo_item_gxjlTv,traceinfo_item_czryTv,traceinfo_item_cpsymTv;
        LinearLayout traceinfo_item_img_layout,tracebacktoinfo_layoutBtn;
        ImageView trace_jczs_img;
        LinearLayout trace_jczs_lay;

        public MyViewHolder(View itemView) {
            super(itemView);
            tracrinfo_item_name=(TextView)itemView.findViewById(R.id.tracrinfo_item_name);
            tracrinfo_item_time=(TextView)itemView.findViewById(R.id.tracrinfo_item_time);
            traceinfo_item_spmTv=(TextView)itemView.findViewById(R.id.traceinfo_item_spmTv);
            traceinfo_item_jddzTv=(TextView)itemView.findViewById(R.id.traceinfo_item_jddzTv);
            traceinfo_item_gxjlTv=(TextView)itemView.findViewById(R.id.traceinfo_item_gxjlTv);
            traceinfo_item_czryTv=(TextView)itemView.findViewById(R.id.traceinfo_item_czryTv);
            traceinfo_item_cpsymTv=(TextView)itemView.findViewById(R.id.traceinfo_item_cpsymTv);
            traceinfo_item_img_layout=(LinearLayout)itemView.findViewById(R.id.traceinfo_item_img_layout);
            tracebacktoinfo_layoutBtn=(LinearLayout)itemView.findViewById(R.id.tracebacktoinfo_layoutBtn);
            trace_jczs_img=(ImageView)itemView.findViewById(R.id.trace_jczs_img);
            trace_jczs_lay=(LinearLayout)itemView.findViewById(R.id.trace_jczs_lay);
        }
    }
    public AdapterItemClickListener mListener;
    public interface AdapterItemClickListener{
           void onItemClick(int position);
       }

    public void setOnItemClickListener(AdapterItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Builds one thumbnail view for the record at position. imgposition indexes the split
     * pic_list, and isshow marks the video entry, which shows the play icon and opens the video on
     * tap.
     */
    private View getImageView(final int position , final int imgposition, final boolean isshow){
        View view= LayoutInflater.from(context).inflate(R.layout.activity_tracebacktoinfo_item_img,null);
        ImageView imageView=(ImageView)view.findViewById(R.id.tracebacktoinfo_img);
        ImageView tracebacktoinfo_img_playicon=(ImageView)view.findViewById(R.id.tracebacktoinfo_img_playicon);
        if(isshow){
            tracebacktoinfo_img_playicon.setVisibility(View.VISIBLE);
        }
        final Map<String,String> itemmap=mlist.get(position);
        String piclist=itemmap.get("pic_list");
        // The map is read again and split here rather than passed in. With an empty pic_list, the
        // image view is left without a picture.
        if(!piclist.equals("")){
            String[] piclists=piclist.split(",");
            ImageLoader.getInstance().displayImage(piclists[imgposition],imageView);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isshow) {
                    String videoStr = itemmap.get("video");
                    // The video path is sent to the full-screen activity as the path extra and
                    // started from the adapter's context.
                    Intent intent = new Intent(context, MyFullScreenActivity1.class);
                    intent.putExtra("path", videoStr);
                    context.startActivity(intent);
                }else{
                    // The list is split again at tap time, so the picture shown is whatever sits
                    // at imgposition in the map's current pic_list.
                    String piclist=itemmap.get("pic_list");
                    String[] piclists=piclist.split(",");
                    showPhoto(piclists[imgposition]);
                }
            }
        });
        return view;
    }

    /**
     * Shows one picture address in a dialog that fills the screen. Picasso loads it into a new
     * ImageView, showing the moren placeholder until the download finishes, and a tap on the image
     * dismisses the dialog.
     */
    private void  showPhoto(String s){
        final Dialog dialog = new Dialog(context, R.style.download_style);
        ImageView imageView = new ImageView(context);
        // The cast needs the adapter to have been built with an Activity context. The display
        // width and height size the image view's layout params.
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        Logger.e("height="+height+"width="+width);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(context).load(s).placeholder(R.mipmap.moren).into(imageView);
        dialog.setContentView(imageView);
        dialog.show();
        // The window attributes are changed after show(). They widen the dialog to match its
        // parent in both directions and pin it to the bottom edge.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT; // 宽度
        lp.height = LayoutParams.MATCH_PARENT;// 高度
        dialogWindow.setAttributes(lp);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
