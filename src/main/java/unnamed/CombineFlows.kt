/*
 * Combines several flows: each source is collected in its own coroutine launched in this scope,
 * which sends index-tagged values into a channel sized to the flow count. The loop keeps the
 * latest value per index and calls transform only once every source has emitted. When the last
 * source completes, normally or not, the channel closes and the loop ends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.UNINITIALIZED
import kotlinx.coroutines.launch

internal suspend fun <T, R> CoroutineScope.combineFlows(
    flows: Array<out Flow<T>>,
    arrayFactory: () -> Array<T>?,
    transform: suspend FlowCollector<R>.(Array<T>) -> Unit,
    collector: FlowCollector<R>
) {
    val size = flows.size
    if (size == 0) return
    val latestValues = arrayOfNulls<Any?>(size)
    // UNINITIALIZED marks a slot with no value yet. Nothing is emitted while any slot still holds
    // it.
    latestValues.fill(UNINITIALIZED)
    val resultChannel = Channel<IndexedValue<T>>(size)
    val nonClosed = AtomicInteger(size)
    val seenIndices = ByteArray(size)
    var round: Byte = 1
    var missingValues = size
    repeat(size) { index ->
        launch {
            try {
                flows[index].collect { value ->
                    resultChannel.send(IndexedValue(index, value))
                }
            } finally {
                // The channel is closed once every source flow has completed
                if (nonClosed.decrementAndGet() == 0) resultChannel.close()
            }
        }
    }
    while (true) {
        var maybeNext: IndexedValue<T>? = resultChannel.receiveCatching().getOrNull() ?: break
        // Values already queued are merged into one transform call. With (0,a) then (0,b) queued,
        // latestValues[0] becomes b before the break, so a is never passed on; (0,a) then (1,c)
        // both land in one snapshot.
        while (maybeNext != null) {
            val index = maybeNext.index
            if (latestValues[index] === UNINITIALIZED) --missingValues
            latestValues[index] = maybeNext.value
            // Stop draining once this index was already updated in the current round
            if (seenIndices[index] == round) break
            seenIndices[index] = round
            maybeNext = resultChannel.tryReceive().getOrNull()
        }
        if (missingValues == 0) {
            // A null factory result passes latestValues itself, which the loop keeps changing
            // after transform returns; otherwise a copy is passed.
            val snapshot = arrayFactory()
            if (snapshot == null) {
                collector.transform(latestValues as Array<T>)
            } else {
                latestValues.copyInto(snapshot as Array<Any?>)
                collector.transform(snapshot)
            }
        }
        ++round
    }
}
