/*
 * Registers at most one back callback, built from a BackListener, with a view's
 * OnBackInvokedDispatcher, and holds it in callback so unregister can remove it later.
 */
package unnamed;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public class BackCallbackHelper {
   public OnBackInvokedCallback callback;

   public OnBackInvokedCallback createCallback(BackListener listener) {
      Objects.requireNonNull(listener);
      return new OnBackInvokedCallbackAdapter(listener, 1);
   }

   public void register(BackListener listener, View view, boolean highPriority) {
      // While a callback is held, a repeat register is a no-op, even with a different listener.
      if (this.callback == null) {
         OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
         if (dispatcher != null) {
            int priority;
            if (highPriority) {
               // Equals the platform's PRIORITY_OVERLAY; 0 is PRIORITY_DEFAULT.
               priority = 1000000;
            } else {
               priority = 0;
            }

            OnBackInvokedCallback created = this.createCallback(listener);
            this.callback = created;
            dispatcher.registerOnBackInvokedCallback(priority, created);
         }
      }
   }

   public void unregister(View view) {
      OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
      if (dispatcher != null) {
         dispatcher.unregisterOnBackInvokedCallback(this.callback);
         // Cleared only when a dispatcher is found; otherwise the old callback stays and blocks
         // later registers.
         this.callback = null;
      }
   }
}
