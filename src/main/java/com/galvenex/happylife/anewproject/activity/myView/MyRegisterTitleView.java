/*
 * Two-step header drawn in code. init adds two equal-width labels and marks step 1. next and last
 * only change which label is orange, and only next notifies the optional listener.
 */
package com.galvenex.happylife.anewproject.activity.myView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Step header of the registration page: "1 验证手机号" then "2 设置密码", the current step in
 * orange. next() moves to step 2 and calls Listener.ok(); last() goes back to step 1.
 */
public class MyRegisterTitleView extends LinearLayout {
    private TextView tvPhone;
    private TextView tvPassword;
    private Listener listener;

    public MyRegisterTitleView(Context context) {
        super(context);
        init(context);
    }

    public MyRegisterTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        tvPhone = addStep(context, "1 验证手机号");
        tvPassword = addStep(context, "2 设置密码");
        // The header starts on step 1.
        last();
    }

    private TextView addStep(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 20, 0, 20);
        // Width 0 with weight 1 splits the row into two equal halves.
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    /**
     * The labels are recoloured before ok() is called, so the listener already sees step 2.
     */
    public void next() {
        tvPhone.setTextColor(Color.parseColor("#999999"));
        tvPassword.setTextColor(Color.parseColor("#F15E0E"));
        // The listener is optional; with none set, only the colours change.
        if (listener != null) {
            listener.ok();
        }
    }

    /**
     * last() only changes colours; the listener is not called.
     */
    public void last() {
        tvPhone.setTextColor(Color.parseColor("#F15E0E"));
        tvPassword.setTextColor(Color.parseColor("#999999"));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void ok();
    }
}
