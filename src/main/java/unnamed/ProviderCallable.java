/*
 * Defers a provider load to whichever thread runs call. It first makes sure the owner's provider
 * is initialised and then loads the stored bundle and request through it. Both branches of type
 * perform identical steps, so the type value does not change the outcome.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class ProviderCallable implements Callable {
   public final int type;
   public final ProviderOwner owner;
   public final ProviderRequest request;
   public final Bundle bundle;

   public ProviderCallable(ProviderOwner owner, ProviderRequest request, Bundle bundle, int type) {
      this.type = type;
      this.owner = owner;
      this.request = request;
      this.bundle = bundle;
   }

   @Override
   public final Object call() {
      if (this.type != 0) {
         ProviderOwner owner = this.owner;
         owner.provider.ensureInitialized();
         ProviderImpl provider = owner.provider;
         ProviderRequest request = this.request;
         return provider.load(this.bundle, request);
      } else {
         ProviderOwner owner = this.owner;
         owner.provider.ensureInitialized();
         ProviderImpl provider = owner.provider;
         ProviderRequest request = this.request;
         return provider.load(this.bundle, request);
      }
   }
}
