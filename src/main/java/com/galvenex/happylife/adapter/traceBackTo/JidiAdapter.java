/*
 * Shows a list of entries, each with a text summary, a descending counter and a horizontal strip
 * of media. For every bound row a new PhotoAdapter is built from the entry: an optional video
 * first, marked by the boolean flag, followed by one item per picture path. In the strip, the
 * video item shows the first picture as its cover, with a play icon that opens
 * MyFullScreenActivity1 with the video path. A picture item opens a full-screen dialog of that
 * image, which closes when tapped. The context must be an Activity, since showPhoto casts it to
 * reach the window manager.
 */
package com.galvenex.happylife.adapter.traceBackTo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.home.MyFullScreenActivity1;
import com.galvenex.happylife.bean.traceBackTo.JidiDataBean;
import com.galvenex.happylife.bean.traceBackTo.VideoDataBean;
import com.galvenex.happylife.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class JidiAdapter extends RecyclerView.Adapter<JidiAdapter.JidiViewHolder> {
    private List<JidiDataBean.DataBean> list;
    private Context context;
    private PhotoAdapter adapter;

    public JidiAdapter(List<JidiDataBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public JidiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jidi, parent, false);
        JidiViewHolder holder = new JidiViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(JidiViewHolder holder, int position) {
        initView(holder, position);
        initAdapter(holder, position);
    }

    private void initView(JidiViewHolder holder, int position) {
        holder.tvData.setText(list.get(position).getAbstractX());
        // Counts down from the list size: with five entries, position 0 shows "5" and position 4
        // shows "1". Concatenating the empty string turns the int into text.
        holder.tvCount.setText(list.size() - position + "");
    }

    private void initAdapter(JidiViewHolder holder, int position) {
        // A fresh layout manager and adapter are made on every bind, so a recycled row's strip is
        // rebuilt for the new entry rather than reused.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recycler.setLayoutManager(manager);
        List<VideoDataBean> photo = new ArrayList<>();
        // The video, if any, goes in first so it always sits at index 0 of photo; a null or empty
        // video string adds no video item.
        if (list.get(position).getVideo() != null && list.get(position).getVideo().length() != 0) {
            VideoDataBean bean = new VideoDataBean();
            // The String overload of setVideo stores the video path and the boolean overload marks
            // the item as a video.
            bean.setVideo(list.get(position).getVideo());
            bean.setVideo(true);
            photo.add(bean);
        }
        // Pictures follow in their original order; getPic_list must not return null, as size is
        // called on it.
        for (int i = 0; i < list.get(position).getPic_list().size(); i++) {
            VideoDataBean bean = new VideoDataBean();
            bean.setPath(list.get(position).getPic_list().get(i));
            bean.setVideo(false);
            photo.add(bean);
        }

        // The adapter field is overwritten on each bind, so it refers only to the strip of the row
        // bound last.
        adapter = new PhotoAdapter(photo);
        holder.recycler.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class JidiViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCount, tvData;
        public RecyclerView recycler;

        public JidiViewHolder(View itemView) {
            super(itemView);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvData = itemView.findViewById(R.id.tv_data);
            recycler = itemView.findViewById(R.id.recycler);
        }
    }

    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private List<VideoDataBean> photos;

        public PhotoAdapter(List<VideoDataBean> photos) {
            this.photos = photos;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_trace_back_to_count, parent, false);
            PhotoViewHolder holder = new PhotoViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            initView(holder, position);
            initClick(holder, position);
        }

        private void initView(PhotoViewHolder holder, int position) {
            if (photos.get(position).isVideo()) {
                // Since a video item is always first, index 1 is the first picture and serves as
                // the cover; with no pictures, the image view is not loaded here at all.
                if (photos.size() > 1) {
                    Picasso.with(context).load(photos.get(1).getPath()).placeholder(R.mipmap.moren).into(holder.ivPhoto);
                }
                // Play icon visibility is set in both branches because PhotoViewHolder instances
                // are recycled between video and picture items.
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlay.setVisibility(View.GONE);
                Picasso.with(context).load(photos.get(position).getPath()).placeholder(R.mipmap.moren).into(holder.ivPhoto);
            }
        }

        private void initClick(PhotoViewHolder holder, final int position) {
            // The play icon is visible only on the video item, so that item's getVideo path is
            // what goes out as the "path" extra.
            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MyFullScreenActivity1.class);
                    intent.putExtra("path", photos.get(position).getVideo());
                    context.startActivity(intent);
                }
            });

            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhoto(photos.get(position).getPath());
                }
            });
        }

        private void showPhoto(String s) {
            // The dialog holds a bare ImageView sized to the display's width and height from the
            // Activity's window manager and scaled with FIT_CENTER, so the whole picture fits.
            final Dialog dialog = new Dialog(context, R.style.download_style);
            ImageView imageView = new ImageView(context);
            WindowManager wm = ((Activity) context).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            Logger.e("height=" + height + "width=" + width);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.with(context).load(s).placeholder(R.mipmap.moren).into(imageView);
            dialog.setContentView(imageView);
            dialog.show();// 显示对话框
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
            dialogWindow.setAttributes(lp);

            // Tapping the picture is the way to close it, as the image fills the dialog.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView ivPhoto;
            private RoundedImageView ivPlay;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                ivPhoto = itemView.findViewById(R.id.iv_photo);
                ivPlay = itemView.findViewById(R.id.iv_play);
            }
        }
    }

}
