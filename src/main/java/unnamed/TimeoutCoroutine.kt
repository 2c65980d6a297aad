@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class TimeoutCoroutine(
    @JvmField val timeMillis: Long,
    uCont: ContinuationImpl
) : ResumableCoroutine(uCont, uCont.context), Runnable {
    /**
     * Runs when the timeout fires. It completes this coroutine with TimeoutRescueException, which
     * carries this coroutine and the elapsed limit.
     */
    override fun run() {
        // The delay of the context is looked up; its value is not used.
        context.delay
        val message = "Timed out waiting for $timeMillis ms"
        completeWithException(TimeoutRescueException(message, this))
    }

    override fun describe(): String = "${super.describe()}(timeMillis=$timeMillis)"
}
