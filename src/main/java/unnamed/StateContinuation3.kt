/*
 * Resume stores the value, sets label's top bit and calls FlowUtils.collectState again with this
 * object.
 */
package unnamed

import kotlin.jvm.internal.Ref

class StateContinuation3 {

    var label: Int = 0

    var owner: UpdateStateEmitter? = null

    var ref: Ref.ObjectRef<*>? = null

    var result: Any? = null

    fun resume(value: Any?): Any? {
        this.result = value
        this.label = this.label or Int.MIN_VALUE
        return FlowUtils.collectState(null, this)
    }
}
