/*
 * Emits a copy of the current order state carrying a new timer state into owner.orderState, after
 * logging it. Nothing is emitted when no state exists yet.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class TrackingTimerStateLambda(
    val owner: TrackingOrderInteractor,
    val timerState: ConnectionState
) {
    suspend operator fun invoke(flow: CoroutineScope) {
        val current = owner.orderState.value ?: return
        // An unchanged timer state returns early, so repeated identical events publish no
        // duplicate state.
        if (timerState == current.schedule) return

        // Every field but the timer state (mask bit 0x2000000) is kept from current.
        val updated = OrderDetails.copyWith(
            current, null, null, 0, null, 0, null, 0, false, null, null, null,
            schedule = timerState, mask = 0x180257e
        )

        owner.logger
            .log("TrackingOrderInteractor", "onTruckTimerStateChanged, publish $updated")

        owner.orderState.emit(updated)
    }
}
