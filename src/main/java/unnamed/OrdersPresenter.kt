package unnamed

class OrdersPresenter(
    val repository: OrdersRepository,
    val internalOrdersEvents: InternalOrdersEvents,
    val personalAccountInteractor: PaymentCacheManager,
) {
    var loadJob: Deferred2? = null
    var refreshJob: Deferred2? = null
    var eventsJob: Deferred2? = null

    /**
     * All work here runs on the IO dispatcher under one job; cancelling that job stops every
     * coroutine launched in this scope.
     */
    val scope = run {
        val job = DispatcherProvider.newJob()
        val dispatchers = CoroutineDispatchers.instance
        CoroutineScopes.create(job + IoDispatcher.io)
    }

    val channel = run {
        val overflow = OverflowPolicy.SUSPEND
        FlowFactory.create(1, 1)
    }

    val stateMap = GeneralHelpers.createMap()
}
