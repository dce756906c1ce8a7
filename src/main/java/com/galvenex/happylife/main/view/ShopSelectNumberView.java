/*
 * A quantity picker of three text views: minus, the current number and plus. number always stays
 * between 1 and maxNumber. Taps and setMaxNumber update the middle text and tell the listener
 * whenever number really changes.
 */
package com.galvenex.happylife.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 购买数量: minus, the number (from 1 up to the max) and plus.
 */
public class ShopSelectNumberView extends LinearLayout implements View.OnClickListener {
    private TextView minusView, numberView, plusView;
    /**
     * Starts at 1, matching the text the constructor gives numberView.
     */
    private int number = 1;
    /**
     * No upper limit until setMaxNumber is called.
     */
    private int maxNumber = Integer.MAX_VALUE;
    private OnNumberChangeListener listener;

    public ShopSelectNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minusView = addItem(" - ");
        numberView = addItem("1");
        plusView = addItem(" + ");
    }

    private TextView addItem(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setPadding(24, 12, 24, 12);
        item.setOnClickListener(this);
        addView(item);
        return item;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Only the minus and plus views are switched; a disabled view gets no clicks, so number cannot
     * change.
     */
    public void setEnable(boolean enable) {
        minusView.setEnabled(enable);
        plusView.setEnabled(enable);
    }

    /**
     * number is lowered only when it is above both the new max and 1. For example, 5 with max 3
     * becomes 3, and 5 with max 0 becomes 1 because of Math.max, and the listener is told; with
     * number already 1 nothing changes.
     */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        if (number > maxNumber && number > 1) {
            number = Math.max(1, maxNumber);
            numberView.setText(String.valueOf(number));
            if (listener != null) {
                listener.onNumberChanged(number);
            }
        }
    }

    public void setOnNumClickListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Minus stops at 1 and plus stops at maxNumber; any other tap (on the number itself, or at
        // a limit) returns before the text or listener are touched.
        if (v == minusView && number > 1) {
            number--;
        } else if (v == plusView && number < maxNumber) {
            number++;
        } else {
            return;
        }
        numberView.setText(String.valueOf(number));
        if (listener != null) {
            listener.onNumberChanged(number);
        }
    }

    public interface OnNumberChangeListener {
        void onNumberChanged(int currentNumber);
    }
}
