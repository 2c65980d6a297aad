/*
 * Tracks paid waiting for an order and publishes its cost to eventFlow. updateRate chooses a
 * price, and startTimer keeps one polling job alive and emits at once. emitElapsed turns the time
 * since paidWaitingStartMillis into a state, and clear cancels the job and resets every field.
 * emitElapsed does nothing until paidWaitingStartMillis, waitingRate and waitingStartMillis are
 * all set.
 */
package unnamed

import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

class PaidWaitingTimer(
    val tariffsInteractor: TariffManager,
    val citySettingsInteractor: CitySettingsManager,
    val logger: Logger,
) {
    val scope: CoroutineScope = ScopeFactory.create(SupervisorJobFactory.create().plus(DispatcherHolder.dispatcher))
    val eventFlow: EventSink<ParcelableBase> = EventSink.create(EmptyParcelable.EMPTY)
    var orderStatus: OrderStatus? = null
    var waitingStartMillis: Long? = null
    var paidWaitingStartMillis: Long? = null
    var freeWaitSeconds: Int = 0
    var extraWaitSeconds: Int = 0
    var lastElapsedSeconds: Long = 0
    var waitingRate: DelayInfo? = null
    var timerJob: JobHandle? = null

    fun emitElapsed() {
        val paidSince = paidWaitingStartMillis ?: return
        val rate = waitingRate ?: return
        val waitSince = waitingStartMillis ?: return
        // A start time later than server time gives a negative value. abs keeps the count
        // positive, and the raw sign is still used to detect a paid wait that has not started.
        val rawElapsedSeconds = (ServerTime.currentTimeMillis() - paidSince) / 1000
        val elapsedSeconds = abs(rawElapsedSeconds)
        if (lastElapsedSeconds == elapsedSeconds) return
        lastElapsedSeconds = elapsedSeconds
        // After arrival, a non-positive elapsed time means paid waiting has not started yet
        var notStarted = false
        // Before arrival, the free and extra seconds are added: 45 elapsed, 120 free and 0 extra
        // give 165.
        val totalSeconds = if (orderStatus != OrderStatus.ARRIVED && orderStatus != OrderStatus.CLIENT_NOTIFIED) {
            elapsedSeconds + freeWaitSeconds + extraWaitSeconds
        } else {
            if (rawElapsedSeconds <= 0L) {
                notStarted = true
            }
            elapsedSeconds
        }
        // This rounds to the nearest minute unless the city setting disables it: 165 s is 2
        // minutes plus 45 s, and since 45 ≥ 30 the result is 3; with rounding disabled it stays 2.
        val paidMinutes = (totalSeconds / 60).let {
            val settings = citySettingsInteractor.loadFromCache()
            if (settings != null && settings.paid_waiting_round_to_min_disabled) it
            else if (totalSeconds % 60 >= 30) it + 1 else it
        }
        if (notStarted) {
            // In the not-started case, the state carries only the start time and seconds, with no
            // price.
            eventFlow.updateState(null, LongRangeParcelable(waitSince, elapsedSeconds))
            return
        }
        eventFlow.updateState(null, TimeWindow(waitSince, totalSeconds, (paidMinutes * rate.minutePrice).toInt()))
    }

    fun clear() {
        logger.log("PaidWaiting", "clear")
        // Only timerJob is cancelled here, so the coroutine launched on scope just before still
        // runs.
        CoroutineLauncher.launch(scope, null, null, RouteRefreshLambda(this, null), 3)
        logger.log("PaidWaiting", "stopTimer")
        timerJob?.cancel(null)
        orderStatus = null
        waitingStartMillis = null
        paidWaitingStartMillis = null
        freeWaitSeconds = 0
        extraWaitSeconds = 0
        lastElapsedSeconds = 0L
        waitingRate = null
    }

    fun startTimer() {
        val job = timerJob
        // A live job is reused, so repeated calls never start a second loop, but each call still
        // emits at once.
        if (job == null || !job.isActive) {
            logger.log("PaidWaiting", "startTimer")
            timerJob = scope.PollingLoop(this)
        }
        emitElapsed()
    }

    fun updateRate(order: TgfOrder, orderInfo: OrderDetails) {
        val distance = orderInfo.distance
        val existingRate = waitingRate
        // The rate is rebuilt only when there is none yet or the tariff or distance has changed.
        if (existingRate == null || existingRate.tariffId != order.tariffId || existingRate.distance != distance) {
            // orderInfo.driver wins, and the tariff's dimensions are the fallback; if both are
            // null, waitingRate keeps its old value.
            val tariffRate = orderInfo.driver ?: run {
                tariffsInteractor.findTariff(order.tariffId)?.dimensions
            }
            if (tariffRate != null) {
                // Zone type "2" takes width at any distance; otherwise a distance of 4999 takes
                // height and 5000 takes depth.
                val pricePerMinute = if (orderInfo.pickUpZoneTypes.contains("2")) {
                    tariffRate.width
                } else if (distance < 5000) {
                    tariffRate.height
                } else {
                    tariffRate.depth
                }
                waitingRate = DelayInfo(order.tariffId, orderInfo.distance, pricePerMinute * 60, tariffRate.scale)
            }
        }
    }
}
