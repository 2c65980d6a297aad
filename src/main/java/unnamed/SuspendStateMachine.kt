@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.datastore.core.SingleProcessDataStore
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class SuspendStateMachine(
    private val owner: ValueInitializer,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {
    var stateA: Any? = null
    var stateB: Any? = null
    var stateC: Any? = null
    var refHolder: Ref.ObjectRef<*>? = null
    var nestedState: SingleProcessDataStore<Any?>? = null
    var result: Any? = null
    var labelBits: Int = 0

    /**
     * Stores the resume outcome, sets the sign bit of labelBits, then re-enters the owner's invoke
     * with this object to continue.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelBits = this.labelBits or Int.Companion.MIN_VALUE
        return (this.owner::invoke as (Any?, Any?) -> Any?)(null, this)
    }
}
