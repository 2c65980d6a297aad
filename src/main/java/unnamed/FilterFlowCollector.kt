package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FilterFlowCollector(
    private val upstream: FlowCollector<Any?>,
    private val key: Long,
    private val kind: Int
) : FlowCollector<Any?> {

    /**
     * Forwards only values whose expiresAt or order id equals key. kind picks the expected type, and a
     * mismatched type throws.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> { if ((value as OffersState).expiresAt == key) upstream.emit(value) }
            1 -> { if ((value as SignalMessage).orderId == key) upstream.emit(value) }
            else -> { if ((value as OrderPositionSignal).orderId == key) upstream.emit(value) }
        }
    }
}
