/*
 * Routes a broadcast to the screen or helper that kind selects: kind 2 reports a location provider
 * change, and kinds 3, 4 and 5 handle a boost-order request on the order details screen, the order
 * history list and the radar screen. Each boost branch reads the Long extra "extra_order_id" and
 * does nothing while the screen has no presenter. Kinds not listed in the when do nothing here.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryPresenter
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/**
 * kind decides how target is cast and which broadcast is handled. A target of the wrong type
 * throws ClassCastException. The library kinds (0 among them) stand in AppBroadcastReceiverInternals.kt.
 */
class AppBroadcastReceiver(
    @JvmField
    var target: Any?,
    @JvmField
    val kind: Int,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            2 -> {
                // A null intent or any other action is ignored. target must be a JsonStreamEncoder
                // whose configScopeOrFile is a CoroutineScope.
                if (intent?.action != "android.location.PROVIDERS_CHANGED") return
                val provider = target as JsonStreamEncoder
                // The location helper's own scope runs the report (reportState, ReportStateLambda.kt).
                CoroutineLauncher.launch(provider.configScopeOrFile as CoroutineScope, null, null, { reportState(provider) }, 3)
            }

            3 -> {
                val activity = target as OrderDetailsActivity
                // A missing presenter ends handling before the intent is looked at.
                val presenter = activity.presenter ?: return
                if (intent == null || intent.action != "action_boost_order_required") return
                val orderId = intent.getLongExtra("extra_order_id", 0L)
                // 0 is getLongExtra's default, so a missing extra and an explicit id of 0 are both
                // ignored.
                if (orderId == 0L) return
                val currentOrder = presenter.order
                // Offers the boost only for the order currently shown, and only if the presenter
                // allows accelerating it.
                if (currentOrder?.orderId == orderId && presenter.canAccelerate()) {
                    presenter.showPriceDetails()
                }
            }

            4 -> {
                val fragment = target as OrdersHistoryFragment
                val presenter: OrdersHistoryPresenter? = fragment.presenter
                if (presenter == null || intent == null || intent.action != "action_boost_order_required") return

                val orderId = intent.getLongExtra("extra_order_id", 0L)
                if (orderId == 0L) return
                // An order the interactor does not know ends handling silently.
                val order = presenter.historyOrdersInteractor.getOrder(orderId) ?: return
                val price = order.price
                if (order.status !is InternalOrderState) return
                // The dialog needs an InternalOrderState status and either a positive
                // accelerationPrice or the cached setting enabled for the order's city. For
                // example, accelerationPrice 0 with the setting off returns without a dialog.
                if (price.accelerationPrice <= 0 && !presenter.cache.isSettingEnabled(order.cityId)) return
                presenter.viewState.showBoostOrderDialog(
                    order.cityId,
                    price.totalPrice,
                    price.accelerationPrice,
                    price.accelerationV2Price,
                    price.firstPaymentPrice,
                    order.orderId,
                    order.payment.type
                )
            }

            5 -> {
                val activity = target as RadarActivity
                val presenter: RadarPresenter? = activity.presenter

                if (presenter == null) return
                // Any current state other than a TgfOrder, including null, drops the broadcast.
                val order = presenter.currentState() as? TgfOrder
                if (order == null || intent == null || intent.action != "action_boost_order_required") return
                val orderId = intent.getLongExtra("extra_order_id", 0L)
                if (orderId == 0L) return
                // The tariff is refreshed only when the broadcast names the order that is on the
                // radar.
                if (order.orderId == orderId) {
                    presenter.updateRouteTariff()
                }
            }
        }
    }
}
