/*
 * Lists trace records in a ListView, each row showing a selected or unselected marker, a date and
 * a batch code taken from a string map. Rows are recycled through a holder kept in the row view's
 * tag. The marker state lives in each map's choese field, so a caller changes it by editing that
 * field and notifying the adapter. No click handling is attached here.
 */
package com.galvenex.happylife.anewproject.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.List;
import java.util.Map;

public class NewsTraceDialogAdapter extends BaseAdapter {
    Context context;
    List<Map<String,String>> mlist;

    public NewsTraceDialogAdapter(Context context, List<Map<String,String>> mlist){
        this.context=context;
        this.mlist=mlist;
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
        MyViewHolder viewHolder;
        // Inflation and view lookups run only for a fresh row. The holder is then read back from
        // the tag for both fresh and recycled rows.
        if(convertView==null){
            viewHolder=new MyViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.activity_newstracebackinfodialog_item,null);
            viewHolder.img= (ImageView) convertView.findViewById(R.id.item_lay_newstracedialog_img);
            viewHolder.time= (TextView) convertView.findViewById(R.id.item_lay_newstracedialog_timetv);
            viewHolder.pc= (TextView) convertView.findViewById(R.id.item_lay_newstracedialog_pctv);
            convertView.setTag(viewHolder);
        }
        viewHolder= (MyViewHolder) convertView.getTag();
        Map<String,String> itemmap=mlist.get(position);
        Bitmap bitmap;
        // Only the exact value "0" picks the choose image, and any other value, such as "1", shows
        // choose_x. Both drawables are cast to BitmapDrawable, so those resources must be bitmap
        // images.
        if(itemmap.get("choese").equals("0")){
            BitmapDrawable bitmapDrawable= (BitmapDrawable) context.getResources()
                    .getDrawable(R.mipmap.choose);
            bitmap=bitmapDrawable.getBitmap();
            viewHolder.img.setImageBitmap(bitmap);
        }else{
            BitmapDrawable bitmapDrawable= (BitmapDrawable) context.getResources()
                    .getDrawable(R.mipmap.choose_x);
            bitmap=bitmapDrawable.getBitmap();
            viewHolder.img.setImageBitmap(bitmap);
        }
        // add_time is formatted by TimeUtil.getStrYMD before display, and the batch code below
        // gets a fixed label prefix.
        viewHolder.time.setText(TimeUtil.getStrYMD(itemmap.get("add_time")));
        viewHolder.pc.setText("批次号："+itemmap.get("batch_code"));
        return convertView;
    }

    private class MyViewHolder{
        ImageView img;
        TextView time;
        TextView pc;

    }
}
