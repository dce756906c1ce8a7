/*
 * Lists records for a traced batch, each row showing a date, a summary text and a horizontal strip
 * of media. Every time a row is bound, a fresh inner PhotoAdapter is built from that record: an
 * optional video entry first, then one entry per picture path. Tapping a picture opens it in a
 * full-window dialog, and tapping the play overlay on the video entry starts MyFullScreenActivity1
 * with the video path. The video entry has no image of its own and borrows the first picture as
 * its thumbnail.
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
import com.galvenex.happylife.bean.traceBackTo.CountDataBean;
import com.galvenex.happylife.bean.traceBackTo.VideoDataBean;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TraceBackToCountAdapter extends RecyclerView.Adapter<TraceBackToCountAdapter.CountViewHolder> {

    private List<CountDataBean.DataBean> list;
    /**
     * Holds only the inner adapter created for the most recently bound row, because each bind
     * replaces it.
     */
    private PhotoAdapter adapter;
    /**
     * Must be an Activity whenever a picture is tapped, since showPhoto casts it to read the
     * display size.
     */
    private Context context;

    public TraceBackToCountAdapter(List<CountDataBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public CountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trace_back_to_count, parent, false);
        CountViewHolder holder = new CountViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CountViewHolder holder, int position) {
        initView(holder, position);
        initAdapter(holder, position);
    }

    private void initView(CountViewHolder holder, int position) {
        holder.tvTime.setText(TimeUtil.getStrYMD(list.get(position).getAdd_time()));
        holder.tvData.setText(list.get(position).getAbstractX());
    }

    /**
     * A new layout manager and adapter are set on every bind, so a recycled row does not keep the
     * previous record's media strip.
     */
    private void initAdapter(CountViewHolder holder, int position) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recycler.setLayoutManager(manager);
        List<VideoDataBean> photo = new ArrayList<>();
        // The video entry is added only for a non-null, non-empty video string, and it always sits
        // at index 0, which PhotoAdapter relies on when it reads index 1 as the first picture.
        if (list.get(position).getVideo() != null&&list.get(position).getVideo().length()!=0) {
            VideoDataBean bean = new VideoDataBean();
            bean.setVideo(list.get(position).getVideo());
            // The String overload above stores the video path, and this boolean overload marks the
            // entry as a video.
            bean.setVideo(true);
            photo.add(bean);
        }

        // Pic_list is read without a null check, so each record needs a list, which may be empty.
        // For example, a video plus two pictures gives three entries: the video at 0 and the
        // pictures at 1 and 2.
        for (int i = 0; i < list.get(position).getPic_list().size(); i++) {
            VideoDataBean bean = new VideoDataBean();
            bean.setPath(list.get(position).getPic_list().get(i));
            bean.setVideo(false);
            photo.add(bean);
        }
        adapter = new PhotoAdapter(photo);
        holder.recycler.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CountViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTime;
        public TextView tvData;
        public RecyclerView recycler;

        public CountViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvData = (TextView) itemView.findViewById(R.id.tv_data);
            recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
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
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            // For the video entry, index 1 holds the first picture when one exists, so that
            // picture becomes the thumbnail. With no pictures, no image is loaded and only the
            // play overlay is shown. Picture entries hide the overlay and load their own path.
            if (photos.get(position).isVideo()) {
                if (photos.size()>1)
                    Picasso.with(context).load(photos.get(1).getPath()).placeholder(R.mipmap.moren).into(holder.ivPhoto);
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlay.setVisibility(View.GONE);

                Picasso.with(context).load(photos.get(position).getPath()).placeholder(R.mipmap.moren).into(holder.ivPhoto);
            }
            initClick(holder, position);
        }

        private void initClick(PhotoViewHolder holder, final int position) {
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same choice as binding: the video cell opens the first picture, and
                    // any other cell opens its own path.
                    showPhoto(photos.get(position).isVideo() && photos.size() > 1 ? photos.get(1).getPath() : photos.get(position).getPath());
                }
            });
            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Can be reached only from the video entry, because the overlay is hidden for
                    // pictures; the extra is the video path set in initAdapter.
                    Intent intent = new Intent(context, MyFullScreenActivity1.class);
                    intent.putExtra("path", photos.get(position).getVideo());
                    context.startActivity(intent);
                }
            });
        }

        private void showPhoto(String s) {
            final Dialog dialog = new Dialog(context, R.style.download_style);
            final ImageView imageView = new ImageView(context);

            // The width and height of the default display size the ImageView to fill the screen,
            // and FIT_CENTER keeps the picture's aspect ratio.
            WindowManager wm = ((Activity) context).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            Logger.e("height=" + height + "width=" + width);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.with(context).load(s).placeholder(R.mipmap.moren).into(imageView);
            dialog.setContentView(imageView);
            dialog.show();
            // The window attributes are changed after show() so that the dialog spans the full
            // window and is anchored to the bottom.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            // Any tap on the enlarged image closes the dialog.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                ivPhoto = (RoundedImageView) itemView.findViewById(R.id.iv_photo);
                ivPlay = (RoundedImageView) itemView.findViewById(R.id.iv_play);
            }
        }
    }

}
