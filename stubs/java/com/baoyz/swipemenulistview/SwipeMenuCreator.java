// Stand-in for SwipeMenuListView 1.3.0 (com.baoyz.swipemenulistview:library), not served by any registry:
// fills the menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
