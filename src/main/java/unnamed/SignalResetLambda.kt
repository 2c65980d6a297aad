/*
 * Publishes SignalState(true, lastSyncTime) through the session's state holder.
 */
package unnamed

fun DriverChatSession.restSignal() {
    stateHolder.state.updateState(
        null,
        SignalState(
            true,
            lastSyncTime
        )
    )
}
