/*
 * Shows order entries as list rows with a picture, name, deductible price and description, reusing
 * row views through a holder stored in each view's tag.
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
import com.galvenex.happylife.bean.OrderDataBean;
import com.galvenex.happylife.view.RoundAngleImageView;

import java.util.List;

public class MyPayMoneyAdapter extends BaseAdapter {
    Context context;
    List<OrderDataBean> mlist;

    public MyPayMoneyAdapter(Context context, List<OrderDataBean> mlist) {
        this.context=context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its four child views looked up only when the list offers no
        // recycled view; a recycled view already carries its MyPayHondler in its tag.
        if (convertView==null){
            MyPayHondler hondler=new MyPayHondler();
            convertView= LayoutInflater.from(context).inflate(R.layout.paymoney_item,null);
            hondler.item_img= (RoundAngleImageView) convertView.findViewById(R.id.item_img);
            hondler.item_title= (TextView) convertView.findViewById(R.id.item_title);
            hondler.item_money= (TextView) convertView.findViewById(R.id.item_money);
            hondler.item_scrible= (TextView) convertView.findViewById(R.id.item_scrible);
            convertView.setTag(hondler);
        }
        // Every call, for a new or a recycled row, rewrites all four fields from the OrderDataBean
        // at this position.
        MyPayHondler hondler= (MyPayHondler) convertView.getTag();
        OrderDataBean bean=mlist.get(position);
        ImageLoader.getInstance().displayImage(bean.getPicimg(),hondler.item_img);
        hondler.item_title.setText(bean.getName());
        hondler.item_money.setText(bean.getDeductible_price());
        hondler.item_scrible.setText(bean.getContents());

        return convertView;
    }
    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    private  class  MyPayHondler {
        RoundAngleImageView item_img;
        TextView item_title;
        TextView item_money;
        TextView item_scrible;

    }
}
