@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PaymentLoadContinuation(
    val outer: PaymentsInteractor,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {
    /**
     * These fields keep the selectCardPayment state between suspensions.
     */
    var savedInt = 0
    var savedArg1: kotlin.Any? = null
        set(value) {
            field = value
        }
    var savedArg2: kotlin.Any? = null
        set(value) {
            field = value
        }
    var savedArg3: kotlin.Any? = null
        set(value) {
            field = value
        }
    var savedArg4: kotlin.Any? = null
        set(value) {
            field = value
        }
    var savedArg5: kotlin.Any? = null
        set(value) {
            field = value
        }
    var result: Any? = null
    var labelState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells selectCardPayment that this frame is resuming. It then restores the saved
        // fields instead of using the 0 and null passed here.
        this.labelState = this.labelState or Int.MIN_VALUE
        return (outer::selectCardPayment as (Any?, Any?, Any?) -> Any?)(0, null, this)
    }
}
