/*
 * Runs a ChannelFlow's producer in the calling scope and forwards each produced element to the
 * collector until the channel closes.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow

@OptIn(InternalCoroutinesApi::class)
internal suspend fun CoroutineScope.loadRepository(
    repository: FlowCollector<Any?>,
    request: ChannelFlow<*>
) {
    // The cast lets the produced channel's elements match the collector's Any? type.
    @Suppress("UNCHECKED_CAST")
    val channel = (request as ChannelFlow<Any?>).produceImpl(this)
    repository.emitAll(channel)
}
