/*
 * Holds the suspended state of a setUserRadio call: two untyped slots, the resumption result and a
 * label. On resume it stores the result and sets the sign bit of label to flag a resumption. It
 * then calls setUserRadio again, passing null and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class UserApiContinuation(
    private val owner: UserApiClient,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {
    var firstArg: Any? = null
    var secondArg: Any? = null
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (owner::setUserRadio as (Any?, Any?) -> Any?)(null, this)
    }
}
