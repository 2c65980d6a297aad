/*
 * Passes the first two values to block and emits its result; an array shorter than two throws.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class CombineCollectorCoroutine(
    private val block: suspend (Any?, Any?) -> Any?
) : suspend (FlowCollector<Any?>, Array<Any?>) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<Any?>,
        values: Array<Any?>
    ) {
        val result = block(values[0], values[1])
        collector.emit(result)
    }
}
