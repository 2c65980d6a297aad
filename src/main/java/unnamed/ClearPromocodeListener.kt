package unnamed

import ru.seltetia.cydera.ui.screens.auth.SigninPhonePresenter
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/**
 * Dispatches on kind; destination must have the type that kind casts to, or the cast throws
 * ClassCastException.
 */
class ClearPromocodeListener(
    private val destination: Any,
    private val kind: Int
) : () -> Any {

    /**
     * Every kind kept here performs an action and returns Unit.
     */
    override fun invoke(): Any {
        when (kind) {
            // Kinds 0 to 4 and 7 (Firebase executor thread checks, androidx OnBackPressedDispatcher
            // and Room internals) are in ClearPromocodeListenerInternals.kt (rule 3).
            0, 1, 2, 3, 4, 7 -> throw UnsupportedOperationException("ClearPromocodeListener($kind)")
            5 -> {
                destination as OrderPaymentPresenter
                destination.promoInteractor.clearPromocode()
                destination.viewState.showItems(
                    destination.getSelectedPayment(),
                    destination.payments,
                    if (destination.mode == OrderType2.ORDER) (destination.preparingOrderInteractor as PreparingOrderInteractorImpl).cityId else destination.defaultCount,
                    destination.currencyDigits)
            }
            6 -> {
                destination as RadarPresenter
                // Without price info, the shown price is left as it was.
                destination.priceInfo?.apply {
                    destination.viewState.showPrice(
                        if (isFixed) destination.context().getString(
                            2131887242,
                            destination.priceFormat.formatPriceInCurrency(price, currency, TaximeterType.NONE)
                        )
                        else destination.context().getString(
                            2131887243,
                            destination.priceFormat.formatPriceInCurrency(price, currency, TaximeterType.NONE)
                        )
                    )
                }
            }
            8 -> {
                destination as SigninPhonePresenter
                destination.viewState.refreshState()
            }
            else -> {
                destination as SigninPhonePresenter
                destination.submitPhone("", false)
            }
        }
        return Unit
    }

}
