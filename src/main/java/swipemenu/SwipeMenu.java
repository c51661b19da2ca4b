/*
 * Holds the items a swiped row shows, in the order they are added, along with the row's Context
 * and view type.
 */
package swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The buttons a list row shows when it is swiped open. */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // The live list is returned, not a copy, so a caller's changes alter this menu.
        return menuItems;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
