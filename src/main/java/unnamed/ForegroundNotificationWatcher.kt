/*
 * Turns the tracked order into a notification payload. On Android S and later, when the service is
 * not running and the app is not in the foreground, the payload goes to an expedited WorkManager
 * request; otherwise it goes to the foreground service. onTrackingOrderChanged is the entry point:
 * it stores the order, may start a driver-info fetch, then passes buildNotification's result to
 * showNotification, and a null order runs stop. showNotification keeps lastNotification and
 * lastShownTime for dedupe and the volatile workId/workEnqueued pair so it does not enqueue a
 * second worker, and stopWorker and stop reset that state.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.seltetia.cydera.service.activeorder.ActiveOrderNotificationService
import ru.seltetia.cydera.service.activeorder.ActiveOrderNotificationWorker
import java.util.LinkedHashMap
import java.util.UUID

/**
 * Shows the active-order notification through ActiveOrderNotificationService, or through an
 * expedited WorkManager worker when the service is not running, the app is not in the foreground
 * and the SDK is S or above.
 */
class ForegroundNotificationWatcher(
    private val context: Context,
    val orderInteractor: OrderInteractor,
    internal val driversInteractor: DriversInteractor,
    val logger: Logger,
    private val appLifecycleObservable: ForegroundTracker,
) {

    /**
     * Coroutines launched here report failures to an empty handler, so a failed emit is dropped
     * instead of propagating. The supervisor job keeps one failure from cancelling the others.
     */
    val watcherScope =
       ScopeFactory.create(
           SupervisorJobFactory.create() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }
       )
    internal val workerScope = ScopeFactory.create(SupervisorJobFactory.create() + Dispatchers.Default)
    val restartEvents = SharedFlowFactory.create<SessionInfo>(0, 7)
    private val workManager = androidx.work.WorkManager.getInstance(context)

    internal var currentState: OrderWithChanges? = null
    /**
     * Driver whose car fills the car-status subtitle. stop clears it, so the next car-status order
     * fetches the driver again.
     */
    internal var activeOrder: DriverProfile? = null
    private var stateJob: JobHandle? = null
    private var stopJob: JobHandle? = null
    /**
     * Driver-info fetch in flight. A new one starts only when this is null or no longer active.
     */
    private var pendingJob: JobHandle? = null
    var lastNotification: SessionInfo? = null
    var trackingJob: kotlinx.coroutines.Job? = null
    private var lastShownTime = 0L

    @Volatile
    private var workId: UUID? = null

    /**
     * Set before enqueue, while workId is set after it, so a reader may briefly see true with a
     * null workId; showNotification treats that as needing a new worker.
     */
    @Volatile
    var workEnqueued = false

    companion object {
        private const val TAG = "ForegroundNotificationWatcher"
        /**
         * Window in which an equal notification is not shown again: 60,000 ms, one minute.
         */
        private const val DEDUPE_WINDOW_MS = 60_000L
    }

    /**
     * Maps the status subtype to a SessionInfo keyed by the order id, with a title string and a
     * subtitle that is empty for the plain statuses.
     */
    internal fun buildNotification(order: OrderWithChanges): SessionInfo {
        val s = order.order
        val d = order.details

        return when (val status = s.status) {
            is InternalOrderState -> SessionInfo(
                s.orderId,
                context.getString(2131886337),
                "",
            )

            is ActionFlagged -> {
                val title = context.getString(2131886336)
                // Only an explicit true takes the first branch, and a null enabled is handled like
                // false. Each branch shows the route duration when details carry a route and a
                // fixed string otherwise.
                val subtitle = if (status.enabled == true) {
                    d?.route?.let {
                        context.getString(
                            2131886344,
                            DurationFormatter.formatDuration(
                                context,
                                it.minutes,
                            ),
                        ) ?: context.getString(
                            2131886342,
                        )
                    } ?: context.getString(2131886342)
                } else {
                    d?.route?.let {
                        context.getString(
                            2131886346,
                            DurationFormatter.formatDuration(
                                context,
                                it.minutes,
                            ),
                        ) ?: context.getString(2131886340)
                    } ?: context.getString(2131886340)
                }
                SessionInfo(s.orderId, title, subtitle)
            }

            is InternalOrderCarStatus -> {
                val title = context.getString(2131886335)
                var subtitle = ""
                // The subtitle is the driver's car title and plate joined by a space. It stays
                // empty while activeOrder is unset or the join returns null.
                activeOrder?.let { currentDriver ->
                    StringUtils.concat(currentDriver.carTitle, " ", currentDriver.carPlateNumber)
                        ?.let { formatted ->
                            subtitle = formatted
                        }
                }
                SessionInfo(s.orderId, title, subtitle)
            }

            is OrderStatusInfo -> {
                // Only taxi services get a subtitle, the short route duration, and only when a
                // route is known. Any other vehicle type gets a fixed title and an empty subtitle.
                if (s.service?.vehicleType == VehicleType.TAXI) {
                    val title = context.getString(2131886341)
                    var subtitle = ""
                    d?.route?.let { eta ->
                        subtitle = context.getString(
                            2131886345,
                            DurationFormatter.formatDurationShort(context, eta.minutes),
                        )
                    }
                    SessionInfo(s.orderId, title, subtitle)
                } else {
                    SessionInfo(
                        s.orderId,
                        context.getString(2131886339),
                        "",
                    )
                }
            }

            is InternalOrderCarState -> SessionInfo(
                s.orderId,
                context.getString(2131886338),
                "",
            )

            is CanceledStatus -> SessionInfo(
                s.orderId,
                context.getString(2131886334),
                "",
            )

        }
    }

    internal fun showNotification(
        data: SessionInfo,
    ) {
        // Skips an equal payload shown within the last minute: after a show at t=0, a repeat at
        // t=30 s returns here and one at t=61 s goes through. A different payload always passes.
        if (lastNotification == data && (System.currentTimeMillis() - lastShownTime <= DEDUPE_WINDOW_MS)) return
        logger.log(
            TAG,
            "showNotification $data",
        )

        // The worker path needs all three: service not running, app not in the foreground, SDK S
        // or above. Otherwise the service is started.
        if (!ActiveOrderNotificationService.isRunning && appLifecycleObservable.stateFlow.value != AppLifecycleState.FOREGROUND &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ) {
            val workInfo = workId
            // Start a worker unless one was enqueued and its work info shows it unfinished
            val needStart = try {
                // Starts a worker when none is recorded. Otherwise it blocks on the work info and
                // starts if that info is missing or finished.
                if (!workEnqueued || workInfo == null) {
                    true
                } else {
                    val info = workManager.getWorkInfoById(workInfo)
                        .get()
                    info == null || info.state.isFinished
                }
            } catch (e: Throwable) {
                // Any failure while reading the work info, including an interrupted blocking get,
                // counts as needing a new worker.
                true
            }
            // Emitted on every worker-path call, whether or not a new worker is enqueued, so
            // listeners get the latest payload.
            watcherScope.launch { restartEvents.emit(data) }
            if (needStart) {
                logger.log(
                    TAG,
                    "startWorker $data",
                )
                val values = LinkedHashMap<String, Any?>()
                values["title"] = data.title
                values["subtitle"] = data.subtitle
                values["orderId"] = data.timestamp
                // build() serializes the data once to check its size; the result is not kept
                val inputData = Data.Builder().putAll(values).build()
                val builder = OneTimeWorkRequest.Builder(ActiveOrderNotificationWorker::class.java)
                val policy = OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST
                builder.setExpedited(policy)
                builder.setInputData(inputData)
                builder.addTag("ActiveOrderNotification")
                val request = builder.build()
                workEnqueued = true
                workManager.enqueue(request)
                workId = request.id
            }
        } else {
            // Cancels any notification worker before handing over to the service; below SDK S this
            // does nothing.
            stopWorker()
            logger.log(
                TAG,
                "startService $data",
            )
            val intent = Intent(
                context,
                ActiveOrderNotificationService::class.java,
            ).apply {
                putExtra(
                    "extra_notification_data",
                    data,
                )
                action = "ACTION_START_FOREGROUND_SERVICE"
            }
            ContextCompat.getMainExecutor(context).execute {
                context.startService(intent)
            }
        }
        // Recorded on both paths, and also when the worker path enqueued nothing, so the dedupe
        // check applies either way.
        lastNotification = data
        lastShownTime = System.currentTimeMillis()
    }

    /** The notification follows the published order; with no order it is taken down. */
    fun onTrackingOrderChanged(order: OrderWithChanges?) {
        if (order == null) {
            stop()
        } else {
            currentState = order
            val driver = order.driver
            // The car status's subtitle is the car of the order's driver: FetchAction loads the
            // driver's info (get_driver_info) and then shows the notification again.
            if (order.order.status is InternalOrderCarStatus && driver != null && activeOrder?.id != driver.id && pendingJob?.isActive != true) {
                pendingJob = CoroutineLauncher.launch(workerScope) {
                    FetchAction(this@ForegroundNotificationWatcher, order.orderId, driver.id, driver.type, order.order.car?.id)()
                }
            }
            // Shown right away, so for a new driver the car-status subtitle may still come from
            // the previous activeOrder, or be empty, until the fetch finishes.
            showNotification(buildNotification(order))
        }
    }

    private fun stopWorker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            logger.log(TAG, "stopWorker")
            // Cancels only the notification worker
            workManager.cancelAllWorkByTag("ActiveOrderNotification")
            workId = null
            workEnqueued = false
        }
    }

    private fun stop() {
        logger.log(
            TAG,
            "stop",
        )
        stopWorker()
        context.stopService(Intent(context, ActiveOrderNotificationService::class.java))
        // Clearing lastNotification lets the same payload show again as soon as a new order
        // arrives, and clearing activeOrder forces a fresh driver fetch.
        lastNotification = null
        activeOrder = null
        pendingJob?.cancel(null)
        stopJob?.cancel(null)
    }
}
