package unnamed

import ru.seltetia.cydera.ui.screens.main.order.mvp.BaseOrderPresenter

// The names PlaceOrderLambda reads the order presenter and its helpers by.

/** The city settings (the presenter's citySettingsInteractor). */
val BaseOrderPresenter<*>.router: CitySettingsManager get() = citySettingsInteractor

/** The error texts (the presenter's apiErrorUtils). */
val BaseOrderPresenter<*>.errorFormatter: ApiErrorMessageMapper get() = apiErrorUtils

/** The auction rules of [cityId]: the current city's, or the remote config's for another city. */
fun CitySettingsManager.forCity(cityId: Int): AuctionSetting? = getTariffForCity(cityId)

/** Seconds an auction order waits for offers: the rules' offer lifetime. */
val AuctionSetting.auctionTimeout: Int get() = ttl

/** The loaded promo codes. */
val PromoInteractor.Companion.promoCodes: List<PromoCodeEntity> get() = PromoInteractor.promos

/** The order's truck options, read for the rent time. */
val BookingState.delivery: DeliveryHelp get() = truckOptions

/** The rent hours of a truck order. */
val DeliveryHelp.rentTime: Int get() = hours

/** The stored int under ([category], [key]), or null. */
fun TariffHelper.getIntegerValue(category: String, key: String): Int? = getIntValue(category, key)

/** The device id (created and stored on first use). */
val AppModule.Companion.deviceUuid: String get() = AppModule.getOrCreateUuid(AppContextProvider.get())

// MainOrderPresenter's first collector, as MainAuctionPresenter's first one: the pick-up moves.

/** The pick-up as moved out of a restricted zone to the zone's nearest point. */
val PreparingOrderInteractor.takeWhileIsActive: kotlinx.coroutines.flow.Flow<AddressEntity>
    get() = (this as PreparingOrderInteractorImpl).pickUpSignals

/** Tells the client that the chosen pick-up lay in a restricted zone and was moved. */
fun OrderDetailsView.putText(address: AddressEntity) =
    showToast(AppContextProvider.get().getString(ru.seltetia.cydera.R.string.address_you_are_in_restricted_zone))

/**
 * The business card's secret word typed in the orders-count dialog (OrderPaymentLambda's name):
 * saved for the card before the order is placed again.
 */
suspend fun PaymentsInteractor.payWithCard(cardId: String, secretWord: String) = checkAccount(cardId, secretWord)
