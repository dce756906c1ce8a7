/*
 * Binds a list of goods records, each a map of string fields, into RecyclerView rows showing an
 * image, a name and a price, and reports row taps by position to a listener the host sets. The
 * list passed to the constructor is read on every count and every bind. A caller therefore edits
 * that list and notifies the adapter rather than handing over a new one. Images load through the
 * shared Universal Image Loader instance.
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

import java.util.List;
import java.util.Map;

public class GoodsFenleiAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Each map is read for the keys pic, goods_name, price and price_name.
     */
    List<Map<String,String>> mlist;
    public GoodsFenleiAdapter(Context context, List<Map<String,String>> mlist){
        this.context=context;
        this.mlist=mlist;
    }
    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.activity_goodsfenglei_item,null);
        MyViewHolder myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder= (MyViewHolder) holder;
        Map<String,String > itemmap=mlist.get(position);
        ImageLoader.getInstance().displayImage(itemmap.get("pic"),myViewHolder.item_lay1_img);
        myViewHolder.item_lay1_title.setText(itemmap.get("goods_name"));
        String price;
        // The literal text "null" as a price is shown as a fixed 30.00, so that row reads ￥30.00.
        // Any other value is shown unchanged, so "12.5" becomes ￥12.5.
        if(itemmap.get("price").equals("null")){
            price="30.00";
        }else{
            price=itemmap.get("price");
        }
        myViewHolder.item_lay1_tv1.setText("￥"+price);
        // The unit name follows a slash, so a price_name of "kg" shows as "/kg" next to the price.
        myViewHolder.item_lay1_tv2.setText("/"+itemmap.get("price_name"));
        // A new listener is attached on every bind and replaces the one from the holder's previous
        // position, so a tap reports the position last bound.
        myViewHolder.item_lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClickItem(position);
                }
            }
        });
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView item_lay1_img;
        TextView item_lay1_title,item_lay1_tv1,item_lay1_tv2;
        LinearLayout item_lay1;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_lay1_img=(ImageView)itemView.findViewById(R.id.item_lay1_img);
            item_lay1_title=(TextView)itemView.findViewById(R.id.item_lay1_title);
            item_lay1_tv1=(TextView)itemView.findViewById(R.id.item_lay1_tv1);
            item_lay1_tv2=(TextView)itemView.findViewById(R.id.item_lay1_tv2);
            item_lay1=(LinearLayout) itemView.findViewById(R.id.item_lay1);
        }
    }

    /**
     * The click handler checks this field at tap time, so it can be set before or after binding,
     * and setting null stops tap reports.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    private Listener listener;
    public interface Listener{
        void onClickItem(int position);
    }
}
