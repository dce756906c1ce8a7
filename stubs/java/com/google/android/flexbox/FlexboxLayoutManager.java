// Stand-in for Flexbox 1.0.0 (com.google.android:flexbox, support-library build), not served by any registry:
// a RecyclerView layout manager that lays its items left to right in rows that wrap.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Neither scrolling method is overridden, so the list never scrolls and every item is laid out at
 * once. The library's manager scrolls and recycles rows that leave the screen.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    /** JustifyContent values: FLEX_START 0, FLEX_END 1, CENTER 2. */
    private int justifyContent;

    public FlexboxLayoutManager(Context context) {
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int rowStart = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = itemWidth(view);
            if (rowWidth > 0 && left + rowWidth + width > right) {
                layoutRow(rowStart, i, left + (right - left - rowWidth) * shareOfFreeSpace() / 2, top);
                top += rowHeight;
                rowStart = i;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += width;
            rowHeight = Math.max(rowHeight, itemHeight(view));
        }
        layoutRow(rowStart, count, left + (right - left - rowWidth) * shareOfFreeSpace() / 2, top);
    }

    /** Halves of a row's free space that go before its items. */
    private int shareOfFreeSpace() {
        // SPACE_BETWEEN (3) and SPACE_AROUND (4) fall back to flex-start here, where the library
        // spreads the free space among the items.
        return justifyContent == 1 ? 2 : justifyContent == 2 ? 1 : 0;
    }

    private void layoutRow(int from, int to, int x, int top) {
        for (int i = from; i < to; i++) {
            View view = getChildAt(i);
            int width = itemWidth(view);
            layoutDecoratedWithMargins(view, x, top, x + width, top + itemHeight(view));
            x += width;
        }
    }

    private int itemWidth(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int itemHeight(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }
}
