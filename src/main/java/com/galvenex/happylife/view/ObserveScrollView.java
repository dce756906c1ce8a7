package com.galvenex.happylife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to its ScrollListener.
 */
public class ObserveScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public ObserveScrollView(Context context) {
        super(context);
    }

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.scrollOritention(l, t, oldl, oldt);
        }
    }

    /**
     * l and t are the new scroll x and y, oldl and oldt the previous ones.
     */
    public interface ScrollListener {
        void scrollOritention(int l, int t, int oldl, int oldt);
    }
}
