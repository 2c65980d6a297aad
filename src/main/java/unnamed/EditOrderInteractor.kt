package unnamed

/**
 * Holds what an EditOrderWorker needs besides the order itself (InteractorSwitchingProvider's default case,
 * AppComponent.gatherBinding2). ActionRunner kind 27 builds the worker for the shown order from it.
 */
class EditOrderInteractor(
    val repository: OrderApi,
    val calculationInteractor: CalculationController,
    val timezoneProvider: CityTimeZoneProvider,
    val paymentsInteractor: PaymentsInteractor,
    val citySettingsInteractor: CitySettingsManager,
    val tariffsInteractor: TariffManager,
    val paymentProcessor: PaymentRefreshCoordinator,
    val logger: Logger,
    val orderValidatorHelper: TariffsDependencies,
)
