package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter

/**
 * The bus the order interactors tell each other of order changes on. A subscriber does not get
 * back the events it published itself.
 */
class InternalOrdersEvents {
    val events = MutableSharedFlow<InternalOrderEvent>(extraBufferCapacity = 64)

    /** Every event published under another tag than [subscriberTag]. */
    fun subscribe(subscriberTag: String): Flow<InternalOrderEvent> =
        events.filter { it.publisherTag != subscriberTag }

    /** Tells the others that [order] changed. */
    suspend fun publish(order: TgfOrder, publisherTag: String) {
        events.emit(OrderChangedEvent(order, publisherTag))
    }
}
