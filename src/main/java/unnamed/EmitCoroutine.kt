/*
 * Wraps a flow collector so that one suspend call emits a single value.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class EmitCoroutine(private val collector: FlowCollector<Any?>) {

    suspend fun run(value: Any?) {
        collector.emit(value)
    }
}
