/*
 * Runs a producer block as a cold channel flow and fails if the block returns without having
 * closed its channel. ChannelFlow calls collectTo with a fresh producer scope for each collection.
 * It calls create when fusion changes context, capacity or overflow, so each copy keeps the same
 * block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow

// Channel flow driven by a callback block that must close the channel before it returns
class CallbackFlowBuilder<T>(
    private val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    override suspend fun collectTo(scope: ProducerScope<T>) {
        scope.block()
        // The cast assumes the scope is a ProducerCoroutine; a channel still open for sending
        // after the block returns raises IllegalStateException.
        if (!(scope as ProducerCoroutine<*>).channel.isClosedForSend) {
            throw IllegalStateException("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details.")
        }
    }

    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ) = CallbackFlowBuilder(block, context, capacity, onBufferOverflow)

    override fun toString() = "block[$block] -> ${super.toString()}"
}
