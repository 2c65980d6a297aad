/*
 * Carries a suspended `LocalDelegate.execute` call: on resume it records the result and re-enters
 * `execute`, passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of LocalDelegate.execute; the sign bit in labelBits marks a resumed call.
class SuspendCallContinuation3(
    @JvmField val owner: LocalDelegate,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    @JvmField
    var scope: LocalDelegate? = null

    @JvmField
    var ownerState: SqliteDatabase? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var labelBits: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The file-level suppression gives access to `Result`'s internal raw value, in which a
        // failure stays wrapped.
        this.result = result.value
        this.labelBits = this.labelBits or Int.MIN_VALUE
        return owner.execute(null, null, this)
    }
}
