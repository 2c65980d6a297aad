package unnamed

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Job

import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

enum class BoostTimerState { NONE, WAITING }

/**
 * Offers the boost (raise the price) dialog once the deadline has passed while a boost is in
 * progress. The radar activity starts it in onStart, cancels only the job in onStop, pushes the
 * deadline back after a price change and clears isShowing when the dialog is dismissed.
 */
class BoostTimer(val presenter: RadarPresenter) {
    var state = BoostTimerState.NONE
    var deadline = 0L
    val isShowing = AtomicBoolean(false)
    var job: Job? = null
    val scope = CoroutineScopes.createScope()

    fun start() {
        if (job?.isActive == true) return
        job = scope.launchPeriodic({ tick() }, 1.seconds, 1.seconds)
    }

    fun tick() {
        if (state == BoostTimerState.NONE) return
        if (System.currentTimeMillis() >= deadline && isShowing.compareAndSet(false, true)) {
            presenter.updateRouteTariff()
        }
    }
}
