/*
 * Lists trace-back records, each row showing a base name, record time, feeding range, two captions
 * and a bitmap, and opens JidiActivity when any row is tapped. getView reuses rows through a
 * Myhandler cached in the view tag and refills every field from the TraceBackToItem at the
 * position. The items are shown exactly as given, and the adapter reads the caller's list without
 * copying it.
 */
package com.galvenex.happylife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.traceBackTo.JidiActivity;
import com.galvenex.happylife.bean.TraceBackToItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TraceBackToAdapter extends BaseAdapter {
    ArrayList<TraceBackToItem> mlist;
    Context context;

    public TraceBackToAdapter(Context context,ArrayList<TraceBackToItem> mlist){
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
        // The handler caches the row's text views, the three buttons and the round image, so
        // findViewById runs only when a new row is inflated.
        if (convertView==null){
            Myhandler myhandler=new Myhandler();
            convertView= LayoutInflater.from(context).inflate(R.layout.tracebackto_item,null);
            myhandler.basename = (TextView) convertView.findViewById(R.id.basename);
            myhandler.record_time= (TextView) convertView.findViewById(R.id.record_time);
            myhandler.feeding_range= (TextView) convertView.findViewById(R.id.feeding_range);
            myhandler.trace_item_img_t1= (TextView) convertView.findViewById(R.id.trace_item_img_t1);
            myhandler.trace_item_img_t2= (TextView) convertView.findViewById(R.id.trace_item_img_t2);
            myhandler.chicken_btn= (Button) convertView.findViewById(R.id.chicken_btn);
            myhandler.duck_btn= (Button) convertView.findViewById(R.id.duck_btn);
            myhandler.dog_btn= (Button) convertView.findViewById(R.id.dog_btn);
            myhandler.trace_item_img= (CircleImageView) convertView.findViewById(R.id.trace_item_img);
            convertView.setTag(myhandler);
        }
        Myhandler myhandler= (Myhandler) convertView.getTag();
        TraceBackToItem item=mlist.get(position);
        myhandler.basename.setText(item.getBasename());
        myhandler.record_time.setText(item.getRecord_time());
        myhandler.feeding_range.setText(item.getFeeding_range());
        myhandler.trace_item_img_t1.setText(item.getTrace_item_img_t1());
        myhandler.trace_item_img_t2.setText(item.getTrace_item_img_t2());
        // The image is the item's own bitmap, set synchronously with no URL loading; a null bitmap
        // leaves the view empty.
        myhandler.trace_item_img.setImageBitmap(item.getBitmap());
        // A fresh listener replaces the old one on every bind. It ignores the position and starts
        // JidiActivity with no extras, so every row opens the same screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, JidiActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    private class Myhandler{
        TextView basename;
        TextView record_time;
        TextView feeding_range;
        TextView trace_item_img_t1;
        TextView trace_item_img_t2;
        Button chicken_btn;
        Button duck_btn;
        Button dog_btn;
        CircleImageView trace_item_img;
    }
}
