// Stand-in for the SwipeMenuListView library, which no registry serves here: a ListView whose rows,
// swiped in the set direction, show the menu items that the SwipeMenuCreator builds.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
