/*
 * Lists comments as rows with a round avatar, a nickname, the text and a time, taken from string
 * maps. getView inflates item_comment only when no recycled view is passed in, and keeps the four
 * views in a holder set as the view's tag. Every call then binds "avatar" through ImageLoader,
 * along with "nickname", "content", and "time" as converted by TimeUtil.getStrTimeH.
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
import com.galvenex.happylife.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {
Context context;
	List<Map<String,String>>mlist;
	
	public CommentAdapter(Context context, List<Map<String, String>> mlist) {
		
		super();
		this.context = context;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			MyHanddler handdler=new MyHanddler();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			handdler.item_commen_pic=(CircleImageView) convertView.findViewById(R.id.item_commen_pic);
			handdler.item_title_name=(TextView) convertView.findViewById(R.id.item_title_name);
			handdler.item_contentTv=(TextView) convertView.findViewById(R.id.item_contentTv);
			handdler.item_timeTv=(TextView) convertView.findViewById(R.id.item_timeTv);
			convertView.setTag(handdler);
		}
		// Reused views skip inflation. Every field is overwritten, so nothing from the row that
		// last used the view stays visible.
		MyHanddler handdler=(MyHanddler)convertView.getTag();
		Map<String, String>itemmap=mlist.get(position);
		ImageLoader.getInstance().displayImage(itemmap.get("avatar"), handdler.item_commen_pic);
		handdler.item_title_name.setText(itemmap.get("nickname"));
		handdler.item_contentTv.setText(itemmap.get("content"));
		// The raw "time" string is passed to TimeUtil.getStrTimeH, and its result is what the row
		// shows.
		handdler.item_timeTv.setText(TimeUtil.getStrTimeH(itemmap.get("time")));
		return convertView;
	}
	private class MyHanddler{
		CircleImageView item_commen_pic;
		TextView item_title_name,item_contentTv,item_timeTv;
		
	}

}
