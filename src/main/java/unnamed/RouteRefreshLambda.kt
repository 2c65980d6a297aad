package unnamed

internal suspend fun refreshRoute(host: PaidWaitingTimer) {
    // Pushes the empty parcelable as the new state, with null as the first argument.
    host.eventFlow.updateState(null, EmptyParcelable.EMPTY)
}
