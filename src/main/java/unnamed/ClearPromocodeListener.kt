package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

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
            // and Room internals) are in ClearPromocodeListenerInternals.kt, and so are the
            // app kinds 6 (RadarPresenter's price) and 8 and 9 (SigninPhonePresenter), which nothing
            // constructs and whose members stand nowhere.
            5 -> {
                destination as OrderPaymentPresenter
                destination.promoInteractor.clearPromocode()
                destination.viewState.showItems(
                    destination.getSelectedPayment(),
                    destination.payments,
                    if (destination.mode == PaymentScreenMode.ORDER) (destination.preparingOrderInteractor as PreparingOrderInteractorImpl).cityId else destination.defaultCount,
                    destination.currencyDigits)
            }
            else -> throw UnsupportedOperationException("ClearPromocodeListener($kind)")
        }
        return Unit
    }

}
