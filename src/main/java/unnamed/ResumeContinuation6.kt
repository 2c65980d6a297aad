/*
 * Resumes a suspended PreparingOrderController.process call. The saved fields keep values across
 * the suspension, the delivered result is stored, the sign bit of label marks a resumption, and
 * process is entered again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResumeContinuation6(
    @JvmField val controller: PreparingOrderController,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var savedFirst: Any? = null
    @JvmField var savedSecond: Any? = null
    @JvmField var savedText: String? = null
    @JvmField var savedInt: Int = 0
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return PreparingOrderController.process(controller, null, this)
    }
}
