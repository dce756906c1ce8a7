/*
 * Binds a list of recipe maps to cards showing image, name, description and a collected-state
 * color. Taps are reported as a position plus a type code through one ItemClickListener. Maps are
 * read by the keys "pic", "name", "describe" and "collect".
 */
package com.galvenex.happylife.anewproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.util.List;
import java.util.Map;

public class CookbookAdapter extends RecyclerView.Adapter {

	Context context;

	List<Map<String, String>> hotmenulist;

	public CookbookAdapter(List<Map<String, String>> hotlist, Context context) {
		this.hotmenulist = hotlist;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflated with a null parent, so the layout's root layout parameters are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_cookbook_menu_item, null);
		 MyViewHolder viewHolder = new MyViewHolder(view);
		 return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		MyViewHolder  viewHolder = (MyViewHolder) holder;
		Map<String, String> itemmap = hotmenulist.get(position);
		// The "pic" value is handed to the shared ImageLoader instance, which must be initialised
		// before binding.
		ImageLoader.getInstance().displayImage(itemmap.get("pic"),viewHolder.cookbook_menu_item_img);
		viewHolder.menu_item_title.setText(itemmap.get("name"));
		// Both the title and the name view show the same "name" value.
		viewHolder.menu_item_name.setText(itemmap.get("name"));
		viewHolder.menu_item_content.setText(itemmap.get("describe"));
		String collect = itemmap.get("collect");
		// "0" selects collcetcolor1, and any other value selects collcetcolor2. A null "collect"
		// changes nothing, so a recycled holder keeps the colors from its previous item.
		if (collect != null) {
			if (collect.equals("0")) {
				viewHolder.menu_item_collect_tv1.setTextColor(context.getResources().getColor(R.color.collcetcolor1));
				viewHolder.menu_item_collect_tv2.setTextColor(context.getResources().getColor(R.color.collcetcolor1));
			}else {
				viewHolder.menu_item_collect_tv1.setTextColor(context.getResources().getColor(R.color.collcetcolor2));
				viewHolder.menu_item_collect_tv2.setTextColor(context.getResources().getColor(R.color.collcetcolor2));
			}
		}

		// Type codes sent to the listener: 1 for share, 2 for collect and 0 for the whole card
		// (below). With no listener set, taps do nothing.
		viewHolder.menu_item_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(position, 1);
				}
			}
		});
		viewHolder.menu_item_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(position, 2);
				}
			}
		});

		viewHolder.menu_item_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(position, 0);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return hotmenulist.size();
	}

	private class MyViewHolder extends RecyclerView.ViewHolder {
		LinearLayout menu_item_collect;
		LinearLayout menu_item_share;

		ImageView cookbook_menu_item_img;
		TextView menu_item_title;
		TextView menu_item_name;
		TextView menu_item_content;
		IconfontNewTextView menu_item_collect_tv1;
		IconfontNewTextView menu_item_share_tv1;
		TextView menu_item_collect_tv2;
		TextView menu_item_share_tv2;

		LinearLayout menu_item_lay;

		public MyViewHolder(View itemView) {
			super(itemView);
			menu_item_collect = (LinearLayout) itemView.findViewById(R.id.menu_item_collect);
			menu_item_share = (LinearLayout) itemView.findViewById(R.id.menu_item_share);

			cookbook_menu_item_img = (ImageView) itemView.findViewById(R.id.cookbook_menu_item_img);
			menu_item_title = (TextView) itemView.findViewById(R.id.menu_item_title);
			menu_item_name = (TextView) itemView.findViewById(R.id.menu_item_name);
			menu_item_content = (TextView) itemView.findViewById(R.id.menu_item_content);
			menu_item_collect_tv1 = (IconfontNewTextView) itemView.findViewById(R.id.menu_item_collect_tv1);
			menu_item_share_tv1 = (IconfontNewTextView) itemView.findViewById(R.id.menu_item_share_tv1);
			menu_item_collect_tv2 = (TextView) itemView.findViewById(R.id.menu_item_collect_tv2);
			menu_item_share_tv2 = (TextView) itemView.findViewById(R.id.menu_item_share_tv2);

			menu_item_lay = (LinearLayout) itemView.findViewById(R.id.menu_item_lay);
		}
	}

	/**
	 * Public field, also set through setOnItemClickListener; it is read on every tap, so it can be
	 * swapped after binding.
	 */
	public ItemClickListener mListener;
	public interface ItemClickListener{
		void onItemClick(int position, int type);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		mListener = listener;
	}

}
