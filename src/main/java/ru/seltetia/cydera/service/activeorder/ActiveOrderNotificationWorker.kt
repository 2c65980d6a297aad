/*
 * Holds a foreground notification for the active order as long as the watcher reports work
 * enqueued. doWork first starts collecting the watcher's restartEvents into notificationData on a
 * private scope. It then seeds notificationData from inputData and loops every 3 seconds, pushing
 * a rebuilt ForegroundInfo through setForegroundAsync. If no event arrives for more than 3
 * minutes, the loop shows the default texts. Each ForegroundInfo built is also stored as the
 * watcher's lastNotification. Both onStopped and the end of doWork clear the working flag, cancel
 * collection and the scope, and cancel the ACTIVE_ORDER notification.
 */
package ru.seltetia.cydera.service.activeorder

import android.content.Context
import android.os.Build
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.seltetia.cydera.R
import unnamed.ComponentHolder
import unnamed.DriverNotificationHelper
import unnamed.ForegroundNotificationWatcher
import unnamed.Logger
import unnamed.NotificationChannelType
import unnamed.OrderInteractor
import unnamed.SessionInfo

class ActiveOrderNotificationWorker(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    private val orderForegroundWatcher: ForegroundNotificationWatcher
    private val notificationManager: DriverNotificationHelper
    internal val logger: Logger

    private val orderInteractor: OrderInteractor

    /**
     * Collector job for restartEvents. doWork starts a new one only when this is null or inactive,
     * so a repeated doWork on the same instance does not add a second collector.
     */
    private var observeJob: Job? = null

    private val defaultTitle = context.getString(R.string.driver_order_service_default_title)

    private val defaultSubtitle = context.getString(R.string.driver_order_service_default_subtitle)

    private val scope: CoroutineScope

    /**
     * True from construction until onStopped or the end of doWork. The loop checks it only after
     * each 3-second sleep, so a stop can take up to 3 seconds to end the loop.
     */
    private var working: Boolean = false

    /**
     * Time of the last fresh data. The loop compares it with the 3-minute threshold to decide
     * between event texts and defaults.
     */
    internal var lastUpdateMillis: Long = System.currentTimeMillis()

    init {
        val appComponent = ComponentHolder.getAppComponent()
        orderForegroundWatcher = appComponent.orderForegroundNotificationWatcherProvider.get() as ForegroundNotificationWatcher
        notificationManager = appComponent.createDriverNotificationHelper()
        logger = appComponent.loggerProvider.get() as Logger
        orderInteractor = appComponent.orderInteractorProvider.get() as OrderInteractor
        logger.log(TAG, "init " + System.identityHashCode(this) + " " + inputData)
        // The handler swallows every exception, and SupervisorJob keeps one failed child from
        // cancelling the scope. A failing collector therefore only stops updates.
        scope = CoroutineScope(
            Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }
        )
        working = true
        lastUpdateMillis = System.currentTimeMillis()
    }

    /**
     * Performs the same cleanup as the end of doWork. The loop notices the cleared flag after its
     * current sleep.
     */
    override fun onStopped() {
        logger.log(TAG, "onStopped " + System.identityHashCode(this))
        working = false
        observeJob?.cancel()
        this.notificationData = null
        scope.cancel()
        notificationManager.cancelNotification(NotificationChannelType.ACTIVE_ORDER)
    }

    internal var notificationData: SessionInfo? = null


    override fun doWork(): Result {
        logger.log(TAG, "doWork begin")
        if (observeJob?.isActive != true) {
            logger.log(TAG, "observeNotification " + System.identityHashCode(this))
            // Each event replaces notificationData and resets lastUpdateMillis, which keeps the
            // 3-minute fallback from applying.
            observeJob = orderForegroundWatcher
                .restartEvents
                .onEach { data ->
                    notificationData = data
                    lastUpdateMillis = System.currentTimeMillis()
                }
                .launchIn(scope)
        }
        // start up the notification
        lastUpdateMillis = System.currentTimeMillis()
        var now = System.currentTimeMillis()

        val title = inputData.getString("title")

        val subtitle = inputData.getString("subtitle")

        // A missing orderId becomes 0. SessionInfo's first argument is the one later read back as
        // timestamp.
        val orderId = inputData.getLong("orderId", 0L)
        notificationData = SessionInfo(orderId, title, subtitle)



        // Starting at -1 makes the first pass log immediately.
        var lastLoopTime = -1L

        do {
            val timeElapsedAfterLastNotification = System.currentTimeMillis() - lastUpdateMillis
            // если обновлений не было дольше 3 минут, показываем заголовок и подзаголовок по умолчанию
            val foregroundInfo = if(timeElapsedAfterLastNotification > TimeUnit.MINUTES.toMillis(3)) {
                createForegroundInfo(defaultTitle, defaultSubtitle, notificationData?.timestamp)
            } else {
                createForegroundInfo(notificationData?.title, notificationData?.subtitle, notificationData?.timestamp)
            }

            setForegroundAsync(foregroundInfo)
            now = System.currentTimeMillis()
            // Logs at most once per 30 seconds, which with the 3-second sleep is about every tenth
            // pass.
            if (System.currentTimeMillis() - lastLoopTime > 30000) {
                lastLoopTime = System.currentTimeMillis()
                logger.log(TAG, "loop")
            }
            Thread.sleep(3000)
            if (!working) {
                break
            }
        } while (orderForegroundWatcher.workEnqueued)

        logger.log(TAG, "doWork end")
        working = false
        observeJob?.cancel()
        this.notificationData = null
        scope.cancel()
        notificationManager.cancelNotification(NotificationChannelType.ACTIVE_ORDER)
        return Result.success()
    }

    /**
     * Each field falls back on its own. Timestamp falls back to the input orderId, then to the
     * current tracking order's id, then to 0.
     */
    override fun getForegroundInfo(): ForegroundInfo {
        logger.log(
            TAG,
            "getForegroundInfo " + System.identityHashCode(this) + " " + notificationData
        )
        val title = notificationData?.title
            ?: inputData.getString("title")

        val subtitle = notificationData?.subtitle
            ?: inputData.getString("subtitle")


        val timestamp = notificationData?.timestamp
            ?: inputData.getLong("orderId", orderInteractor.currentTrackingOrder?.orderId ?: 0L)

        return createForegroundInfo(title, subtitle, timestamp)
    }

    /**
     * Null title and subtitle are replaced by the defaults only in the notification.
     * lastNotification keeps the nulls, while a null timestamp becomes 0 in both. From Q upward
     * the type passed is 1, and below Q it is 0.
     */
    fun createForegroundInfo(title: String?, subtitle: String?, timestamp: Long?): ForegroundInfo {

        val info = SessionInfo(timestamp ?: 0, title, subtitle)
        orderForegroundWatcher.lastNotification = info

        val notificationBuilder = notificationManager.createChatNotification(title ?: defaultTitle, subtitle ?: defaultSubtitle, timestamp ?: 0)
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            val notificationType = NotificationChannelType.DRIVER_CHAT
            return ForegroundInfo(
                NotificationChannelType.DRIVER_CHAT.notificationId,
                notificationBuilder.build(),
                1
            )
        }
        val notificationType = NotificationChannelType.DRIVER_CHAT
        return ForegroundInfo(
            NotificationChannelType.DRIVER_CHAT.notificationId,
            notificationBuilder.build(),
            0,
        )
    }

    companion object {

        private const val TAG = "ActiveOrderNotificationWorker"
    }
}
