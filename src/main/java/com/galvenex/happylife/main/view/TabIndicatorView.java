/*
 * One bottom-tab cell: a centred column with a 64 px icon above its name, plus a coloured unread
 * badge pinned to the top right. The constructor builds the views and starts in the unselected
 * look. Callers then set the icon, name, unread count and selection through the setters.
 */
package com.galvenex.happylife.main.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 底部的tab: an icon over its name, with a count of unread items at the top right.
 */
public class TabIndicatorView extends RelativeLayout {
    private ImageView iconView;
    private TextView hintView, unreadView;

    public TabIndicatorView(Context context) {
        super(context);
        // Padding is in pixels, 8 above and below.
        setPadding(0, 8, 0, 8);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        // Icon size is 64 by 64 pixels.
        box.addView(iconView, 64, 64);
        hintView = new TextView(context);
        box.addView(hintView);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(box, params);
        unreadView = new TextView(context);
        unreadView.setTextColor(0xffffffff);
        unreadView.setBackgroundColor(0xffff3300);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        // The badge is added after the box, so it draws on top of the icon, and it starts visible
        // with no text until setTabUnread runs.
        addView(unreadView, params);
        // Called here so a new tab starts in the unselected colours and alpha.
        setTabSelected(false);
    }

    public void setTabHint(String hint) {
        hintView.setText(hint);
    }

    public void setTabIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * A count of 0 or less hides the badge with GONE; any positive count shows it with the number
     * as its text.
     */
    public void setTabUnread(int count) {
        unreadView.setText(String.valueOf(count));
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setTabSelected(boolean selected) {
        // Selected: orange name and a fully opaque icon; unselected: grey name and the icon at
        // half alpha.
        hintView.setTextColor(selected ? 0xffff6600 : 0xff999999);
        iconView.setAlpha(selected ? 1f : 0.5f);
    }
}
