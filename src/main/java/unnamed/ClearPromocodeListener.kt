package unnamed

import android.os.Looper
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
     * Kinds 0 to 2 return a Boolean thread check; all other kinds perform an action and return
     * Unit.
     */
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                this.destination as ThreadChecker
                // The check relies only on the thread-name prefix, so it depends on how those
                // threads are named.
                return Thread.currentThread().name.startsWith("Firebase Background Thread #")
            }
            1 -> {
                this.destination as ThreadChecker
                return Thread.currentThread().name.startsWith("Firebase Blocking Thread #")
            }
            2 -> {
                this.destination as ThreadChecker
                // True when called off the main thread.
                return !Looper.getMainLooper().isCurrentThread
            }
            3 -> {
                destination as OnBackPressedDispatcher
                destination.updateEnabledCallbacks()
            }
            4 -> {
                destination as OnBackPressedDispatcher
                destination.updateEnabledCallbacks()
            }
            5 -> {
                destination as OrderPaymentPresenter
                destination.promoInteractor.clearPromocode()
                destination.viewState.showPayments(
                    destination.getProcessor(),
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
            7 -> {
                destination as SupportDatabase
                ScopeFactory.cancel(destination.coroutineScope)
                destination.ensureInitialized()
                (destination.connectionManager.connection as ManagedConnection).close()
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
