/*
 * A row of four equal columns, each an image above a title, built in code. bindData fills the
 * columns in order from a list of goods. Each column carries its index as a tag, so one onClick
 * can send a tap to the matching callback of OnCheapItemClickListener.
 */
package com.galvenex.happylife.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvenex.happylife.bean.network.SafetyShopActivityBean;
import com.galvenex.happylife.utils.DisplayUtils;

import java.util.List;

/**
 * 安全超品: four goods side by side, each a picture over its title.
 */
public class SafetyShopCheapView extends LinearLayout implements View.OnClickListener {
    /**
     * Both arrays hold exactly four cells, filled by the constructor, and their indices match the
     * columns' tags.
     */
    private ImageView[] images = new ImageView[4];
    private TextView[] titles = new TextView[4];
    private OnCheapItemClickListener listener;

    public SafetyShopCheapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 4; i++) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            // The tag is the column index, 0 to 3, that onClick reads back.
            item.setTag(i);
            item.setOnClickListener(this);
            images[i] = new ImageView(context);
            // The picture fills the column's width; its height comes from
            // DisplayUtils.dip2px(context, 80).
            item.addView(images[i], LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 80));
            titles[i] = new TextView(context);
            item.addView(titles[i]);
            // Width 0 with weight 1 gives each of the four columns a quarter of the row.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void bindData(List<SafetyShopActivityBean.Data1> goods) {
        // Only the first min(4, size) goods are used. With 2 goods, columns 0 and 1 are updated
        // and columns 2 and 3 keep what they showed before; goods past the fourth are ignored.
        for (int i = 0; i < 4 && i < goods.size(); i++) {
            DisplayUtils.loadImage(getContext(), images[i], goods.get(i).litpic);
            titles[i].setText(goods.get(i).title);
        }
    }

    /**
     * An overload taking the item listener type; View's own click listener is not changed by this.
     */
    public void setOnClickListener(OnCheapItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set do nothing.
        if (listener == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case 0:
                listener.onItemOneClick();
                break;
            case 1:
                listener.onItemTwoClick();
                break;
            case 2:
                listener.onItemThreeClick();
                break;
            case 3:
                listener.onItemFourClick();
                break;
        }
    }

    public interface OnCheapItemClickListener {
        void onItemOneClick();

        void onItemTwoClick();

        void onItemThreeClick();

        void onItemFourClick();
    }
}
