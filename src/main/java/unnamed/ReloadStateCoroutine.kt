package unnamed

suspend fun reloadStateCoroutine(manager: OrderManager) {
    // Suspends while the preparing order's changes are collected straight into the manager's event flow.
    manager.preparingEvents.collect(manager.eventFlow)
}
