/*
 * Row frame that stacks the content view over a menu view pinned to the right edge, with the menu
 * hidden until opened. openMenu shows and measures the menu, then animates the content left by its
 * width. closeMenu reverses this. The open flag makes a repeated call of either method do nothing.
 */
package swipemenu;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.velvira.velvira.custom.swipemenulistview.SwipeMenuView;

/** A list row: its content, and the menu at its right edge that the content slides aside to show. */
public class SwipeMenuLayout extends FrameLayout {

    private final View contentView;
    private final SwipeMenuView menuView;
    private final Interpolator closeInterpolator;
    private final Interpolator openInterpolator;
    private boolean open;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        menuView.setLayout(this);
        menuView.setVisibility(GONE);
        // The menu is added first so the content, added second, draws on top of it; the menu shows
        // only where the content has slid away.
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public void setPosition(int position) {
        menuView.setPosition(position);
    }

    public boolean isOpen() {
        return open;
    }

    /** Slides the content left over the menu's width; a row without menu items stays closed. */
    public void openMenu() {
        if (open || menuView.getChildCount() == 0) return;
        open = true;
        menuView.setVisibility(VISIBLE);
        // Measured just before its width is read, because a view that was GONE may not have been
        // measured yet.
        menuView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // A negative translation moves the content left by the menu's width, uncovering it.
        contentView.animate().translationX(-menuView.getMeasuredWidth()).setInterpolator(openInterpolator);
    }

    public void closeMenu() {
        if (!open) return;
        open = false;
        // The menu goes at once, at the start of the close animation and not at its end.
        menuView.setVisibility(GONE);
        contentView.animate().translationX(0).setInterpolator(closeInterpolator);
    }
}
