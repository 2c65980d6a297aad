/*
 * Holds a suspended call's two spilled values, its resume result and a state label for
 * SuspendOwner.process. process is re-entered with this object each time the suspension resumes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResumeContinuation4(
    val owner: SuspendOwner,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var firstSpill: Any? = null
    var secondSpill: Any? = null
    var result: Any? = null
    var resumeState: Int = 0

    override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        // Flags the state so the owner knows it is being resumed
        resumeState = resumeState or Int.MIN_VALUE
        return owner.process(this)
    }
}
