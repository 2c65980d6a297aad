package unnamed

import android.content.Context
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountFragment

/**
 * A callback whose work depends on kind. Kinds 0 and 1 answer the CALL_PHONE request of the
 * account-blocked and account-limited notification screens: both call the quality-control
 * department. Without the permission, the number opens in the dialer instead. Kind 3 passes a
 * price carousel click (the variant's index) on with the carousel row's position. Kind 7 retries
 * loading the order options sheet from its message box.
 */
class CallbackDispatcher3(val target: Any, val kind: Int) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (kind) {
            0, 1 -> {
                val context = target as Context
                val appComponent = ComponentHolder.getAppComponent()
                FindAddressRouter(
                    appComponent.driverInfoLoader.get() as DriverInfoLoader,
                    appComponent.configRepository.get() as ConfigRepository
                ).callQualityControl(context)
            }
            19 -> {
                // A row of the refill dialog's payment list becomes the one the deposit uses.
                (target as RouteCheckoutPresenter).cardsAdapter?.select(result as RefillCardItem)
            }
            11 -> {
                // A currency row of the personal account list: its balance becomes the one shown.
                val fragment = target as PaymentSettingsPersonalAccountFragment
                fragment.presenter.selectedCityId = result as Int
                fragment.presenter.refreshItems()
                fragment.collapsePanel()
            }
            7 -> {
                // The options sheet's message box button: the options are loaded again, unless a
                // load is still running.
                val presenter = (target as OrderOptionsFragment).presenter
                if (presenter.loadJob?.isActive != true) {
                    presenter.loadJob = presenter.presenterScope.launch { OrderOptionsLoaderCoroutine(presenter).run() }
                }
            }
            4 -> {
                // The order parkings dialog's message box button: the list is loaded again.
                val holder = target as OrderDetailsDialogHolder
                holder.pendingOrderId?.let { holder.startLoading(it) }
            }
            3 -> {
                val holder = target as PriceCarouselViewHolder
                holder.listener.onPriceRangeChanged(holder.bindingAdapterPosition, result as Int)
            }
        }
    }
}
