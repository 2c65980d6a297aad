/*
 * Keeps an ongoing active-order notification on screen by running a foreground service. onCreate
 * resolves the order interactor and the notification helper from the app component, then enters
 * the foreground at once with default texts. A later start carrying the start action swaps in the
 * texts from a SessionInfo extra. The stop action takes the service out of the foreground and
 * stops it. The companion flag isRunning is set in onCreate and cleared in onDestroy, so other
 * code can ask whether an instance is alive.
 */
package ru.seltetia.cydera.service.activeorder

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.ServiceCompat
import androidx.core.content.IntentCompat
import ru.seltetia.cydera.R
import unnamed.AppLogger
import unnamed.ComponentHolder
import unnamed.DriverNotificationHelper
import unnamed.NotificationChannelType
import unnamed.OrderInteractor
import unnamed.SessionInfo

class ActiveOrderNotificationService : Service() {

    private lateinit var orderInteractor: OrderInteractor

    private lateinit var notificationManager: DriverNotificationHelper

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        AppLogger.log(TAG, "onCreate")
        val appComponent = ComponentHolder.getAppComponent()
        notificationManager = appComponent.createDriverNotificationHelper()
        orderInteractor = appComponent.orderInteractorProvider.get() as OrderInteractor
        // Passing null picks the default-text branch. This call must follow both lateinit
        // assignments, because that branch reads orderInteractor.
        startForegroundOrder(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
        val sdkVersion = Build.VERSION.SDK_INT
        try {
            if (sdkVersion >= 24) {
                // DETACH leaves the last notification visible after the service is gone. Only the
                // stop action removes it.
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
            } else {
                stopForeground(false)
            }
        } catch (_: Throwable) {

        }
        AppLogger.log(TAG, "onDestroy")
    }

    /**
     * When the intent carries EXTRA_NOTIFICATION_DATA, its title, subtitle and timestamp are
     * shown, with timestamp passed as the order id. Otherwise the default strings are shown with
     * the current tracking order's id, which may be null.
     */
    private fun startForegroundOrder(intent: Intent?) {
        var notificationData: SessionInfo? = if(intent != null) IntentCompat.getParcelableExtra(
            intent,
            EXTRA_NOTIFICATION_DATA,
            SessionInfo::class.java
        ) else null

        var orderId: Long? = null

        val title: String?
        val subtitle: String?
        if (notificationData != null) {
            title = notificationData.title
            subtitle = notificationData.subtitle
            orderId = notificationData.timestamp
        } else {
            title = getString(R.string.driver_order_service_default_title)
            subtitle = getString(R.string.driver_order_service_default_subtitle)
            orderId = orderInteractor.currentTrackingOrder?.orderId
        }

        val notificationBuilder =
            notificationManager.createChatNotification(title, subtitle, orderId)
        // If startForeground throws, the service stops itself instead of letting the exception
        // escape onCreate or onStartCommand.
        try {
            val sdkVersion = Build.VERSION.SDK_INT
            // 1 = FOREGROUND_SERVICE_TYPE_DATA_SYNC
            val needForegroundServiceType = if(sdkVersion >= Build.VERSION_CODES.Q) 1 else 0
            val notificationType = NotificationChannelType.DRIVER_CHAT
            // From Q upward both branches pass the same type, 1. Below Q the two-argument overload
            // is used, because it takes no type.
            if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(notificationType.notificationId, notificationBuilder.build(), needForegroundServiceType)
            } else if (sdkVersion >= Build.VERSION_CODES.Q) {
                startForeground(notificationType.notificationId, notificationBuilder.build(), needForegroundServiceType)
            } else {
                startForeground(notificationType.notificationId, notificationBuilder.build())
            }
        } catch (_: Throwable) {
            stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.log(TAG, "onStartCommand")
        when(intent?.action) {
            ACTION_STOP_FOREGROUND_SERVICE -> {
                val sdkVersion = Build.VERSION.SDK_INT
                try {
                    if (sdkVersion >= 24) {
                        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                    } else {
                        stopForeground(true)
                    }
                } catch (_: Throwable) {

                }
                // Removes the ACTIVE_ORDER-type notification by its channel type, after the
                // foreground notification has been removed.
                notificationManager.cancelNotification(NotificationChannelType.ACTIVE_ORDER)
                stopSelf()

            }

            ACTION_START_FOREGROUND_SERVICE -> {
                startForegroundOrder(intent)
            }
        }

        // If the process is killed, the system restarts the service with the last delivered
        // intent, so its start or stop action runs again.
        return START_REDELIVER_INTENT
    }

    companion object {

        private const val TAG = "ActiveOrderService"

        const val EXTRA_NOTIFICATION_DATA = "extra_notification_data"

        const val ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE"

        const val ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE"

        /**
         * Only this class can change the flag. Readers see true between onCreate and onDestroy.
         */
        var isRunning: Boolean = false
            private set
    }

}
