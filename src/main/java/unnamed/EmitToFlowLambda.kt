package unnamed

class EmitToFlowLambda(
    val watcher: ForegroundNotificationWatcher,
    val event: WatcherEvent,
) : suspend (LaunchScope) -> Unit {

    /**
     * Suspends for as long as watcher.events.emit suspends. The scope argument is not used.
     */
    override suspend fun invoke(scope: LaunchScope) {
        watcher.events.emit(event)
    }
}
