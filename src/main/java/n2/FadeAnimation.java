/*
 * Brings a view inside a LinearLayout into sight; its layout params must be LinearLayout's. The
 * constructor makes the view visible and keeps its starting bottom margin. Each frame then moves
 * that margin toward 0 and the alpha toward 1.
 */
package n2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/** Shows a hidden view: it fades in while its negative bottom margin opens to 0. */
public class FadeAnimation extends Animation {

    private final View view;
    private final LinearLayout.LayoutParams params;
    private final int startMargin;

    public FadeAnimation(View view, int duration) {
        this.view = view;
        this.params = (LinearLayout.LayoutParams) view.getLayoutParams();
        this.startMargin = params.bottomMargin;
        setDuration(duration);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // With a starting margin of -200, half way gives -100 and the end gives 0. requestLayout
        // applies each new margin.
        params.bottomMargin = (int) (startMargin * (1 - interpolatedTime));
        transformation.setAlpha(interpolatedTime);
        view.requestLayout();
    }
}
