/*
 * Shows rated items as rows with a wide rounded image, a title, a star bar and a score label, from
 * string maps. The constructor takes the window width, which getView uses to set each image's
 * height when it first inflates a row. Binding loads "pic" through ImageLoader, shows "name", and
 * turns the integer "score" (capped at 10) into half as many stars.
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
import com.galvenex.happylife.view.RatingBar;
import com.galvenex.happylife.view.RoundAngleImageView;

import java.util.List;
import java.util.Map;

public class GfcpItemAdapter extends BaseAdapter {
	Context context;
	List<Map<String, String>> mlist;
	/**
	 * Window width in pixels from the caller. It is used only to size each row's image.
	 */
	int windowwidth;

	public GfcpItemAdapter(Context context, List<Map<String, String>> mlist, int windowwidth) {
		super();
		this.context = context;
		this.mlist = mlist;
		this.windowwidth = windowwidth;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHondller viewHondller = new ViewHondller();
			convertView = LayoutInflater.from(context).inflate(R.layout.gfcp_list_item, null);
			viewHondller.imgView = (RoundAngleImageView) convertView.findViewById(R.id.gfcp_item_img);
			ViewGroup.LayoutParams params = viewHondller.imgView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// The division is done first: a width of 1080 gives 1080 / 7 = 154, and 4 × 154 = 616,
			// so the image is about four sevenths as tall as the window is wide.
			params.height = 4 * (windowwidth / 7);
			viewHondller.imgView.setLayoutParams(params);
			viewHondller.title = (TextView) convertView.findViewById(R.id.gfcp_item_tv);
			viewHondller.ratingBar = (RatingBar) convertView.findViewById(R.id.gfcp_item_rating);
			viewHondller.stars = (TextView) convertView.findViewById(R.id.gfcp_item_star);
			convertView.setTag(viewHondller);
		}
		ViewHondller viewHondller = (ViewHondller) convertView.getTag();
		Map<String, String> map = mlist.get(position);
		ImageLoader.getInstance().displayImage(map.get("pic"), viewHondller.imgView);
		viewHondller.title.setText(map.get("name"));
		// The rating bar is made unclickable on every bind, so it only displays a value.
		viewHondller.ratingBar.setClickable(false);
		// The "score" value must parse as an integer. A score above 10 is capped at 10 before it
		// is used for both the stars and the label.
		int starint = Integer.parseInt(map.get("score"));
		if (starint > 10)
			starint = 10;
		// starint * 10 / 2 is integer arithmetic and stays exact (it equals starint * 5), so
		// multiplying by .1 gives half the score: 7 gives 35, which becomes 3.5 stars.
		float starfloat = (float) (starint * 10 / 2 * .1);

		viewHondller.ratingBar.setStar(starfloat);
		// The label shows the capped score, so 7 reads "(7分)".
		viewHondller.stars.setText("(" + starint + "分" + ")");

		return convertView;
	}

	private class ViewHondller {
		RoundAngleImageView imgView;

		TextView title, stars;

		RatingBar ratingBar;
	}

}
