/*
 * Packs several unrelated animator listeners into one class: the kind given at construction picks
 * a switch branch in each callback, and target is cast to the type that branch expects. On end,
 * branches reset fields on the target, notify a copied listener list, chain a follow-up animation
 * or call finish. On start only kind 1 acts, on cancel only kind 0, and on repeat only kind 6,
 * which advances a colour index. Every other kind and callback falls through to the adapter's
 * empty default.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import java.util.ArrayList;

public final class AnimatorCallback extends AnimatorListenerAdapter {
    /**
     * A kind with no case only reaches the adapter defaults, and a target of the wrong type for
     * its kind makes that callback throw ClassCastException.
     */
    public final int kind;
    public final Object target;

    public AnimatorCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target ;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel resets the same two fields as end does, so the overlay is cleared whether the
        // animation finishes or is cut short.
        switch (this.kind) {
            case 0:
                ((ActionBarOverlayLayout) this.target).w = null;
                ((ActionBarOverlayLayout) this.target).j = false;
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 0:
                ((ActionBarOverlayLayout) this.target).w = null;
                ((ActionBarOverlayLayout) this.target).j = false;
                return;
            case 1:
                // Iterates over a copy so a listener that adds or removes listeners inside onEnd
                // cannot disturb this pass; each listener is handed the host itself.
                ArrayList<ListenerItem> listeners = new ArrayList<>(((ListenerHost) this.target).listeners);
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    listeners.get(i).onEnd((ListenerHost) this.target);
                }
                return;
            case 2:
                BottomSheetBehavior<?> bottomSheetBehavior = (BottomSheetBehavior) this.target;
                // After calling O with 5, asks the object held by U for a new layout, skipping
                // that when U or the object it holds is null.
                bottomSheetBehavior.O(5);
                if (bottomSheetBehavior.U != null && bottomSheetBehavior.U.get() != null) {
                    bottomSheetBehavior.U.get().requestLayout();
                    return;
                }
                return;
            case 3:
                ((AnimationHelper) this.target).prepare();
                ((AnimationHelper) this.target).animator.start();
                return;
            case 4:
                ((ExpandableTransformationBehavior) this.target).b = null;
                return;
            case 5:
                ((HideBottomViewOnScrollBehavior) this.target).h = null;
                return;
            case 6:
            // Kind 6 has no end behaviour of its own; it acts only in onAnimationRepeat.
            default:
                super.onAnimationEnd(animation);
                return;
            case 7:
                ((SlideHelper) this.target).view.setTranslationY(0.0f);
                ((SlideHelper) this.target).setOffset(0.0f);
                return;
            case 8:
                SideSheetBehavior<?> sideSheetBehavior = (SideSheetBehavior) this.target;
                sideSheetBehavior.x(5);
                if (sideSheetBehavior.p != null && sideSheetBehavior.p.get() != null) {
                    sideSheetBehavior.p.get().requestLayout();
                    return;
                }
                return;
            case 9:
                ValueAnimatorHolder animatorHolder = (ValueAnimatorHolder) this.target;
                // Clears the holder's reference only if the animation that ended is still the
                // current one, so a newer animator assigned meanwhile is kept.
                if ((ValueAnimator) animatorHolder.currentAnimator == animation) {
                    animatorHolder.currentAnimator = null;
                }
                return;
            case 10:
                ExpandAnimationHelper expandAnimationHelper = (ExpandAnimationHelper) this.target;
                View view = expandAnimationHelper.view;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                int height = view.getHeight();
                // Once the first animation ends, a second one shrinks the view from its current
                // height to 1, so a 300 px view runs the ints 300 down to 1 over the helper's
                // duration; the listeners get the original height and layout params.
                ValueAnimator heightAnimator = ValueAnimator.ofInt(height, 1).setDuration(expandAnimationHelper.duration);
                heightAnimator.addListener(new HeightListener(expandAnimationHelper, layoutParams, height));
                heightAnimator.addUpdateListener(new HeightUpdateListener(1, expandAnimationHelper, layoutParams));
                heightAnimator.start();
                return;
            case 11:
                ((TransitionController) this.target).finish();
                // Removing this listener after finish keeps a reused animator from calling finish
                // again on a later end.
                animation.removeListener(this);
                return;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        switch (this.kind) {
            case 6:
                super.onAnimationRepeat(animation);
                IndeterminateState indeterminateState = (IndeterminateState) this.target;
                // Steps to the next colour and wraps: with three colours, index 2 becomes (2 + 1)
                // % 3 = 0, while an empty colour array makes the modulo throw ArithmeticException.
                indeterminateState.activeIndex = (indeterminateState.activeIndex + 1) % indeterminateState.indicatorSpec.colors.length;
                indeterminateState.invalidated = true;
                return;
            default:
                super.onAnimationRepeat(animation);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 1:
                ArrayList<ListenerItem> listeners = new ArrayList<>(((ListenerHost) this.target).listeners);
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    listeners.get(i).onStart((ListenerHost) this.target);
                }
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }
}
