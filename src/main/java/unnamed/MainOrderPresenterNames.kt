package unnamed

/** The price calculation of the order being prepared, as MainOrderPresenter reads it. */
val PreparingOrderInteractor.calculation: PriceCalculationManager
    get() = priceInteractor

/**
 * The price variant picked on the form (the calculation of another order time); going on with the
 * order applies it (applyCalculation).
 */
val PriceCalculationManager.budgetId: OrderDateCalculation?
    get() = currentSlot

/** The calculated price of the order's tariff. */
val PriceCalculationManager.budget: QuoteBase?
    get() = getCurrentOrderPrice()

/** The price the client offers for an auction order (BookingState.price), MainOrderPresenter's name. */
var BookingState.scale: Int
    get() = price
    set(value) {
        price = value
    }

/**
 * MainOrderPresenter's name for offering the price input with a suggested price
 * (MainOrderFragment.showTooltip opens it with the price and the default price).
 */
fun OrderDetailsView.setProgress(price: Int, defaultPrice: Int) = showTooltip(price, defaultPrice)

/** Announces each new set of city settings (settingsChanges), MainOrderPresenter's name. */
val CitySettingsManager.citySettings: kotlinx.coroutines.flow.Flow<Unit>
    get() = settingsChanges
