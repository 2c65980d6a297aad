package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter

/**
 * The bus the payment interactors tell each other of changed payment data on. A subscriber does
 * not get back the events it published itself.
 */
class InternalPaymentsEvents {
    val flow = MutableSharedFlow<InternalPaymentEvent>(extraBufferCapacity = 64)

    /** Every event published under another tag than [publisherTag], the subscriber's own. */
    fun subscribe(publisherTag: String): Flow<InternalPaymentEvent> =
        flow.filter { it.publisherTag != publisherTag }

    suspend fun publish(event: InternalPaymentEvent) {
        flow.emit(event)
    }
}
