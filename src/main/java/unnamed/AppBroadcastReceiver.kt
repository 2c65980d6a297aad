package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryPresenter
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/**
 * kind decides how target is cast and which broadcast is handled. A target of the wrong type
 * throws ClassCastException.
 */
class AppBroadcastReceiver(
    @JvmField
    var target: Any?,
    @JvmField
    val kind: Int,
) : BroadcastReceiver() {

    /**
     * A null target suits kind 7, which ignores broadcasts until a connected task is set.
     */
    constructor() : this(null, 7)

    /**
     * Kind 9, like any kind above 8, takes the analytics branch.
     */
    constructor(analyticsService: AnalyticsService) : this(analyticsService, 9)

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                (target as BroadcastReceiverBase).onBroadcast()
            }

            1 -> {
                // A null context or intent throws here.
                context!!
                (target as BroadcastStateTracker).onReceive(intent!!)
            }

            2 -> {
                // Reacts only to location provider changes.
                if (intent?.action != "android.location.PROVIDERS_CHANGED") return
                val provider = target as JsonStreamEncoder
                CoroutineLauncher.launch(provider.configuration as CoroutineScope2, null, null, ReportStateLambda(provider, null), 3)
            }

            3 -> {
                val activity = target as OrderDetailsActivity
                val presenter = activity.presenter ?: return
                // The intent is ignored if it lacks the boost action or has a zero order id.
                if (intent == null || intent.action != "action_boost_order_required") return
                val orderId = intent.getLongExtra("extra_order_id", 0L)
                if (orderId == 0L) return
                val currentOrder = presenter.currentOrder
                // Boosts only the order currently shown, and only if the presenter allows it.
                if (currentOrder?.orderId == orderId && presenter.canBoost()) {
                    presenter.boostOrder()
                }
            }

            4 -> {
                val fragment = target as OrdersHistoryFragment
                val presenter: OrdersHistoryPresenter? = fragment.presenter
                if (presenter == null || intent == null || intent.action != "action_boost_order_required") return

                val orderId = intent.getLongExtra("extra_order_id", 0L)
                if (orderId == 0L) return
                // Orders not found in history are ignored.
                val order = (presenter.historyOrdersInteractor as HistoryOrdersInteractor).findOrderById(orderId) ?: return
                val price = order.price
                // Only orders in an internal state can be offered a time slot.
                if (order.state !is InternalOrderState) return
                // Shown when a positive acceleration price exists or the city's acceleration
                // setting is enabled.
                if (price.accelerationPrice <= 0 && !presenter.orderAccelerationHelper.isSettingEnabled(order.cityId)) return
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
                // Only a TgfOrder state with the same order id triggers an update.
                val order = presenter.state as? TgfOrder
                if (order == null || intent == null || intent.action != "action_boost_order_required") return
                val orderId = intent.getLongExtra("extra_order_id", 0L)
                if (orderId == 0L) return
                if (order.orderId == orderId) {
                    presenter.updateOrder()
                }
            }

            6 -> {
                val scheduler = target as WorkScheduler
                WorkScheduler.executor.execute(WorkRunnable(scheduler, 2))
            }

            7 -> {
                // Kind 7 acts once. After the sync starts, it unregisters itself and clears
                // target, so later broadcasts find a null task.
                val task = target as MessagingSyncTask?
                if (task != null && task.isConnected()) {
                    if (!Log.isLoggable("FirebaseMessaging", 3) && Build.VERSION.SDK_INT == 23) {
                        Log.isLoggable("FirebaseMessaging", 3)
                    }
                    val current = target as MessagingSyncTask
                    FirebaseMessaging.b(current, 0L)
                    val firebaseMessaging = (target as MessagingSyncTask).messaging as FirebaseMessaging
                    // This runs inside onReceive, so no further connectivity broadcasts reach this
                    // receiver.
                    firebaseMessaging.b.unregisterReceiver(this)
                    target = null
                }
            }

            8 -> {
                // Work for the owner is posted to the shared main-thread handler, not run here.
                val mainThreadHandler: Handler = ObjectHolder.getInstance().target as MainThreadHandler
                val owner = target as ReceiverOwner
                mainThreadHandler.post(OwnerTask(owner, 1))
            }

            else -> {
                val analyticsService = target as AnalyticsService
                if (intent != null) {
                    val component = intent.action
                    if (component != null) {
                        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE" == component) {
                            // Flags are loaded before the triggers flag is checked.
                            FlagsHolder.load()
                            if (analyticsService.config.isEnabled(null, AnalyticsFlags.TRIGGERS_FLAG)) {
                                val logger = analyticsService.logger
                                AnalyticsService.ensureInitialized(logger)
                                logger.verbose.log("App receiver notified triggers are available")
                                val scheduler = analyticsService.scheduler
                                AnalyticsService.ensureInitialized(scheduler)
                                // Scheduled only when the matching flag is enabled. Otherwise, the
                                // broadcast is dropped silently.
                                val task = MeasurementTask(27)
                                task.target = analyticsService
                                scheduler.schedule(task)
                            }
                        } else if ("com.google.android.gms.measurement.BATCHES_AVAILABLE" == component) {
                            if (analyticsService.config.isEnabled(null, AnalyticsFlags.BATCHES_FLAG)) {
                                val logger = analyticsService.logger
                                AnalyticsService.ensureInitialized(logger)
                                logger.verbose.log("[sgtm] App Receiver notified batches are available")
                                val scheduler = analyticsService.scheduler
                                AnalyticsService.ensureInitialized(scheduler)
                                val task = MeasurementTask(28)
                                task.target = this
                                scheduler.schedule(task)
                            }
                        } else {
                            // Unknown, null-action and null-intent broadcasts are only logged as
                            // warnings.
                            val logger = analyticsService.logger
                            AnalyticsService.ensureInitialized(logger)
                            logger.warnings.log("App receiver called with unknown action")
                        }
                    } else {
                        val logger = analyticsService.logger
                        AnalyticsService.ensureInitialized(logger)
                        logger.warnings.log("App receiver called with null action")
                    }
                } else {
                    val logger = analyticsService.logger
                    AnalyticsService.ensureInitialized(logger)
                    logger.warnings.log("App receiver called with null intent")
                }
            }
        }
    }

    /**
     * Requires target to be a MessagingSyncTask. Connectivity changes are handled only if this
     * receiver is kind 7.
     */
    fun registerConnectivityReceiver() {
        if (!Log.isLoggable("FirebaseMessaging", 3) && Build.VERSION.SDK_INT == 23) {
            Log.isLoggable("FirebaseMessaging", 3)
        }
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        val componentName = (target as MessagingSyncTask).messaging as FirebaseMessaging
        componentName.b.registerReceiver(this, intentFilter)
    }
}
