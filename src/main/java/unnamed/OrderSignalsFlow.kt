package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The signals of upstream that belong to one order. Kind 1, the one the order screens build, passes
 * on the car position signals (OrderPositionSignal) of [orderId]; other kinds are not built.
 */
class OrderSignalsFlow(
    private val upstream: Flow<TGFSignal>,
    private val orderId: Long,
    private val kind: Int
) : Flow<TGFSignal> {
    override suspend fun collect(collector: FlowCollector<TGFSignal>) {
        when (kind) {
            1 -> upstream.collect {
                if (it is OrderPositionSignal && it.orderId == orderId) collector.emit(it)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}

/** StatusPollLoop's name for the same flow. */
typealias OrderAccelerationFlow = OrderSignalsFlow
