/*
 * Picks the animation implementation once, at construction, by API level: 30 and above wraps the
 * result of AnimationFactory.create, while lower levels get a compat class built from the same
 * type, interpolator and duration.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;

public final class AnimationCompat {
   public AnimationImpl impl;

   public AnimationCompat(int type, Interpolator interpolator, long duration) {
      if (Build.VERSION.SDK_INT >= 30) {
         this.impl = new NativeInterpolatorAnimation(AnimationFactory.create(type, interpolator, duration));
      } else {
         this.impl = new CompatInterpolatorAnimation(type, interpolator, duration);
      }
   }
}
