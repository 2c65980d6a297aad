/*
 * Provides do-nothing defaults for the child-view callbacks declared here: touch, dependencies,
 * measurement, layout, nested scrolling and saved state. A subclass overrides only the ones it
 * needs. Every boolean hook returns false, and onNestedScroll is the only default with a side
 * effect.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Default callbacks for a child view of a {@link CoordinatorLayout}.
 */
public abstract class CoordinatorBehavior {

    public boolean onInterceptTouch(CoordinatorLayout parent, View child, MotionEvent ev) {
        return false;
    }

    public boolean onTouch(CoordinatorLayout parent, View child, MotionEvent ev) {
        return false;
    }

    public boolean blocksInteractionBelow(View child) {
        return false;
    }

    public void onDetached() {
    }

    public void onAttached(CoordinatorLayout.LayoutParams params) {
    }

    public void onViewRemoved(CoordinatorLayout parent, View child) {
    }

    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public boolean getInsetRect(Rect clipBounds, View child) {
        return false;
    }

    public boolean dependsOn(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void onRestoreState(CoordinatorLayout parent, View child, Parcelable savedState) {
    }

    /**
     * Returns the shared empty state instead of null, so callers of this default always get a
     * non-null Parcelable.
     */
    public Parcelable onSaveState(CoordinatorLayout parent, View child) {
        return View.BaseSavedState.EMPTY_STATE;
    }

    public boolean onMeasureChild(CoordinatorLayout parent, View child, int widthSpec, int widthUsed, int heightSpec) {
        return false;
    }

    /**
     * The consumed array needs at least two slots, index 0 for horizontal and index 1 for
     * vertical. Values are added rather than overwritten, so consumed {2, 0} with dxUnconsumed 5
     * and dyUnconsumed 3 becomes {7, 3}.
     */
    public void onNestedScroll(CoordinatorLayout parent, View child, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int[] consumed) {
        // Reports the remaining distances as consumed.
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
    }

    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx,
                                  int dy, int[] consumed, int type) {
    }

    public boolean onLayoutChild(CoordinatorLayout parent, View child, int type) {
        return false;
    }

    public void onStopNestedScroll(CoordinatorLayout parent, View child, View target, int nestedScrollAxes) {
    }

    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View target, int axes, int type) {
        return false;
    }

    public boolean onRequestChildRectangle(CoordinatorLayout parent, View child, Rect rect, boolean isVisible) {
        return false;
    }
}
