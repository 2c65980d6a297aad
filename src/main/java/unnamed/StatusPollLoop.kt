package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Polls the tracking order state once a second while [scope] is active and keeps the
 * action job, the order watcher and the event watcher in step with the current order.
 *
 * @receiver The TrackingOrderInteractor that owns the jobs
 * @param scope The scope the loop runs in
 */
internal suspend fun TrackingOrderInteractor.runStatusPollLoop(
    scope: CoroutineScope
) {
    val task = this
    val signals = signalsInteractor
    val launchScope = trackingScope

    // Refreshes the order state once the last refresh is older than the allowed interval
    suspend fun pollStatus() {
        // elapsed is counted in milliseconds from TrackingOrderInteractor.lastSentOrderId, which
        // this code uses as the time of the last refresh.
        val elapsed = System.currentTimeMillis() - TrackingOrderInteractor.lastSentOrderId
        if (TrackingOrderInteractor.backgroundPending) {
            // While backgroundPending is set, refreshes are at least 30 s apart, whatever the auth
            // state.
            if (elapsed >= 30000L) task.collectOrderState()
        } else {
            val authState = TrackingOrderInteractor.currentOrderOrigin != OrderSource.BY_LINK && task.orderWatchJob?.a() == true && signals.signalProcessor.authState.value == AuthState.AUTHORIZED
            // && binds tighter than ||, so refreshes wait 90 s when authState holds and just over
            // 5 s otherwise.
            if (authState && elapsed >= 90000L || !authState && elapsed > 5000L) task.collectOrderState()
        }
    }

    // If CoroutineScopes.isActive(scope) is false at the start, nothing is polled or launched.
    if (!CoroutineScopes.isActive(scope)) { return }

    pollStatus()
    while (true) {
        val orderId = TrackingOrderInteractor.currentTrackingOrder?.orderId
        // An action job is launched only for an order with a driver and no pending restart, and
        // only when no actionJob returns true from a().
        if (orderId != null && !TrackingOrderInteractor.pendingRestart && TrackingOrderInteractor.currentTrackingOrder?.driver != null && (task.actionJob?.a() != true)) {
            task.actionJob = CoroutineLauncher.async(launchScope, RequestDelayLambda(task, orderId))
        }
        val currentOrder = TrackingOrderInteractor.currentTrackingOrder
        if (TrackingOrderInteractor.currentOrderOrigin != OrderSource.BY_LINK && currentOrder != null) {
            val orderId = currentOrder.orderId
            val driver = currentOrder.driver
            if (driver != null && driver.id != -1 && currentOrder.status.isTrackable() && !TrackingOrderInteractor.backgroundPending) {
                // A running watcher for the same order is kept as it is
                if (!(task.orderWatchJob?.a() == true && TrackingOrderInteractor.lastOrderChangeTime == orderId)) {
                    task.orderWatchJob?.c(null)
                    signals.seen.add(orderId)
                    val eventChannel = signals.eventChannel
                    val orderAccelerationFlow = OrderAccelerationFlow(eventChannel, orderId, 1)
                    val flowUtils = CredentialErrorMapper(task, 5)
                    task.orderWatchJob = FlowUtils.launchIn(CollectingFlow(orderAccelerationFlow, flowUtils, 4), launchScope)
                    // Recorded so the check above keeps this watcher on the next tick.
                    TrackingOrderInteractor.lastOrderChangeTime = orderId
                }
            } else {
                task.orderWatchJob?.c(null)
            }
        } else {
            task.orderWatchJob?.c(null)
        }
        val order = currentOrder
        if (TrackingOrderInteractor.currentOrderOrigin != OrderSource.BY_LINK && order != null && order.status.isTrackable() && !TrackingOrderInteractor.backgroundPending) {
            // The event job does not depend on the order id, so a change of order keeps it
            // running.
            if (task.eventJob?.a() != true) {
                val eventChannel = signals.commandChannel
                val signalChannel = signals.signalChannel
                val orderCompletedClass = OrderCompletedSignal::class
                val orderFlowUtils = FlowUtils.f(eventChannel, CollectingFlow(signalChannel, orderCompletedClass, 3))
                val collectingFlow = CredentialErrorMapper(task, 6)
                task.eventJob = FlowUtils.launchIn(CollectingFlow(orderFlowUtils, collectingFlow, 4), launchScope)
            }
        } else {
            task.eventJob?.c(null)
        }
        DelayUtils.delay(1000L)
        // The scope is checked after each 1 s delay, so no poll runs once the check fails.
        if (!CoroutineScopes.isActive(scope)) { break }
        pollStatus()
    }
}
