@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class NCallContinuation(
    @JvmField val client: PaymentCardClient,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var intState: Int = 0
    @JvmField var firstSpill: Any? = null
    @JvmField var secondSpill: Any? = null
    @JvmField var requestResult: OperationResult? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    /**
     * The result is stored before removeCard is re-entered, so it is already in place when that call
     * reads this object.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Старший бит метки отмечает возобновление приостановленного вызова
        label = label or Int.MIN_VALUE
        return (client::removeCard as (Any?, Any?, Any?) -> Any?)(0, null, this)
    }
}
