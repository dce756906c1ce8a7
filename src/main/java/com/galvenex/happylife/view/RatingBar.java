/*
 * Builds five ImageViews in a horizontal row. Each shows the empty star as its background, with a
 * ClipDrawable of the full star on top. setStar then sets how much of each clip is shown.
 */
package com.galvenex.happylife.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of five stars. setStar fills them from the left, also in parts: 3.5 shows three full
 * stars and a half one.
 */
public class RatingBar extends LinearLayout {

    /**
     * The array length fixes the star count: init creates one view per slot and setStar walks the
     * same indices.
     */
    private ImageView[] stars = new ImageView[5];

    public RatingBar(Context context) {
        super(context);
        init(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < stars.length; i++) {
            stars[i] = new ImageView(context);
            stars[i].setBackgroundResource(android.R.drawable.star_off);
            // Clipping from the left means a part-level shows only the left part of the full star
            // over the empty one.
            stars[i].setImageDrawable(new ClipDrawable(getResources().getDrawable(android.R.drawable.star_on),
                    Gravity.LEFT, ClipDrawable.HORIZONTAL));
            addView(stars[i]);
        }
        setStar(0);
    }

    public void setStar(float star) {
        for (int i = 0; i < stars.length; i++) {
            // Each star takes the part of the rating above its index, clamped to 0..1 and scaled
            // to the 0..10000 drawable level: for 3.5, star 3 gets 0.5, which becomes 5000, and
            // star 4 gets 0.
            float part = Math.max(0, Math.min(1, star - i));
            stars[i].getDrawable().setLevel((int) (part * 10000));
        }
    }
}
