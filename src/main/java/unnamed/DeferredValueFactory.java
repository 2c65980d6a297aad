/*
 * Lazily supplies one of two values from a PreparingOrderInteractorImpl, chosen by the type fixed
 * at construction. Type 0 yields a new PriceCalculationManager, and any other type yields the
 * order's tariffs as a set.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class DeferredValueFactory implements Function0 {
   public final int type;
   public final PreparingOrderInteractorImpl interactor;

   public DeferredValueFactory(PreparingOrderInteractorImpl interactor, int type) {
      this.type = type;
      this.interactor = interactor;
   }

   @Override
   public final Object invoke() {
      int type = this.type;
      PreparingOrderInteractorImpl interactor = this.interactor;
      Object result;
      if (type != 0) {
         Iterable tariffs = (Iterable)interactor.orderData.tariffs;
         // Kotlin's toSet drops duplicate tariffs and keeps the order in which each was first
         // seen.
         result = CollectionsKt.toSet(tariffs);
      } else {
         result = new PriceCalculationManager(interactor, interactor.calculationInteractor, interactor.truckSettingsInteractor);
      }

      return result;
   }
}
