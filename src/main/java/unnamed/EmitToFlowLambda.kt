package unnamed

class EmitToFlowLambda(
    val watcher: ForegroundNotificationWatcher,
    val event: SessionInfo,
) : suspend (LaunchScope) -> Unit {

    /**
     * Suspends for as long as watcher.restartEvents.emit suspends. The scope argument is not used.
     */
    override suspend fun invoke(scope: LaunchScope) {
        watcher.restartEvents.emit(event)
    }
}
