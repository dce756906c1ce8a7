/*
 * Turns a list of string maps, one per saved item, into list rows whose layout depends on the
 * map's news_type value. getView reads the map at a position and hands it to one of four builders.
 * Each builder inflates its own layout, fills the title, source mark and comment count from fixed
 * keys, and starts image loads through the shared ImageLoader singleton. The only state is the
 * context and the caller's list, which is read directly, so later edits to that list show up on
 * the next count or row request.
 */
package com.galvenex.happylife.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.List;
import java.util.Map;

public class MyCollectionFragmentAdapter extends BaseAdapter{
    Context context;
    /**
     * Each map must hold the keys the builders read (news_type, title, news_mark and
     * comment_amount), plus pic, video_first_img or add_time depending on the type.
     */
    List<Map<String,String>> collectionlist;

    public MyCollectionFragmentAdapter(Context context,List<Map<String,String>> collectionlist) {
        this.context=context;
        this.collectionlist=collectionlist;


    }

    @Override
    public int getCount() {
        return collectionlist.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String,String>itemmap=collectionlist.get(position);
        // Item layouts differ by news type, so a fresh view is built for every position
        if (itemmap.get("news_type").equals("0")){
            convertView=getNewsTypeViewOne(itemmap, position);
        }else if (itemmap.get("news_type").equals("1")){
            convertView=getNewsTypeViewTwo(itemmap, position);
        }else if (itemmap.get("news_type").equals("2")) {
            convertView = getNewsTypeViewThree(itemmap, position);
        }else if (itemmap.get("news_type").equals("3")){
            convertView=getNewsTypeViewfour(itemmap, position);
        }
        return convertView;
    }


    /**
     * 单图
     */
    private View getNewsTypeViewfour(Map<String, String> map, int position) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_1,null);
        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        TextView tv_from= (TextView) view.findViewById(R.id.tv_from);
        TextView tv_talk= (TextView) view.findViewById(R.id.tv_talk);
        ImageView iv_photo= (ImageView) view.findViewById(R.id.iv_photo);

        tv_title.setText(map.get("title"));
        tv_from.setText(map.get("news_mark"));
        tv_talk.setText(map.get("comment_amount")+"评论");
        // displayImage returns at once and fills the view when the load of the pic URL completes.
        ImageLoader.getInstance().displayImage(map.get("pic"),iv_photo);
        return view;
    }

    /**三图**/
    private View getNewsTypeViewThree(Map<String, String> map, int position) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_2,null);
        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        TextView tv_from= (TextView) view.findViewById(R.id.tv_from);
        ImageView iv_photo_1= (ImageView) view.findViewById(R.id.iv_photo_1);
        ImageView iv_photo_2= (ImageView) view.findViewById(R.id.iv_photo_2);
        ImageView iv_photo_3= (ImageView) view.findViewById(R.id.iv_photo_3);
        TextView tv_watch= (TextView) view.findViewById(R.id.tv_watch);
        tv_title.setText(map.get("title"));
        tv_from.setText(map.get("news_mark"));
        tv_watch.setText(map.get("comment_amount")+" 浏览 ");

        Log.e("dev----------pic", map.get("pic")+"---");
        // pic holds a comma-separated URL list, and only the first three entries reach the three
        // image slots. For example, "a,b" fills iv_photo_1 and iv_photo_2 and leaves iv_photo_3 as
        // the layout defines it, while a fourth URL would be ignored.
        String [] pics=map.get("pic").split(",");
        for (int i=0;i<pics.length;i++){
            Log.e("dev----------",pics[i]+"---"+i);
            if (i==0){
                ImageLoader.getInstance().displayImage(pics[i],iv_photo_1);
            }else if(i==1){
                ImageLoader.getInstance().displayImage(pics[i],iv_photo_2);
            }else if (i==2){
                ImageLoader.getInstance().displayImage(pics[i],iv_photo_3);
            }
        }
        return view;
    }
    /**
     * 视频
     */
    private View getNewsTypeViewTwo(Map<String, String> map,final int position) {
        View view=LayoutInflater.from(context).inflate(R.layout.video_item_lay,null);
        RelativeLayout video_lay1= (RelativeLayout) view.findViewById(R.id.video_lay1);
        VideoView view1= (VideoView) view.findViewById(R.id.video_item_videoview);
        // Of the two layers in the video layout, the player layer is hidden and the preview layer
        // shown, so the row is a still picture from video_first_img rather than a live player.
        video_lay1.setVisibility(View.GONE);
        RelativeLayout video_lay2= (RelativeLayout) view.findViewById(R.id.video_lay2);
        ImageView video_imgview= (ImageView) view.findViewById(R.id.video_imgview);
        video_lay2.setVisibility(View.VISIBLE);
        RelativeLayout layout= (RelativeLayout) view.findViewById(R.id.video_item_play_btn);
        RelativeLayout layout1= (RelativeLayout) view.findViewById(R.id.fullscreen_btn);
        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        TextView tv_from= (TextView) view.findViewById(R.id.tv_from);
        TextView tv_touck= (TextView) view.findViewById(R.id.tv_touck);
        ImageView view2= (ImageView) view.findViewById(R.id.img_collect);
        tv_title.setText(map.get("title"));
        tv_from.setText(map.get("news_mark"));
        // Unlike the other row types, the count is shown with no suffix text.
        tv_touck.setText(map.get("comment_amount"));
        ImageLoader.getInstance().displayImage(map.get("video_first_img"),video_imgview);

        return view;
    }

    private View getNewsTypeViewOne(Map<String, String> map,int position) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_home_tuijian_4,null);
        LinearLayout layout= (LinearLayout) view.findViewById(R.id.item_lay);
        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_photo= (ImageView) view.findViewById(R.id.iv_photo);
        TextView tv_watch= (TextView) view.findViewById(R.id.tv_watch);
        TextView tv_time= (TextView) view.findViewById(R.id.tv_time);
        TextView tv_from= (TextView) view.findViewById(R.id.tv_from);
        tv_title.setText(map.get("title"));
        tv_from.setText(map.get("news_mark"));
        tv_watch.setText(map.get("comment_amount")+"参与");
        // add_time is passed through TimeUtil.getStrYMD before display rather than shown raw.
        tv_time.setText(TimeUtil.getStrYMD(map.get("add_time")));
        ImageLoader.getInstance().displayImage(map.get("pic"),iv_photo);
        return view;
    }
}
