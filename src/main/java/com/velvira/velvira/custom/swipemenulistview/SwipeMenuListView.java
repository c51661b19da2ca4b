/*
 * Opens a row's swipe menu with a leftward drag and closes it with a rightward one, working on the
 * row under the last press. dispatchTouchEvent records that row on each press and acts on later
 * moves. setAdapter wraps the given adapter, so menus are filled through the creator and menu taps
 * go to the listener. Set the creator and listener before the rows are shown.
 */
package com.velvira.velvira.custom.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuCreator;
import swipemenu.SwipeMenuLayout;

/** A list whose rows open a menu when swiped to the left, and close it when swiped back. */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * One decelerating interpolator is returned by both getters, so opening and closing ease the
     * same way.
     */
    private final Interpolator interpolator = new DecelerateInterpolator();
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The row under the last press, or null when that view is not a SwipeMenuLayout. Swipes and
     * menu taps act only on this row.
     */
    private SwipeMenuLayout touchedRow;
    /**
     * Where the last press went down; each move is measured from this point.
     */
    private float downX;
    private float downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Interpolator getCloseInterpolator() {
        return interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return interpolator;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The given adapter is wrapped. The overrides below fill menus through menuCreator and
        // handle taps on menu items.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public void prepareMenu(SwipeMenu menu) {
                if (menuCreator != null) menuCreator.create(menu);
            }

            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // After a tap the menu closes unless a listener returns true, and with no listener
                // it always closes, as long as a row was touched.
                boolean keepOpen = onMenuItemClickListener != null
                        && onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
                if (!keepOpen && touchedRow != null) touchedRow.closeMenu();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch slop is how far, in pixels for this device, a finger may drift before the drift
        // counts as a move.
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // pointToPosition gives an adapter position, but getChildAt counts from the first
            // visible row: with row 10 at the top, position 12 is child 2.
            int position = pointToPosition((int) downX, (int) downY);
            Object row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchedRow = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null) {
            float dx = event.getX() - downX;
            // Only a clear horizontal drag acts. With a slop of 16, dx -20 and dy 5 opens the
            // menu, while dx -20 and dy 30 is ignored here.
            if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                if (dx < 0) touchedRow.openMenu();
                else touchedRow.closeMenu();
            }
        }
        // Every event still reaches the list, so scrolling and row clicks keep working alongside
        // the swipe.
        return super.dispatchTouchEvent(event);
    }
}
