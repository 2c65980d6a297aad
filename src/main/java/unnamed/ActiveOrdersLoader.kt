package unnamed

class ActiveOrdersLoader(val presenter: ActiveOrdersInteractor, val request: TgfOrder) {
    suspend fun load() {
        // Only publishes the order to internalOrdersEvents, tagged with a fixed source string.
        presenter.internalOrdersEvents.publish(request, "ActiveOrdersInteractor")
    }
}
