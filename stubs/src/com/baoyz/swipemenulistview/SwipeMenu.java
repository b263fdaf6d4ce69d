// Stand-in for the SwipeMenuListView library, which no registry serves here: a ListView whose rows,
// swiped in the set direction, show the menu items that the SwipeMenuCreator builds.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
