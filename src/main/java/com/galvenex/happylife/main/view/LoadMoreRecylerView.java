/*
 * A RecyclerView that calls its OnLoadMoreListener whenever a downward scroll leaves the adapter's
 * last item visible. It needs a LinearLayoutManager and an adapter to be set before scrolling.
 */
package com.galvenex.happylife.main.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 加载更多: asks its listener for more once a scroll down shows the last item.
 */
public class LoadMoreRecylerView extends RecyclerView {
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The cast assumes a LinearLayoutManager; any other layout manager fails here.
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // dy > 0 limits this to downward scrolls. With 20 items, the call fires once
        // findLastVisibleItemPosition returns 19, and again on every further scroll event while it
        // stays 19.
        if (dy > 0 && onLoadMoreListener != null
                && manager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
