/*
 * Watches touches on a source view and hands the gesture to a popup's list. onTouch sends events
 * to onTouchObserved until a drag leaves the view bounds plus touch slop and onForwardingStarted
 * agrees; the source view then gets a cancel event. After that, onTouchForwarded moves each event
 * into the list's coordinates until the list stops handling it or the finger lifts, and
 * onForwardingStopped dismisses the popup. The forwarding flag, activePointerId and the two
 * delayed runnables are the state these steps share.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ForwardingTouchListener
implements View.OnTouchListener,
View.OnAttachStateChangeListener {
    public boolean forwarding;
    public int activePointerId;
    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;
    public final View sourceView;
    public final int[] tmpLocation = new int[2];
    public DelayedTapRunnable tapRunnable;
    public DelayedTapRunnable longPressRunnable;

    public ForwardingTouchListener(View view) {
        this.sourceView = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        int timeout = ViewConfiguration.getTapTimeout();
        this.tapTimeout = timeout;
        // This is the integer mean of the two timeouts. With a 100 ms tap timeout and a 400 ms
        // long-press timeout it comes to 250.
        this.longPressTimeout = (timeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public abstract PopupWindowHolder getPopup();

    public abstract boolean onForwardingStarted();

    public boolean onForwardingStopped() {
        PopupWindowHolder popupWindowHolder = this.getPopup();
        if (popupWindowHolder != null && popupWindowHolder.isShowing()) {
            popupWindowHolder.dismiss();
        }
        return true;
    }

    /**
     * Returns true if forwarding is on now or was on before this event, so the event that ends
     * forwarding is still consumed. While forwarding, it carries on if the list handled the event
     * or if onForwardingStopped returns false, and the default returns true.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean wasForwarding = this.forwarding;
        View source = this.sourceView;
        boolean nowForwarding;
        if (wasForwarding) {
            nowForwarding = this.onTouchForwarded(motionEvent) || !this.onForwardingStopped();
        } else {
            nowForwarding = this.onTouchObserved(motionEvent) && this.onForwardingStarted();
            if (nowForwarding) {
                // Cancel the source view's own touch handling once forwarding starts
                long now = SystemClock.uptimeMillis();
                // Action 3 is ACTION_CANCEL at (0, 0). The event is recycled back to the pool once
                // the view has seen it.
                MotionEvent motionEvent2 = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                source.onTouchEvent(motionEvent2);
                motionEvent2.recycle();
            }
        }
        this.forwarding = nowForwarding;
        return nowForwarding || wasForwarding;
    }

    /**
     * Null runnables are skipped because they are only created on the first down event.
     */
    public final void cancelCallbacks() {
        DelayedTapRunnable delayedTapRunnable = this.tapRunnable;
        View view = this.sourceView;
        if (delayedTapRunnable != null) {
            view.removeCallbacks((Runnable)delayedTapRunnable);
        }
        if ((delayedTapRunnable = this.longPressRunnable) != null) {
            view.removeCallbacks((Runnable)delayedTapRunnable);
        }
    }

    // Returns true when the pointer has left the view bounds (plus touch slop) during a move
    private boolean onTouchObserved(MotionEvent motionEvent) {
        View view = this.sourceView;
        if (!view.isEnabled()) {
            return false;
        }
        int action = motionEvent.getActionMasked();
        // The action codes are MotionEvent's: 0 is down, 1 up, 2 move and 3 cancel. Up and cancel
        // drop the pending callbacks, and any other action is ignored.
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        return false;
                    }
                    this.cancelCallbacks();
                    return false;
                }
                // The tracked pointer may be missing from this event. findPointerIndex then gives
                // a negative index and the move is ignored.
                int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                float x = motionEvent.getX(pointerIndex);
                float y = motionEvent.getY(pointerIndex);
                float slop = this.touchSlop;
                float negativeSlop = -slop;
                // The check uses local coordinates. With a width of 200 and a slop of 16, any x
                // from -16 up to but not including 216 counts as inside.
                if (x >= negativeSlop && y >= negativeSlop && x < (float)(view.getRight() - view.getLeft()) + slop && y < (float)(view.getBottom() - view.getTop()) + slop) {
                    return false;
                }
                this.cancelCallbacks();
                // Stops the parent from intercepting, so the rest of the gesture keeps coming to
                // this view.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            this.cancelCallbacks();
            return false;
        }
        // On down, this remembers the first pointer and schedules both runnables, reusing them
        // across gestures once they exist.
        this.activePointerId = motionEvent.getPointerId(0);
        if (this.longPressRunnable == null) {
            this.longPressRunnable = new DelayedTapRunnable(this, 0);
        }
        // The runnable made with 0 fires after tapTimeout, and the one made with 1 fires after the
        // averaged longPressTimeout.
        view.postDelayed((Runnable)this.longPressRunnable, (long)this.tapTimeout);
        if (this.tapRunnable == null) {
            this.tapRunnable = new DelayedTapRunnable(this, 1);
        }
        view.postDelayed((Runnable)this.tapRunnable, (long)this.longPressTimeout);
        return false;
    }

    private boolean onTouchForwarded(MotionEvent motionEvent) {
        View view = this.sourceView;
        PopupWindowHolder popupWindowHolder = this.getPopup();
        if (popupWindowHolder != null && popupWindowHolder.isShowing()) {
            ForwardingListView listView = popupWindowHolder.getListView();
            if (listView != null && listView.isShown()) {
                // A copy without history is shifted, so the caller's event is left untouched.
                // Adding the source's screen position and subtracting the list's turns
                // source-local coordinates into list-local ones. For example, with the source at
                // (100, 500), the list at (80, 200) and a touch at (10, 20), the result is (30,
                // 320).
                MotionEvent motionEvent2 = MotionEvent.obtainNoHistory(motionEvent);
                int[] location = this.tmpLocation;
                view.getLocationOnScreen(location);
                motionEvent2.offsetLocation((float)location[0], (float)location[1]);
                listView.getLocationOnScreen(location);
                motionEvent2.offsetLocation((float)(-location[0]), (float)(-location[1]));
                boolean handled = listView.onForwardedEvent(motionEvent2, this.activePointerId);
                motionEvent2.recycle();
                int action = motionEvent.getActionMasked();
                // An up or a cancel ends forwarding even when the list handled it.
                if (handled && (action != 1 && action != 3)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Detaching turns forwarding off, sets the pointer id to -1 and drops the pending
        // long-press runnable.
        this.forwarding = false;
        this.activePointerId = -1;
        DelayedTapRunnable delayedTapRunnable = this.longPressRunnable;
        if (delayedTapRunnable != null) {
            this.sourceView.removeCallbacks((Runnable)delayedTapRunnable);
        }
    }
}
