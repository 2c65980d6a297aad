/*
 * A listener for a CyclingAnimator owner whose behaviour depends on kind. With kind 1, the end of
 * an animation resets the owner and reports the end to its callback. With kind 0, each repeat
 * advances the owner's cycle index. Any other case only runs the adapter's default handlers.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final CyclingAnimator owner;

    public AnimationListener(CyclingAnimator owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0:
            default:
                super.onAnimationEnd(animator);
                return;
            case 1:
                super.onAnimationEnd(animator);
                CyclingAnimator owner = this.owner;
                // The owner is reset before its callback, if one is set, is told of the end; with
                // a null callback, the reset alone happens.
                owner.reset();
                AnimationCallback callback = owner.callback;
                if (callback != null) {
                    callback.onEnd((AnimationTarget) owner.target);
                    return;
                }
                return;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        switch (kind) {
            case 0:
                super.onAnimationRepeat(animator);
                CyclingAnimator owner = this.owner;
                // Wraps around the spec's values: with 3 values, index 2 becomes 0, and
                // cycleChanged is set to mark the step.
                owner.cycleIndex = (owner.cycleIndex + 1) % owner.spec.values.length;
                owner.cycleChanged = true;
                return;
            default:
                super.onAnimationRepeat(animator);
                return;
        }
    }
}
