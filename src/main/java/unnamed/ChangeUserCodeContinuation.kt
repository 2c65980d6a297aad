/*
 * Holds the suspended state of AuthRepository.changeUserCode: the saved userCode, code and
 * robotCode values, the last result and the label. On resume it stores the Result, sets the
 * label's highest bit while keeping its lower bits, and calls changeUserCode again with null
 * arguments and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ChangeUserCodeContinuation(
    val owner: AuthRepository,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var userCode: Any? = null
    var code: String? = null
    var robotCode: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or (1 shl 31)
        return (owner::changeUserCode as (Any?, Any?, Any?) -> Any?)(null, null, this)
    }
}
