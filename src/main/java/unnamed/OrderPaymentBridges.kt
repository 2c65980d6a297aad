package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

/** The order draft behind the payment list (CallbackDispatcher2 kind 4). */
fun OrderPaymentPresenter.orderManager(): PreparingOrderInteractor = preparingOrderInteractor

/** The draft's price calculation: it tells the taximeter type of each calculated tariff. */
fun PreparingOrderInteractorImpl.taximeterSettings(): PriceCalculationManager = priceInteractor

/** The price calculation under the name the payment list's check uses. */
typealias TaximeterSettings = PriceCalculationManager

/** The taximeter type of [tariffId] in the draft's calculation (NONE without one). */
fun PriceCalculationManager.Companion.resolveType(settings: PriceCalculationManager, tariffId: Int): DiscountMode =
    getPriceType(settings, tariffId)

/**
 * A payment the list shows but that can no longer be chosen; a tap on it does nothing. None of the
 * app's payment kinds is one yet: the list holds only the payments the city takes.
 */
interface UnavailablePayment
