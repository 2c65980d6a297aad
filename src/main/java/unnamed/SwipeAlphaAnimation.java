/*
 * Fades a SwipeRefreshLayout's ProgressSpinnerDrawable between two alpha values, interpolating
 * linearly on each animation frame.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeAlphaAnimation extends Animation {
    public final int endAlpha;
    public final SwipeRefreshLayout layout;
    public final int startAlpha;

    public SwipeAlphaAnimation(SwipeRefreshLayout layout, int startAlpha, int endAlpha) {
        this.layout = layout;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        ProgressSpinnerDrawable drawable = this.layout.z;
        int i = this.startAlpha;
        // Example: a start of 76, an end of 255 and a time of 0.5 give 179 × 0.5 + 76 = 165.5,
        // truncated to 165.
        drawable.setAlpha((int) ((this.endAlpha - i) * interpolatedTime + i));
    }
}
