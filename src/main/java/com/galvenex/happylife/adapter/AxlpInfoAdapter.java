/*
 * Feeds a RecyclerView with goods rows built from string maps. onCreateViewHolder inflates
 * axlp_info_item, and the holder looks up the row views once. onBindViewHolder fills in the image
 * from "pic" through ImageLoader, "goods_name" and "goods_describe". Row clicks go to the listener
 * registered with setOnItemClickListener, which receives the row position.
 */
package com.galvenex.happylife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.view.RoundAngleImageView;

import java.util.List;
import java.util.Map;

public class AxlpInfoAdapter extends RecyclerView.Adapter<AxlpInfoAdapter.MyViewHolder> {
	private Context mContext;
	private List<Map<String, String>> mDatas;
	public ItemClickListener mListener;
	private LayoutInflater inflater;

	public AxlpInfoAdapter(Context mContext,
			List<Map<String, String>> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
		inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		Map<String, String> itemmap = mDatas.get(position);

		ImageLoader.getInstance().displayImage(itemmap.get("pic"), holder.img);
		holder.title.setText(itemmap.get("goods_name"));
		holder.content.setText(itemmap.get("goods_describe"));
		// The distance text is set to a fixed string and then hidden, so no row shows a distance.
		holder.distance.setText("最近店铺 100m");
		//无位置信息
		holder.distance.setVisibility(View.GONE);
		// A click handler is attached only if a listener exists when the row is bound. A listener
		// set later reaches only rows bound after that point.
		if(mListener!=null){
			holder.axlp_info_item_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the position captured when this row was bound.
					mListener.onItemClick(position);
				}
			});
		}
	}

	@Override
	public AxlpInfoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent but not attached to it, so the RecyclerView's layout params
		// apply and the RecyclerView adds the view itself.
		View view = inflater.inflate(R.layout.axlp_info_item, parent,
				false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	//定义接口
	public interface ItemClickListener{
		void onItemClick(int position);
	}
	//创建设置点击事件的监听器方法
	public void setOnItemClickListener(ItemClickListener listener){
		mListener = listener;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout axlp_info_item_lay;
		RoundAngleImageView img;
		TextView title, content;
		TextView distance;

		public MyViewHolder(View view) {
			super(view);
			axlp_info_item_lay = (RelativeLayout) view.findViewById(R.id.axlp_info_item_lay);
			img = (RoundAngleImageView) view.findViewById(R.id.axlp_item_img);
			title = (TextView) view.findViewById(R.id.axlp_item_tv1);
			content = (TextView) view.findViewById(R.id.axlp_item_tv2);
			distance = (TextView) view.findViewById(R.id.axlp_item_tv3);
		}
	}

}
