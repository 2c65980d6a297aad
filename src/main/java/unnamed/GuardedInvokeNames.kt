package unnamed

/** The order's price calculator, in the getter form GuardedInvokeCoroutine calls. */
internal fun PreparingOrderInteractorImpl.getPriceInteractor(): PriceCalculationManager = priceInteractor

/** The price variant (date slot) chosen for the order, or null. */
internal val PriceCalculationManager.currentPrice: OrderDateCalculation?
    get() = currentSlot

/** The current city's settings, or null while none are loaded. */
internal fun CitySettingsManager.currentSettings(): SettingsEntity? = getSettings()
