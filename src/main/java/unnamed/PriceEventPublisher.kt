package unnamed

class PriceEventPublisher(
    internal val repository: OrderFeedbackRepository,
    private val prefs: AppDatabaseHelper,
    private val internalOrdersEvents: InternalOrdersEvents
) {

    private val scope = ScopeFactory.create(SupervisorJobs.create() + IoDispatcher.INSTANCE)

    private val priceFlow = FlowFactory.sharedFlow(5, 1)

    /**
     * The value is saved before either event is emitted, so listeners reacting to an event can
     * read it.
     */
    suspend fun publish(timestamp: Long, value: Float) {
        prefs.orderStore.save(timestamp, value)
        internalOrdersEvents.events.emit(
            OrderRateChanged(timestamp, value)
        )
        priceFlow.emit(OrderRateUpdate(timestamp, value))
    }

}
