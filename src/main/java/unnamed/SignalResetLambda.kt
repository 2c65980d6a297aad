package unnamed

fun ChatSession2.restSignal() {
    stateHolder.state.updateState(
        null,
        SignalState(
            true,
            lastSyncTime
        )
    )
}
