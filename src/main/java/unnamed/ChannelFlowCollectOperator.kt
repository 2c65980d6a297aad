/*
 * Collects an upstream flow under an extra coroutine context and skips the channel when it can.
 * When capacity is OPTIONAL_CHANNEL, collect merges the operator's context into the caller's, then
 * either collects upstream directly or runs it undispatched in the merged context. In every other
 * case it defers to ChannelFlow, whose producer calls collectTo to pump upstream into a channel.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

internal abstract class ChannelFlowCollectOperator<T>(
    // upstream flow
    @JvmField val flow: Flow<T>,
    context: CoroutineContext,
    // buffer capacity
    capacity: Int,
    // buffer overflow strategy
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    override suspend fun collect(collector: FlowCollector<T>) {
        // fast path -- collect without a channel when the dispatcher stays the same
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            // Only CopyableThreadContextElement entries need foldCopies; any other context is
            // merged with plain plus.
            val hasCopyableElements = context.fold(false) { hasCopyable, element ->
                hasCopyable || element is CopyableThreadContextElement<*>
            }
            val newContext = if (!hasCopyableElements) {
                collectContext + context
            } else {
                foldCopies(collectContext, context, false)
            }
            // Example: with an empty operator context, collectContext + context equals
            // collectContext, so upstream runs with no wrapping.
            if (newContext == collectContext) {
                return flow.collect(collector)
            }
            // The dispatcher is the same but other elements differ, so no thread hop is needed and
            // upstream runs undispatched in the merged context.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                val contextCollector =
                    if (collector is ChannelFlowCollectAdapter<*> || collector is NoOpCollector) {
                        collector
                    } else {
                        ContextSwitchingCollector(collector, coroutineContext)
                    }
                return withContextUndispatched(
                    newContext,
                    contextCollector,
                    threadContextElements(newContext)
                ) {
                    flow.collect(it)
                }
            }
        }
        // otherwise fall back to the superclass implementation
        super.collect(collector)
    }

    override suspend fun collectTo(scope: ProducerScope<T>) =
        flow.collect(ChannelFlowCollectAdapter(scope))

    override fun toString(): String = "$flow -> ${super.toString()}"
}
