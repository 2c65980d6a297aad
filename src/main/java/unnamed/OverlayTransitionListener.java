/*
 * Keeps a view in a scene root's overlay while an animation and its transition run, then takes it
 * out. Animation end, pause and transition completion remove it; resume and a reverse start put it
 * back. The overlayAdded flag and a tag on the host view record whether the overlay is currently
 * shown. When the transition ends, the listener unregisters itself.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class OverlayTransitionListener extends AnimatorListenerAdapter implements SceneTransitionListener {
   public final AnimatorHolder animator;
   /**
    * Starts true because the overlay is taken to be already added when this listener is created;
    * removeOverlay clears the flag and a reverse start sets it again.
    */
   public boolean overlayAdded = true;
   public final View overlayView;
   public final ViewGroup sceneRoot;
   public final View hostView;

   @Override
   public final void onAnimationEnd(Animator animation) {
      this.removeOverlay();
   }

   @Override
   public final void onAnimationEnd(Animator animation, boolean isReverse) {
      // A reverse run that ends leaves the overlay in place; only a forward end removes it.
      if (!isReverse) {
         this.removeOverlay();
      }
   }

   @Override
   public final void onAnimationPause(Animator animation) {
      // Drops the overlay while paused; onAnimationResume puts it back.
      this.sceneRoot.getOverlay().remove(this.overlayView);
   }

   @Override
   public final void onAnimationResume(Animator animation) {
      View overlay = this.overlayView;
      // Re-adds the view only when it is detached; if it already has a parent, the animator is
      // cancelled instead.
      if (overlay.getParent() == null) {
         this.sceneRoot.getOverlay().add(overlay);
      } else {
         this.animator.cancel();
      }
   }

   @Override
   public final void onAnimationStart(Animator animation, boolean isReverse) {
      if (isReverse) {
         // Marks the host with the overlay view under the same tag id that removeOverlay clears.
         this.hostView.setTag(2131296954, this.overlayView);
         this.sceneRoot.getOverlay().add(this.overlayView);
         this.overlayAdded = true;
      }

   }

   @Override
   public final void onTransitionCancel(SceneTransition transition) {
      throw null;
   }

   @Override
   public final void onTransitionsPaused() {
   }

   @Override
   public final void onTransitionEnd(SceneTransition transition) {
      // Unregisters, so the finished transition stops calling back.
      transition.removeListener(this);
   }

   @Override
   public final void onTransitionPause(SceneTransition transition) {
   }

   @Override
   public final void onTransitionsResumed() {
   }

   @Override
   public final void onTransitionStart(SceneTransition transition) {
   }

   public final void removeOverlay() {
      // Undoes each step of a reverse start: clears the host tag, removes the view and resets the
      // flag.
      this.hostView.setTag(2131296954, (Object)null);
      this.sceneRoot.getOverlay().remove(this.overlayView);
      this.overlayAdded = false;
   }

   public OverlayTransitionListener(AnimatorHolder animator, ViewGroup sceneRoot, View overlayView, View hostView) {
      this.animator = animator;
      this.sceneRoot = sceneRoot;
      this.overlayView = overlayView;
      this.hostView = hostView;
   }

   @Override
   public final void onTransitionComplete(SceneTransition transition) {
      // The flag avoids a second removal when an animation end has already taken the overlay out.
      if (this.overlayAdded) {
         this.removeOverlay();
      }

   }
}
