/*
 * Shows order goods in a ListView using item_my_order rows, with a selected or unselected look
 * taken from each bean's ispress flag. Each row shows the picture, name, contents, price,
 * deductible price and count. The views of each row are cached in a ViewHolder kept in the view's
 * tag, so recycled views skip findViewById.
 */
package com.galvenex.happylife.adapter.card;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.OrderDataBean;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    private List<OrderDataBean> list;
    private Context context;

    public MyOrderAdapter(List<OrderDataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null:list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new view is inflated and its child views looked up. A recycled view already
        // carries its holder in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_order, null);
            holder = new ViewHolder();
            holder.item_lay = (LinearLayout) view.findViewById(R.id.item_my_order_lay);
            holder.ivChoose = (ImageView) view.findViewById(R.id.iv_choose);
            holder.rivPhoto = (RoundedImageView) view.findViewById(R.id.riv_photo);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvMinTitle = (TextView) view.findViewById(R.id.tv_min_title);
            holder.tvData = (TextView) view.findViewById(R.id.tv_data);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            holder.tvNum = (TextView) view.findViewById(R.id.tv_num);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        OrderDataBean bean = list.get(position);
        // Only the exact string "true" counts as selected, and ispress must not be null. Both
        // branches set the background and the icon, so a recycled row never keeps the previous
        // item's selected state.
        if(bean.getIspress().equals("true")){

            holder.item_lay.setBackgroundColor(context.getResources().getColor(R.color.password_num));

            // The choose_x drawable must be a bitmap resource for this cast, and the same goes for
            // choose in the other branch.
            BitmapDrawable bm = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.choose_x);
            holder.ivChoose.setImageBitmap(bm.getBitmap());
        }else {

            holder.item_lay.setBackgroundColor(context.getResources().getColor(R.color.white));

            BitmapDrawable bm = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.choose);
            holder.ivChoose.setImageBitmap(bm.getBitmap());
        }

        holder.tvName.setText(bean.getName());
        ImageLoader.getInstance().displayImage(bean.getPicimg(), holder.rivPhoto);
        holder.tvMinTitle.setText(bean.getContents());
        // Both prices get a "￥" prefix, so a price of "9.9" shows as "商品价格：￥9.9".
        holder.tvData.setText("商品价格：￥"+bean.getPrice());
        holder.tvPrice.setText("抵扣价：￥"+bean.getDeductible_price());
        // A count of 3 shows as "x3".
        holder.tvNum.setText("x"+bean.getCount());
        return view;
    }

    /**
     * Holds the child views of one item_my_order row, filled once when the row is inflated.
     */
    public class ViewHolder{

        LinearLayout item_lay;
        private RoundedImageView rivPhoto;
        private TextView tvName;
        private TextView tvMinTitle;
        private TextView tvData;
        private TextView tvPrice;
        private TextView tvNum;
        private ImageView ivChoose;
    }
}
