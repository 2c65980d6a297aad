/*
 * A Provider that builds one of three interactors chosen by switchId: 0 builds
 * ActiveOrdersInteractor, 1 builds DataLoaderInteractor, and any other value builds
 * EditOrderInteractor. Each get() calls the nine stored providers and casts their results to the
 * chosen constructor's parameter types. Every call creates a new interactor.
 */
package unnamed;

import javax.inject.Provider;

public final class InteractorSwitchingProvider implements Provider {
  public final Provider firstProvider;
  public final Provider secondProvider;
  public final Provider thirdProvider;
  public final Provider fourthProvider;
  public final Provider fifthProvider;
  public final Provider sixthProvider;
  public final Provider seventhProvider;
  public final Provider eighthProvider;
  public final Provider ninthProvider;

  /**
   * Fixed at construction. Every value except 0 and 1, including negatives, selects the
   * EditOrderInteractor branch.
   */
  public final int switchId;

  /**
   * Providers must follow the parameter order of the case chosen by switchId. A wrong order only fails at
   * get(), with ClassCastException.
   */
  public InteractorSwitchingProvider(Provider first, Provider second, Provider third, Provider fourth, Provider fifth, Provider sixth, Provider seventh, Provider eighth, Provider ninth, int switchId) {
    this.switchId = switchId;
    this.firstProvider = first;
    this.secondProvider = second;
    this.thirdProvider = third;
    this.fourthProvider = fourth;
    this.fifthProvider = fifth;
    this.sixthProvider = sixth;
    this.seventhProvider = seventh;
    this.eighthProvider = eighth;
    this.ninthProvider = ninth;
  }

  @Override
  public final Object get() {
    switch (this.switchId) {
      case 0:
        // Java evaluates the arguments left to right, so the providers run in order from first to
        // ninth, and any side effects of theirs happen in that order.
        return new ActiveOrdersInteractor(
            (TrackingInteractor) this.firstProvider.get(),
            (OrdersRepository) this.secondProvider.get(),
            (DriverRequests) this.thirdProvider.get(),
            (SignalManager) this.fourthProvider.get(),
            (OrderRules) this.fifthProvider.get(),
            (ActiveOrdersDiffWatcher) this.sixthProvider.get(),
            (InternalOrdersEvents) this.seventhProvider.get(),
            (CrossCityChecker) this.eighthProvider.get(),
            (Logger) this.ninthProvider.get());
      case 1:
        // The seventh argument is an ActiveOrdersInteractor, the same type that case 0 builds.
        return new DataLoaderInteractor(
            (TariffManager) this.firstProvider.get(),
            (OptionsInteractor) this.secondProvider.get(),
            (CitySettingsManager) this.thirdProvider.get(),
            (RemoteConfigManager) this.fourthProvider.get(),
            (PaymentsInteractor) this.fifthProvider.get(),
            (MoversZoneCache) this.sixthProvider.get(),
            (ActiveOrdersInteractor) this.seventhProvider.get(),
            (PromoInteractor) this.eighthProvider.get(),
            (Logger) this.ninthProvider.get());
      default:
        // Reached for any switchId such as 2 or -1. Here the ninth provider is itself cast to
        // NotificationManagerHolder before get() is called. It must be that type, or
        // ClassCastException is thrown before any value is fetched from it.
        return new EditOrderInteractor(
            (OrderApi) this.firstProvider.get(),
            (CalculationController) this.secondProvider.get(),
            (CityTimeZoneProvider) this.thirdProvider.get(),
            (PaymentsInteractor) this.fourthProvider.get(),
            (CitySettingsManager) this.fifthProvider.get(),
            (TariffManager) this.sixthProvider.get(),
            (PaymentRefreshCoordinator) this.seventhProvider.get(),
            (Logger) this.eighthProvider.get(),
            (TariffsDependencies) ((NotificationManagerHolder) this.ninthProvider).get());
    }
  }
}
