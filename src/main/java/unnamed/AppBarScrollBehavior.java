/*
 * Handles touch dragging and flinging for an app bar inside a CoordinatorLayout. k decides, from
 * the touch stream, whether to take over the gesture, and v then consumes the gesture. A down
 * event in k sets up the drag state: the pointer id, the last Y, the drag flag and a velocity
 * tracker. v's move, pointer-up and up cases read and update that shared state. Moves shift the
 * bar through the abstract applyOffset, bounded by the bar's scroll ranges. A release starts an
 * OverScroller fling, driven by a posted FlingRunnable that is kept so the next release can cancel
 * it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

public abstract class AppBarScrollBehavior extends OffsetBehavior {
    /**
     * Holds -1 when no pointer is tracked. A drag-starting down sets it, a pointer-up moves it to
     * another pointer, and up or cancel resets it.
     */
    public int activePointerId;
    /**
     * The fling step currently posted on the view, kept so it can be removed before a new fling
     * starts.
     */
    public FlingRunnable flingRunnable;
    public boolean isBeingDragged;
    public int lastMotionY;
    public OverScroller scroller;
    /**
     * A negative value is replaced by the system's scaled touch slop on the next intercept check.
     */
    public int touchSlop;
    /**
     * Obtained on a drag-starting down, then recycled and nulled on up or cancel, so null means no
     * gesture is being tracked.
     */
    public VelocityTracker velocityTracker;

    /**
     * Passes the full int range as bounds, so the target offset meets no min or max limit.
     */
    public final void applyOffsetUnbounded(CoordinatorLayout coordinatorLayout, View view, int i) {
        applyOffset(coordinatorLayout, view, i, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns true to take over the touch stream. This happens either on a move beyond the slop
     * during a drag, or on a down that stops a running fling.
     */
    @Override
    public final boolean k(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }
        // Action 2 is ACTION_MOVE. Example with slop 8, last Y 100 and new Y 109: the difference
        // is 9, which is greater than 8, so the event is claimed and last Y becomes 109.
        if (motionEvent.getActionMasked() == 2 && this.isBeingDragged) {
            int i = this.activePointerId;
            if (i == -1) {
                return false;
            }
            int index2 = motionEvent.findPointerIndex(i);
            if (index2 == -1) {
                return false;
            }
            int y = (int) motionEvent.getY(index2);
            if (Math.abs(y - this.lastMotionY) > this.touchSlop) {
                this.lastMotionY = y;
                return true;
            }
        }
        // Action 0 is ACTION_DOWN. This cast requires the concrete behavior to be
        // AppBarLayout.BaseBehavior, or a ClassCastException is thrown.
        if (motionEvent.getActionMasked() == 0) {
            this.activePointerId = -1;
            int x = (int) motionEvent.getX();
            int y2 = (int) motionEvent.getY();
            AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) this;
            AppBarLayout appBarLayout = (AppBarLayout) view;
            Reference weakReference = baseBehavior.n;
            boolean canDrag;
            // With a referenced scrolling child, a drag may start only if that child is still
            // present, shown and unable to scroll further up. If the reference was cleared,
            // dragging is refused.
            if (weakReference != null) {
                View scrollingChild = (View) weakReference.get();
                if (scrollingChild == null || !scrollingChild.isShown() || scrollingChild.canScrollVertically(-1)) {
                    canDrag = false;
                } else {
                    canDrag = coordinatorLayout.p(view, x, y2);
                }
            } else {
                canDrag = coordinatorLayout.p(view, x, y2);
            }
            this.isBeingDragged = canDrag;
            // Records the down position and the first pointer's id, which v's move case uses to
            // compute deltas.
            if (canDrag) {
                this.lastMotionY = y2;
                this.activePointerId = motionEvent.getPointerId(0);
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                OverScroller overScroller = this.scroller;
                // A fling still running is aborted, and the down is claimed so the finger catches
                // the moving bar.
                if (overScroller != null && !overScroller.isFinished()) {
                    this.scroller.abortAnimation();
                    return true;
                }
            }
        }
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(motionEvent);
        }
        // A drag that has just begun is not claimed here; interception waits for a move past the
        // slop.
        return false;
    }

    /**
     * Returns true while a drag is active, and also for the up event that ended one, using flung
     * because the fall-through clears isBeingDragged.
     */
    @Override
    public final boolean v(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        int flung = 0;
        int actionMasked = motionEvent.getActionMasked();
        switch (actionMasked) {
            // Action 1 is ACTION_UP; this case only runs when a tracker exists from a
            // drag-starting down.
            case 1:
                VelocityTracker velocityTracker = this.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(motionEvent);
                    // Units of 1000 give the velocity in pixels per second, taken for the active
                    // pointer.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = this.velocityTracker.getYVelocity(this.activePointerId);
                    AppBarLayout appBarLayout = (AppBarLayout) view;
                    // Sets the fling's lower bound. Example: a total scroll range of 200 lets the
                    // fling move between -200 and 0.
                    int i3 = -appBarLayout.getTotalScrollRange();
                    FlingRunnable flingRunnable = this.flingRunnable;
                    // Removing the pending step keeps two flings from driving the bar at once.
                    if (flingRunnable != null) {
                        view.removeCallbacks(flingRunnable);
                        this.flingRunnable = null;
                    }
                    if (this.scroller == null) {
                        this.scroller = new OverScroller(view.getContext());
                    }
                    // The fling starts at the current offset, and only the y axis moves.
                    this.scroller.fling(0, getCurrentOffset(), 0, Math.round(yVelocity), 0, 0, i3, 0);
                    // When the scroller still has motion, a FlingRunnable is posted for animation
                    // frames; otherwise the BaseBehavior calls below run at once.
                    if (this.scroller.computeScrollOffset()) {
                        FlingRunnable flingRunnable2 = new FlingRunnable(4, this, coordinatorLayout, view, false);
                        this.flingRunnable = flingRunnable2;
                        WeakHashMap viewMap = ViewAnimators.viewMap;
                        view.postOnAnimation(flingRunnable2);
                    } else {
                        ((AppBarLayout.BaseBehavior) this).G(coordinatorLayout, appBarLayout);
                        if (appBarLayout.k) {
                            appBarLayout.e(appBarLayout.f(AppBarLayout.BaseBehavior.D(coordinatorLayout)));
                        }
                    }
                    flung = 1;
                }
                // fall through: an ended gesture is reset like a cancelled one
            case 3:
                // Reached on cancel (action 3) and by falling through from up. Because the tracker
                // is nulled here, the addMovement call after the switch is skipped for these
                // events.
                this.isBeingDragged = false;
                this.activePointerId = -1;
                VelocityTracker velocityTracker2 = this.velocityTracker;
                if (velocityTracker2 != null) {
                    velocityTracker2.recycle();
                    this.velocityTracker = null;
                }
                break;
            // Action 6 is ACTION_POINTER_UP: when the pointer at index 0 lifts, index 1 takes
            // over; otherwise index 0 does.
            case 6:
                int actionIndex;
                if (motionEvent.getActionIndex() == 0) {
                    actionIndex = 1;
                } else {
                    actionIndex = 0;
                }
                this.activePointerId = motionEvent.getPointerId(actionIndex);
                // Adding 0.5f rounds the new pointer's Y to the nearest pixel before truncation.
                this.lastMotionY = (int) (motionEvent.getY(actionIndex) + 0.5f);
                break;
            // A move applies the finger's travel since the last event to the bar's offset.
            case 2:
                int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                int y = (int) motionEvent.getY(pointerIndex);
                // The delta is positive when the finger moves up. Example: last Y 300 and Y 280
                // give 20, so a top offset of -50 targets -70.
                int topOffset1 = this.lastMotionY - y;
                this.lastMotionY = y;
                AppBarLayout draggedLayout = (AppBarLayout) view;
                int downNestedScrollRange = -draggedLayout.getDownNestedScrollRange();
                // The lower bound is the top inset minus the down nested scroll range; for
                // example, an inset of 0 and a range of 150 give -150, with 0 as the upper bound.
                int minOffset = draggedLayout.getTopInset() + downNestedScrollRange;
                applyOffset(coordinatorLayout, view, getTopOffset() - topOffset1, minOffset, 0);
                break;
        }

        VelocityTracker velocityTracker3 = this.velocityTracker;
        if (velocityTracker3 != null) {
            velocityTracker3.addMovement(motionEvent);
        }
        return this.isBeingDragged || flung != 0;
    }

    /**
     * The offset that drag deltas are subtracted from.
     */
    public abstract int getTopOffset();

    /**
     * Receives a target offset followed by a min and max bound, in that order.
     */
    public abstract int applyOffset(CoordinatorLayout coordinatorLayout, View view, int i, int i2, int i3);

    public AppBarScrollBehavior() {
    }

    /**
     * Forwards the int argument to the OffsetBehavior constructor.
     */
    public AppBarScrollBehavior(int i) {
        super(i);
    }
}
