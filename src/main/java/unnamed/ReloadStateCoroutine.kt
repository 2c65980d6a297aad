package unnamed

suspend fun reloadStateCoroutine(manager: OrderManager) {
    // Suspends while sourceState is collected through a ForwardingCollector bound to targetState.
    manager.sourceState.collect(ForwardingCollector(manager.targetState, 4))
}
