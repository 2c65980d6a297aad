/*
 * Drains a channel-like CacheKey into an ElementCollector, emitting each element its iterator
 * yields. When consume is true, the channel is cancelled afterwards: plainly after normal
 * completion, or with a CancellationException describing the failure if iterating or emitting
 * throws. Any caught error is rethrown after that cancellation.
 */
package unnamed

import java.util.concurrent.CancellationException

object ChannelEmitter {

    suspend fun _instanceEmitAllFromChannel(collector: ElementCollector, channel: CacheKey, consume: Boolean) {
        try {
            val iterator: CacheKeyIterator = channel.iterator()
            while (iterator.hasNext()) {
                // hasNext() leaves the next element in pendingElement, and resetting it to EMPTY
                // hands each element over once; finding EMPTY here means no hasNext() call came
                // first.
                val element = iterator.pendingElement
                if (element === ChannelMarkers.EMPTY) {
                    throw IllegalStateException("`hasNext()` has not been invoked")
                }
                iterator.pendingElement = ChannelMarkers.EMPTY
                // The CLOSED marker means the channel closed with an error; throwing its receive
                // exception routes it through the catch below.
                if (element === ChannelMarkers.CLOSED) {
                    throw iterator.owner.receiveException()
                }
                collector.emit(element)
            }
        } catch (th: Throwable) {
            if (consume) {
                var cancellationException: CancellationException
                // A cancellation is passed on unchanged, while any other failure is wrapped so the
                // channel receives a cancellation with the original error as its cause.
                if (th is CancellationException) {
                    cancellationException = th
                } else {
                    cancellationException = CancellationException("Channel was consumed, consumer had failed")
                    cancellationException.initCause(th)
                }
                channel.cancel(cancellationException)
            }
            throw th
        }
        if (consume) {
            channel.cancel(null)
        }
    }
}
