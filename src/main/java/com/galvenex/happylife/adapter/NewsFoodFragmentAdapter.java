/*
 * Fills list rows with a rounded image, title and body text from NewsFoodBean items, using the
 * recycled-view pattern with a ViewHondller stored as the row's tag.
 */
package com.galvenex.happylife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.NewsFoodBean;
import com.galvenex.happylife.view.RoundAngleImageView;

import java.util.List;

public class NewsFoodFragmentAdapter extends BaseAdapter{
    Context context;
    List<NewsFoodBean> mlist;

    public NewsFoodFragmentAdapter(Context context, List<NewsFoodBean> mlist) {
        this.context=context;
        this.mlist=mlist;

    }

    @Override
    public int getCount() {
        // The count follows the caller's list, since the adapter keeps a reference to it and not a
        // copy.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated and its views looked up only when no recycled row is offered. A
        // recycled row reaches its children through the tag instead.
        if (convertView==null){
            ViewHondller viewHondller=new ViewHondller();
            convertView=LayoutInflater.from(context).inflate(R.layout.fragment_foot_news,null);
            viewHondller.newsimg= (RoundAngleImageView) convertView.findViewById(R.id.news_food_img);
            viewHondller.newstv= (TextView) convertView.findViewById(R.id.news_food_title);
            viewHondller.newscontent= (TextView) convertView.findViewById(R.id.news_food_content);
            convertView.setTag(viewHondller);
        }
        ViewHondller viewHondller= (ViewHondller) convertView.getTag();
        NewsFoodBean bean=mlist.get(position);
        // The image is requested by URL through the shared ImageLoader, while the title and
        // content are plain text set directly, and all three are overwritten on every call.
        ImageLoader.getInstance().displayImage(bean.getImgurl(),viewHondller.newsimg);
        viewHondller.newstv.setText(bean.getTitle());
        viewHondller.newscontent.setText(bean.getContent());
        return convertView;
    }
    private class ViewHondller{
        RoundAngleImageView newsimg;
        TextView newstv;
        TextView newscontent;

    }
}
