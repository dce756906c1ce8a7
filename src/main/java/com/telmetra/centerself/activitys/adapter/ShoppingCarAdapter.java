/*
 * Shows each cart entry as a row with a check mark, photo, title, price, spec and quantity
 * controls, and lets the user toggle selection and raise or lower the quantity in place. Binding
 * and every click write into the ShoppingData objects of the list passed in, so the caller sees
 * the same changes. After each bind and each click, countChoose sums the chosen rows and hands the
 * pair (chosen row count, chosen total price) to the AdapterListener, which initView calls without
 * a null check and so must be set before the first bind. Clicks update the row's views directly
 * rather than asking the RecyclerView to rebind.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.ShoppingCarDataBean;

import java.util.List;

/**
 * 我的购物车
 */

public class ShoppingCarAdapter extends RecyclerView.Adapter<ShoppingCarAdapter.ViewHolder> {


    /**
     * Cart rows held by reference, so selection and quantity changes made here are visible to
     * whoever owns the list.
     */
    private List<ShoppingCarDataBean.ShoppingData> list;
    private Context context;
    /**
     * Receives the chosen count and total after binds and clicks; null until setAdapterListener is
     * called.
     */
    private AdapterListener adapterListener;

    public ShoppingCarAdapter(List<ShoppingCarDataBean.ShoppingData> list, Context context) {
        this.list = list;
        this.context = context;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_car, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only a non-empty list draws and wires the row; otherwise a (0, 0) summary is reported so
        // the totals read as empty.
        if (list.size() != 0) {
            initView(holder, position);
            initClick(holder, position);
        } else {
            if (adapterListener != null) {
                adapterListener.countChoose(new double[]{0, 0});
            }
        }

    }

    /**
     * Fills one row from its list entry: deleted entries hide the quantity views, the old price
     * stays invisible, and the last call re-reports the cart totals on every bind.
     */
    private void initView(ViewHolder holder, final int position) {
        if (list.get(position).isChoose()) {  //是否选中
            holder.ivChoose.setImageResource(R.mipmap.gou_yixuan);
        } else {
            holder.ivChoose.setImageResource(R.mipmap.gou_weixuan);
        }

        // A delete flag hides both quantity labels and the plus and minus buttons.
        if (list.get(position).isDelete()) {
            holder.tvEndNumber.setVisibility(View.GONE);
            holder.tvNumber.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.GONE);
            holder.tvDec.setVisibility(View.GONE);
        } else {
            holder.tvEndNumber.setVisibility(View.VISIBLE);
            holder.tvNumber.setVisibility(View.VISIBLE);
            holder.tvAdd.setVisibility(View.VISIBLE);
            holder.tvDec.setVisibility(View.VISIBLE);
        }


        Picasso.with(context).load(list.get(position).getLitpic()).placeholder(R.mipmap.moren).into(holder.ivPhoto);  //图片


        holder.tvName.setText(list.get(position).getTitle());  //名字


        holder.tvNewPrice.setText("￥" + list.get(position).getPrice());  //新价格


        holder.tvOldPrice.setText("￥" + list.get(position).getPrice());  //原价格

        // Both price labels show the same getPrice value; the old-price label is INVISIBLE rather
        // than GONE, so it still takes layout space.
        holder.tvOldPrice.setVisibility(View.INVISIBLE);  //原价格隐藏

        // Measurement and unit are joined with no separator, e.g. 35.5 and "kg" give "35.5kg".
        holder.tvSpecifications.setText(list.get(position).getMeasurement() + list.get(position).getUnit());   //规格      质量    单位  例：35.5kg

        // The same count appears twice: bare here and prefixed on the next line, e.g. 3 gives "3"
        // and "x3".
        holder.tvEndNumber.setText(list.get(position).getNum() + "");  //数量

        holder.tvNumber.setText("x" + list.get(position).getNum()); //数量


        holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //给原价格的划线

        // Recomputed over the whole list on each bind, so scrolling re-sends the totals again and
        // again.
        adapterListener.countChoose(countChoose());  //计算选中的数量和选中商品总价

    }


    /**
     * Each of the three views gets its own listener instance built by setMyClick for this holder
     * and position; onClick tells them apart by view id.
     */
    private void initClick(ViewHolder holder, final int position) {

        holder.ivChoose.setOnClickListener(setMyClick(holder, position));  //选中

        holder.tvAdd.setOnClickListener(setMyClick(holder, position));

        holder.tvDec.setOnClickListener(setMyClick(holder, position));

    }


    /**
     * position is captured when the row is bound, so the listener edits that list entry until the
     * row is rebound.
     */
    private View.OnClickListener setMyClick(final ViewHolder holder, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Adding one also forces the row to selected, e.g. num 2 unchosen becomes num 3
                // chosen.
                if (id == R.id.tv_add) {  //加
                    list.get(position).setNum(list.get(position).getNum() + 1);  //给数据添加一件
                    holder.tvEndNumber.setText("" + list.get(position).getNum());
                    // Copies the count label just written rather than reading the entry again.
                    holder.tvNumber.setText("x" + holder.tvEndNumber.getText().toString());
                    holder.ivChoose.setImageResource(R.mipmap.gou_yixuan);
                    list.get(position).setChoose(true);  //选中
                } else if (id == R.id.tv_dec) {  //减
                    // The count never goes below zero; minus on 0 leaves it at 0.
                    if (list.get(position).getNum() != 0) {
                        list.get(position).setNum(list.get(position).getNum() - 1);  //给数据减一件
                        holder.tvEndNumber.setText("" + list.get(position).getNum());
                        holder.tvNumber.setText("x" + holder.tvEndNumber.getText().toString());
                    }


                    // Reaching zero (e.g. 1, then minus) deselects the row, so an empty quantity
                    // is not counted in the totals.
                    if (list.get(position).getNum() == 0) {
                        list.get(position).setChoose(false);  //取消选中
                        holder.ivChoose.setImageResource(R.mipmap.gou_weixuan);
                    }

                } else if (id == R.id.iv_choose) {  //选中

                    // Toggles selection; selecting an entry whose count is 0 bumps it to 1, so a
                    // selected row contributes at least one unit.
                    list.get(position).setChoose(!list.get(position).isChoose());
                    if (list.get(position).isChoose()) {
                        holder.ivChoose.setImageResource(R.mipmap.gou_yixuan);
                        if (list.get(position).getNum() == 0) {
                            list.get(position).setNum(1);
                            holder.tvEndNumber.setText("" + list.get(position).getNum());
                            holder.tvNumber.setText("x" + list.get(position).getNum());
                        }
                    } else {
                        holder.ivChoose.setImageResource(R.mipmap.gou_weixuan);
                    }
                }
                // Totals are re-sent after any of the three clicks, even a minus on 0 that changed
                // nothing.
                if (adapterListener != null) {
                    adapterListener.countChoose(countChoose());  //计算选中的数量和选中商品总价
                }

            }
        };
    }


    /**
     * Caches the row's child views, looked up once from item_shopping_car.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivChoose;
        private RoundedImageView ivPhoto;
        private TextView tvName;
        private TextView tvSpecifications;
        private TextView tvNewPrice;
        private TextView tvOldPrice;
        private TextView tvNumber;
        private TextView tvEndNumber;
        private TextView tvDec;
        private TextView tvAdd;


        public ViewHolder(View view) {
            super(view);
            ivChoose = (ImageView) view.findViewById(R.id.iv_choose);
            ivPhoto = (RoundedImageView) view.findViewById(R.id.iv_photo);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvSpecifications = (TextView) view.findViewById(R.id.tv_specifications);
            tvNewPrice = (TextView) view.findViewById(R.id.tv_new_price);
            tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            tvEndNumber = (TextView) view.findViewById(R.id.tv_end_number);
            tvDec = (TextView) view.findViewById(R.id.tv_dec);
            tvAdd = (TextView) view.findViewById(R.id.tv_add);
        }
    }


    /**
     * Returns {number of chosen rows, sum of price × num over chosen rows}; e.g. chosen rows at
     * 12.5×2 and 3×1 give {2, 28.0}. The count is of rows, not units, and unchosen rows add
     * nothing.
     */
    private double[] countChoose() {  //计算选中的数量和选中商品总价
        double[] nums = new double[2];
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChoose()) {
                nums[0] = nums[0] + 1;  //计算选中数
                nums[1] = nums[1] + list.get(i).getPrice() * list.get(i).getNum();  //计算选中的商品总价
            }
        }
        return nums;
    }


    /**
     * Callback for cart totals; nums[0] is the chosen row count and nums[1] the chosen total
     * price, both as doubles.
     */
    public interface AdapterListener {
        void countChoose(double[] nums);
    }

    public void setAdapterListener(AdapterListener adapterListener) {  //设置监听
        this.adapterListener = adapterListener;
    }

}
