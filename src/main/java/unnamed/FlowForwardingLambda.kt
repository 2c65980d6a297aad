package unnamed

class FlowForwardingLambda(
    private val collector: FlowCollector2,
    private val flow: EventFlow,
) {
    /**
     * Emits the flow object itself as a single value, not its elements.
     */
    suspend operator fun invoke() = collector.emit(flow)
}
