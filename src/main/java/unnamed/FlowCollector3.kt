/*
 * Collects from a target whose expected type depends on kind, and fails with a cast error if the
 * two do not match. Kinds 0 and 2 wrap the downstream collector in DispatchCollector and hand it
 * to the target. Kind 3 runs a suspend lambda on a ScopeCollector bound to the current coroutine
 * context. Kind 1 and every other kind run a block inside a FlowScopeCoroutine started
 * undispatched in the caller's continuation.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class FlowCollector3(@JvmField val target: Any?, @JvmField val kind: Int) : FlowSource<Any?> {

    /**
     * Flows built from a lambda always take kind 3, so collect runs the lambda with the sink as
     * its receiver.
     */
    constructor(function: suspend FlowSink<Any?>.() -> Unit) : this(function, 3)

    override suspend fun collect(collector: FlowSink<Any?>) {
        when (kind) {
            0 -> (target as FlowCollection).collect(DispatchCollector(collector, 0))
            1 -> {
                val block = FindAddressLambda(target as DebounceCollector, collector, null)
                // Runs the block in a child scope started undispatched in the caller's context
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val coroutine = FlowScopeCoroutine(continuation, continuation.context)
                    UndispatchedRunner.startOrReturn(coroutine, true, coroutine, block)
                }
            }
            2 -> (target as FlowMapper).collect(DispatchCollector(collector, 2))
            3 -> {
                // The wrapper is bound to the context of the coroutine calling collect.
                val safeCollector = ScopeCollector(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    val block = target as suspend FlowSink<Any?>.() -> Unit
                    safeCollector.block()
                } finally {
                    // The finally block releases the wrapper even when the block throws or the
                    // coroutine is cancelled.
                    safeCollector.releaseIntercepted()
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val flows = target as Array<FlowSource<Any?>>
                val copyWithSuspend = FragmentProvider(flows, 13)
                val newArray = CombineTransform(3, null, 1)
                val block = CombineBlock(flows, copyWithSuspend, newArray, collector, null)
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val coroutine = FlowScopeCoroutine(continuation, continuation.context)
                    UndispatchedRunner.startOrReturn(coroutine, true, coroutine, block)
                }
            }
        }
    }
}
