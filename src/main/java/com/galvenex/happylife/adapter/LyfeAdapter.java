/*
 * Lists articles as rows with an image, a title, a description, a read count and a time, taken
 * from string maps. getView inflates lyfe_item only when no recycled view is passed in, caching
 * the five views in a holder stored as the tag. Each call then binds "pic" through ImageLoader,
 * along with "name", "describe", "reads" and "add_time".
 */
package com.galvenex.happylife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;

import java.util.List;
import java.util.Map;

public class LyfeAdapter extends BaseAdapter {

	Context context;
	List<Map<String,String>>caipulist;
	
	public LyfeAdapter(Context context, List<Map<String, String>> caipulist) {
		super();
		this.context = context;
		this.caipulist = caipulist;
	}

	@Override
	public int getCount() {
		return caipulist.size();
	}

	@Override
	public Object getItem(int position) {
		return caipulist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		if(convertView==null){
			ViewHondller viewHondller=new ViewHondller();
			convertView=LayoutInflater.from(context).inflate(R.layout.lyfe_item, null);
			viewHondller.item_img=(ImageView)convertView.findViewById(R.id.imageView);
			viewHondller.title=(TextView)convertView.findViewById(R.id.lyfe_item_tv1);
			viewHondller.content=(TextView)convertView.findViewById(R.id.lyfe_item_tv2);
			viewHondller.browe=(TextView)convertView.findViewById(R.id.lyfe_item_browetv);
			viewHondller.time=(TextView)convertView.findViewById(R.id.lyfe_item_time);
			convertView.setTag(viewHondller);
		}
		// Reused rows take their views from the holder. Every field is set again, so nothing from
		// the previous item stays visible.
		ViewHondller viewHondller=(ViewHondller)convertView.getTag();
		Map<String,String> map=caipulist.get(position);
		ImageLoader.getInstance().displayImage(map.get("pic"), viewHondller.item_img);
		viewHondller.title.setText(map.get("name"));
		viewHondller.content.setText(map.get("describe"));
		// The read count is shown after a fixed label, and add_time is shown exactly as the map
		// holds it.
		viewHondller.browe.setText("浏览 "+map.get("reads"));
		viewHondller.time.setText(map.get("add_time"));
		return convertView;
	}
	private class ViewHondller{
		ImageView item_img;
		TextView title,content,browe,time;
	}
}
