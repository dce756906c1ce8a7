// Stand-in for SwipeMenuListView 1.3.0 (com.baoyz.swipemenulistview:library), not served by any registry:
// one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    private int background;
    private int icon;
    private int width;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public int getBackground() {
        return background;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public int getIcon() {
        return icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
