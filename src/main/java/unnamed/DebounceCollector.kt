/*
 * Debounces a flow. A producer task pushes the upstream values into a channel, and a loop then
 * selects between receiving the next value and a timeout for the pending one. timeoutSelector
 * gives each value its delay, and a delay of zero emits the value at once. lastValue is shared
 * with the select blocks and holds the pending value: null means nothing is pending,
 * FlowMarkers.nullValue stands for a real null, and the loop ends once it holds FlowMarkers.done.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

class DebounceCollector(
    val timeoutSelector: TimeoutSelector,
    val upstream: ValueFlow
) : suspend (TaskScope, ValueCollector) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: TaskScope, downstream: ValueCollector) {
        // Produce the upstream values into a rendezvous channel
        val values = ProducerTask(
            ContextUtils.newContext(scope, EmptyCoroutineContext),
            Channels.create(0, 4, OverflowPolicy.SUSPEND)
        )
        values.start(StartMode.DEFAULT, values, ProduceValuesBlock(upstream, null))

        // Now collect from the resulting channel to the downstream
        val lastValue = Ref.ObjectRef<Any?>()
        while (lastValue.element !== FlowMarkers.done) {
            var timeoutMillis = 0L
            if (lastValue.element != null) {
                // The nullValue marker is turned back into null before it reaches timeoutSelector,
                // so the selector and the downstream see the real value.
                timeoutMillis = timeoutSelector(if (lastValue.element === FlowMarkers.nullValue) null else lastValue.element)
                require(timeoutMillis >= 0L) { "Debounce timeout should not be negative" }
                // With a zero timeout the value goes downstream now and lastValue is cleared, so
                // no timeout clause is registered below; a selector that returns 0 for every value
                // passes each value straight through.
                if (timeoutMillis == 0L) {
                    var value = lastValue.element
                    if (value === FlowMarkers.nullValue) {
                        value = null
                    }
                    downstream.emit(value)
                    lastValue.element = null
                }
            }

            val select = SelectBuilder(coroutineContext)
            if (lastValue.element != null) {
                // Emit the pending value once the timeout passes without a newer one
                val registerTimeout = TimeoutRegistration.INSTANCE as (Any?, Any?, Any?) -> Any?
                select.register(
                    ClauseEntry(
                        select,
                        TimeoutClause(timeoutMillis),
                        registerTimeout,
                        DefaultResultProcessor.INSTANCE,
                        SelectMarkers.noParam,
                        TimeoutEmitBlock(downstream, null, lastValue),
                        null
                    ),
                    false
                )
            }

            // The receive clause is registered on every pass, so a new upstream value can win over
            // a pending timeout.
            val receive = values.receiveClause()
            select.register(
                ClauseEntry(
                    select,
                    receive.clauseObject,
                    receive.registerFunction as (Any?, Any?, Any?) -> Any?,
                    receive.processResultFunction as (Any?, Any?, Any?) -> Any?,
                    null,
                    ReceiveBlock(downstream, null, lastValue),
                    receive.onCancellationConstructor as (Any?, Any?, Any?) -> Any?
                ),
                false
            )

            // If the select state already holds a clause entry after registration, selectFast
            // completes without suspending; otherwise selectSuspend waits until the timeout or a
            // receive wins.
            if (SelectBuilder.stateUpdater.get(select) is ClauseEntry) {
                select.selectFast()
            } else {
                select.selectSuspend()
            }
        }
    }
}
