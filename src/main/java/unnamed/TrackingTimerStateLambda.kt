package unnamed

import kotlinx.coroutines.CoroutineScope

class TrackingTimerStateLambda(
    val owner: TrackingOrderInteractor,
    val timerState: TruckTimerState
) {
    suspend operator fun invoke(flow: CoroutineScope) {
        // Nothing is emitted when there is no state yet or the timer state is unchanged.
        val current = owner.orderState.value ?: return
        if (timerState == current.score) return

        val updated = current.copy(
            score = timerState
        )

        owner.logger
            .log("TrackingOrderInteractor", "onTruckTimerStateChanged, publish $updated")

        owner.orderState.emit(updated)
    }
}
