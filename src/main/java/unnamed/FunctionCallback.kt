/*
 * Calls the stored function with whatever ref holds at invoke time.
 */
package unnamed

import kotlin.jvm.internal.Ref

class FunctionCallback(val ref: Ref.ObjectRef<Any?>, val function: (Any?) -> Unit) : Function0<Unit> {
    override fun invoke() {
        function.invoke(ref.element)
    }
}
