/*
 * Lists an order's goods, each with a text box, and keeps what the user types for each row
 * position in a SparseArray, so the text survives view recycling. One TextWatcher per holder
 * writes each edit into that array, keyed by the holder's current adapter position. Binding a row
 * puts the saved text back into its box. getTalk lets callers read the saved text for a position
 * later.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;

import java.util.List;

public class UserOrderTalkAdapter extends RecyclerView.Adapter<UserOrderTalkAdapter.TalkViewHolder> {

    public class TalkViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCommodityName;
        private ImageView ivCommodityPhoto;
        private TextView tvPrice;
        private TextView tvSpecifications;
        private TextView tvNumber;
        private EditText etTalk;

        public TalkViewHolder(View view) {
            super(view);
            tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
            ivCommodityPhoto = (ImageView) view.findViewById(R.id.iv_commodity_photo);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvSpecifications = (TextView) view.findViewById(R.id.tv_specifications);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            etTalk = (EditText) view.findViewById(R.id.et_talk);
            // Attached once in the constructor, so a recycled holder never gets a second watcher.
            etTalk.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // getAdapterPosition returns NO_POSITION when the holder has no valid
                    // position, and edits made then are not saved.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // Keys are adapter positions, so each saved text belongs to a row position
                        // rather than to a goods object.
                        talks.put(pos, s.toString());
                    }
                }
            });
        }
    }

    private List<UserOrderDataBean.OrderData> lists;
    private Context context;
    /**
     * Maps row position to typed text; positions never edited have no entry.
     */
    private SparseArray<String> talks = new SparseArray<>();

    public UserOrderTalkAdapter(List<UserOrderDataBean.OrderData> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public TalkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_order_talk_item, parent, false);
        return new TalkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TalkViewHolder holder, int position) {
        if (lists.size() == 0) return;
        // Saved text goes back into the box first; a row with no entry gets an empty string.
        holder.etTalk.setText(talks.get(position, ""));
        holder.tvCommodityName.setText(lists.get(position).getTitle());
        holder.tvNumber.setText("x" + lists.get(position).getNum());
        holder.tvPrice.setText("￥" + lists.get(position).getPrice());
        // Measurement and unit joined directly, as in the other goods lists.
        holder.tvSpecifications.setText(lists.get(position).getMeasurement() + lists.get(position).getUnit());
        // Loads the image with no placeholder, so the photo view keeps its previous content until
        // the new image arrives.
        Picasso.with(context)
                .load("https://img.shop.example" + lists.get(position).getLitpic())
                .into(holder.ivCommodityPhoto);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    /**
     * Returns the text entered for the item at this position, or an empty string if none.
     */
    public String getTalk(int position) {
        // Reads the same array the watchers fill, so it also returns text for rows that have
        // scrolled off screen.
        return talks.get(position, "");
    }

}
