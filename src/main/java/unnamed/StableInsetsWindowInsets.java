/*
 * Wraps the platform WindowInsets held by the base class and caches the stable insets as a Flow2
 * built on first request. The consume methods pass the platform's consumed copy to zk1.h with a
 * null first argument rather than changing this wrapper.
 */
package unnamed;

import android.view.WindowInsets;

public class StableInsetsWindowInsets extends WindowInsetsBase {
   public Flow2 stableInsets = null;

   public StableInsetsWindowInsets(zk1 host, WindowInsets insets) {
      super(host, insets);
   }

   @Override
   public zk1 consumeStableInsets() {
      return zk1.h(null, this.windowInsets.consumeStableInsets());
   }

   @Override
   public zk1 consumeSystemWindowInsets() {
      return zk1.h(null, this.windowInsets.consumeSystemWindowInsets());
   }

   // Stable insets are computed lazily and cached.
   @Override
   public final Flow2 getStableInsets() {
      if (this.stableInsets == null) {
         WindowInsets insets = this.windowInsets;
         // Values go in left, top, right, bottom order; calling setStableInsets(null) forces this
         // recomputation on the next call.
         Flow2 computed = Flow2.of(insets.getStableInsetLeft(), insets.getStableInsetTop(), insets.getStableInsetRight(), insets.getStableInsetBottom());
         this.stableInsets = computed;
         return computed;
      } else {
         return this.stableInsets;
      }
   }

   @Override
   public boolean isConsumed() {
      return this.windowInsets.isConsumed();
   }

   @Override
   public void setStableInsets(Flow2 insets) {
      this.stableInsets = insets;
   }
}
