/*
 * Shows a list of rows, each with a rounded image, a title and a subtitle, built from a list of
 * string maps. getView inflates the row layout only when no recycled view is passed in, and keeps
 * the three views in a holder stored as the view's tag. It then binds the map keys "pic" (loaded
 * through ImageLoader), "name" and "small_title".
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
import com.galvenex.happylife.view.RoundAngleImageView;

import java.util.List;
import java.util.Map;

public class AxlpAdapter extends BaseAdapter {
	Context context;
	List<Map<String,String>> mlist;
	public AxlpAdapter(Context context, List<Map<String,String>> mlist) {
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
		// Row ids are just positions, so they change when items are added to or removed from the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if(convertView==null){
			ViewHondller viewHondller=new ViewHondller();
			convertView=LayoutInflater.from(context).inflate(R.layout.axlp_list_item, null);
			viewHondller.imageView=(RoundAngleImageView)convertView.findViewById(R.id.axlp_item_imgview);
			viewHondller.title=(TextView)convertView.findViewById(R.id.axlp_item_title);
			viewHondller.content=(TextView)convertView.findViewById(R.id.axlp_item_content);
			convertView.setTag(viewHondller);
		}
		// A recycled row already carries the holder from its first inflation, so the view lookups
		// run once per view. Every field is set again for the new position.
		final ViewHondller viewHonddler=(ViewHondller)convertView.getTag();
		Map<String, String> map=mlist.get(position);
		ImageLoader.getInstance().displayImage(map.get("pic"), viewHonddler.imageView);
		viewHonddler.title.setText(map.get("name"));
		viewHonddler.content.setText(map.get("small_title"));
		return convertView;
	}
	private class ViewHondller{
		RoundAngleImageView imageView;

		TextView title,content;

	}
}
