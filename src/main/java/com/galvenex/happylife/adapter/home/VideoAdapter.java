/*
 * Lists videos from maps of strings, each row showing a cover image taken from the "pic" key and a
 * play button. Binding puts every row in its idle state. A tap on the play button does not play
 * anything itself; it posts a message to the supplied Handler with what 0, the holder as obj and
 * the position as arg1. play takes that same holder and position, loads the "videopath" URI into
 * the row's VideoView with the shared MediaController and swaps the row into its playing layout.
 */
package com.galvenex.happylife.adapter.home;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;

import java.util.List;
import java.util.Map;

public class VideoAdapter extends RecyclerView.Adapter {
    public ItemOnclick itemOnclick;
    Context context;
    List<Map<String, String>> mlist;
    MediaController mediaController;
    Handler handler;


    public VideoAdapter(Context context, List<Map<String, String>> mlist, MediaController mediaController, Handler handler) {
        this.context = context;
        this.mlist = mlist;
        this.mediaController = mediaController;
        this.handler = handler;

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.video_item_lay, parent, false);
        MyViewHonder holder = new MyViewHonder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MyViewHonder myViewHonder = (MyViewHonder) holder;

        Map<String, String> itemmap = mlist.get(position);

        // Reset to the idle layout on every bind, because a recycled holder may still show the
        // playing layout that play set.
        myViewHonder.video_lay1.setVisibility(View.GONE);
        myViewHonder.video_lay2.setVisibility(View.VISIBLE);
        myViewHonder.playing_lay.setVisibility(View.GONE);

        // The map must contain "pic"; an empty value skips the image load.
        if (!itemmap.get("pic").equals("")) {

            ImageLoader.getInstance().displayImage(itemmap.get("pic"), myViewHonder.video_imgview);

        }


        myViewHonder.video_item_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the message carries the index the row had
                // when it was last bound.
                Message message = new Message();
                message.what = 0;
                message.obj = myViewHonder;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });


    }


    public class MyViewHonder extends RecyclerView.ViewHolder {
        VideoView video_item_videoview;
        RelativeLayout video_item_play_btn;
        ImageView video_item_play_img;
        RelativeLayout video_lay1;
        RelativeLayout video_lay2;
        ImageView video_imgview;
        LinearLayout playing_lay;

        public MyViewHonder(View itemView) {
            super(itemView);
            video_item_videoview = (VideoView) itemView.findViewById(R.id.video_item_videoview);
            video_item_play_btn = (RelativeLayout) itemView.findViewById(R.id.video_item_play_btn);
            video_item_play_img = (ImageView) itemView.findViewById(R.id.video_item_play_img);

            video_lay1 = (RelativeLayout) itemView.findViewById(R.id.video_lay1);
            video_lay2 = (RelativeLayout) itemView.findViewById(R.id.video_lay2);
            video_imgview = (ImageView) itemView.findViewById(R.id.video_imgview);
            playing_lay = (LinearLayout) itemView.findViewById(R.id.playing_lay);
        }

    }

    public void play(MyViewHonder myViewHonderr, int position) {
        Map<String, String> itemmap = mlist.get(position);
        // A timeout of 0 keeps the controller visible until hide is called.
        mediaController.show(0);
        myViewHonderr.video_item_videoview.setMediaController(mediaController);

        Uri uri = Uri.parse(itemmap.get("videopath"));

        myViewHonderr.video_item_videoview.setVideoURI(uri);
        // This is the inverse of the idle state set in onBindViewHolder: video area and playing
        // indicator shown, cover area hidden.
        myViewHonderr.video_lay1.setVisibility(View.VISIBLE);
        myViewHonderr.video_lay2.setVisibility(View.GONE);
        myViewHonderr.playing_lay.setVisibility(View.VISIBLE);

        // Playback starts only after the URI is set; the map must contain "videopath" so that
        // Uri.parse gets a string.
        myViewHonderr.video_item_videoview.start();

    }


    public void setItemOnclick(ItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }

    public interface ItemOnclick {
        void OnItemClick(int position);
    }

}
