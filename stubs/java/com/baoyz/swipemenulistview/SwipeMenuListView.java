// Stand-in for SwipeMenuListView 1.3.0 (com.baoyz.swipemenulistview:library), not served by any registry:
// a ListView whose rows carry a menu built by the SwipeMenuCreator. Swiping a row to the left shows its menu
// buttons at the row's right end, swiping right or touching another row hides them, and a click on a button
// calls onMenuItemClick(position, menu, index) (the menu closes unless that returns true).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private MenuRow openRow;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Hides the open row's menu at once. The library instead slides it shut with an animation.
     */
    public void smoothCloseMenu() {
        if (openRow != null) {
            openRow.menu.setVisibility(GONE);
            openRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (isSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (swiping) {
            return true;
        } else if (isSwipe(ev)) {
            swiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // The menu opens or closes in one step as soon as a horizontal move passes the touch
            // slop. In the library it follows the finger and settles when the finger is lifted.
            swipe(downPosition, ev.getX() < downX);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downPosition = pointToPosition((int) downX, (int) downY);
        swiping = false;
        if (openRow != null && openRow != rowAt(downPosition)) {
            smoothCloseMenu();
        }
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && downPosition != INVALID_POSITION
                && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private MenuRow rowAt(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row instanceof MenuRow ? (MenuRow) row : null;
    }

    private void swipe(int position, boolean open) {
        MenuRow row = rowAt(position);
        if (row == null) {
            return;
        }
        if (swipeListener != null) {
            // The library reports onSwipeStart when the drag begins and onSwipeEnd when it ends.
            // Here both are called back to back in the same move event.
            swipeListener.onSwipeStart(position);
        }
        smoothCloseMenu();
        if (open && row.menu.getChildCount() > 0) {
            row.menu.setVisibility(VISIBLE);
            openRow = row;
        }
        if (swipeListener != null) {
            swipeListener.onSwipeEnd(position);
        }
    }

    /** A list row: the adapter's view, then the menu buttons (hidden until swiped). */
    private static class MenuRow extends LinearLayout {
        final LinearLayout menu;
        int position;

        MenuRow(Context context) {
            super(context);
            menu = new LinearLayout(context);
            menu.setVisibility(GONE);
            addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View content) {
            if (getChildAt(0) != content) {
                if (getChildCount() > 1) {
                    removeViewAt(0);
                }
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                addView(content, 0, new LayoutParams(0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            if (row == openRow) {
                smoothCloseMenu();
            }
            row.position = position;
            row.setContent(adapter.getView(position, row.getChildCount() > 1 ? row.getChildAt(0) : null, row));
            row.menu.removeAllViews();
            if (menuCreator != null) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    ImageView button = new ImageView(getContext());
                    button.setScaleType(ImageView.ScaleType.CENTER);
                    if (item.getIcon() != 0) {
                        button.setImageResource(item.getIcon());
                    }
                    if (item.getBackground() != 0) {
                        button.setBackgroundResource(item.getBackground());
                    }
                    final MenuRow clicked = row;
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (menuItemClickListener == null
                                    || !menuItemClickListener.onMenuItemClick(clicked.position, menu, index)) {
                                smoothCloseMenu();
                            }
                        }
                    });
                    row.menu.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }
    }
}
