/*
 * Emits the element held in a shared reference to a flow collector, mapping the stored marker back
 * to null, and clears the reference only after the emit has returned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL
import kotlin.jvm.internal.Ref

class ObjectRefEmitter(
    private val collector: FlowCollector<Any?>,
    private val elementRef: Ref.ObjectRef<Any?>
) {
    suspend operator fun invoke() {
        val element = elementRef.element
        // the sentinel stands for a stored null value
        val value: Any? = if (element === NULL) null else element

        collector.emit(value)

        elementRef.element = null
    }
}
