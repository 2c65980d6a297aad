/*
 * Base for a flow that runs its producer in a separate coroutine and passes values to the
 * collector through a channel. Each call to collect opens a coroutineScope, calls produce to build
 * a Channel from capacity and onBufferOverflow, starts a JobHandleCoroutine on it and emits
 * everything that arrives. fuse merges another context, capacity and overflow strategy into these
 * three settings and asks fuseImpl for a copy only when something changed. Subclasses supply
 * flowCollect and fuseImpl.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.newCoroutineContext

public abstract class ChatEventHandler<T> public constructor(
    public val context: CoroutineContext,
    public val capacity: Int,
    public val onBufferOverflow: BufferOverflow,
) : Flow3<T> {
    public abstract suspend fun flowCollect(scope: ProducerScope<T>)

    /**
     * The producer is created in this coroutineScope, and emitAll forwards what it produces into
     * collector.
     */
    public override suspend fun collect(collector: FlowCollector<T>): Unit = coroutineScope {
        collector.emitAll(produce(this))
    }

    public open val produceContext: Flow<T>? get() = null

    public final override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        // In CoroutineContext plus the right side wins, so elements already in this.context
        // override matching elements passed in.
        val newContext = context + this.context
        val newCapacity: Int
        val newOverflow: BufferOverflow
        if (onBufferOverflow == BufferOverflow.SUSPEND) {
            // -3 and -2 are special capacities that give way to the other value
            newCapacity = when {
                // Example: this 10 with 5 gives 15; this -3 with 5 gives 5; this 5 with -2 gives
                // 5.
                this.capacity == -3 -> capacity
                capacity == -3 -> this.capacity
                this.capacity == -2 -> capacity
                capacity == -2 -> this.capacity
                else -> {
                    // add capacities guarding from overflows
                    val sum = this.capacity + capacity
                    // Int.MAX_VALUE plus 1 wraps to a negative number, so such sums are clamped to
                    // Int.MAX_VALUE.
                    if (sum < 0) Int.MAX_VALUE else sum // unlimited on overflow
                }
            }
            // A suspending request keeps this handler's existing overflow strategy.
            newOverflow = this.onBufferOverflow
        } else {
            // A non-suspending strategy replaces both capacity and strategy, ignoring this
            // handler's capacity.
            newCapacity = capacity
            newOverflow = onBufferOverflow
        }
        // Returning this when nothing changed avoids making a copy through fuseImpl.
        if (newContext == this.context && newCapacity == this.capacity && newOverflow == this.onBufferOverflow)
            return this
        return fuseImpl(newContext, newCapacity, newOverflow)
    }

    /**
     * Creates a copy of this handler with the given context, capacity and overflow strategy.
     * Called by [fuse] when any of them differs from the current ones.
     */
    public abstract fun fuseImpl(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChatEventHandler<T>

    public open fun produce(scope: CoroutineScope): JobHandleCoroutine<T> {
        // -3 is never handed to Channel; it is turned into -2 first.
        val channel = Channel<T>(if (capacity == -3) -2 else capacity, onBufferOverflow)
        val coroutine = JobHandleCoroutine(scope.newCoroutineContext(context), channel)
        // ATOMIC start means the coroutine cannot be cancelled before its body, a ChatEventLambda
        // built from this handler, begins running.
        coroutine.start(CoroutineStart.ATOMIC, coroutine, ChatEventLambda(this, null))
        return coroutine
    }

    /**
     * Only settings that differ from EmptyCoroutineContext, -3 and SUSPEND are listed, e.g.
     * capacity 10 alone gives Name[capacity=10].
     */
    public override fun toString(): String =
        "${javaClass.simpleName}[${
            listOfNotNull(
                "context=$context".takeIf { context != EmptyCoroutineContext },
                "capacity=$capacity".takeIf { capacity != -3 },
                "onBufferOverflow=$onBufferOverflow".takeIf { onBufferOverflow != BufferOverflow.SUSPEND }
            ).joinToString()
        }]"
}
