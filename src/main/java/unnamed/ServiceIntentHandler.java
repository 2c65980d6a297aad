/*
 * Forwards a service intent to one target chosen at construction. Kinds 0 and 1 pass the observer
 * and the intent to vd.a and vd.b respectively; any other kind calls d on a J1 target.
 */
package unnamed;

import android.content.Intent;

import io.appmetrica.analytics.impl.J1;
import io.appmetrica.analytics.impl.P1;
import io.appmetrica.analytics.impl.vd;
import io.appmetrica.analytics.modulesapi.internal.service.ModuleServiceLifecycleObserver;

public final class ServiceIntentHandler implements P1 {
   public final int kind;
   public final Object target;

   @Override
   public final void a(Intent intent) {
      switch (this.kind) {
         case 0:
            vd.a((ModuleServiceLifecycleObserver)this.target, intent);
            return;
         case 1:
            vd.b((ModuleServiceLifecycleObserver)this.target, intent);
            return;
         default:
            ((J1)this.target).d(intent);
      }
   }

   /**
    * The target must match the kind, a ModuleServiceLifecycleObserver for 0 and 1 and a J1
    * otherwise, or the cast in a fails.
    */
   public ServiceIntentHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }
}
