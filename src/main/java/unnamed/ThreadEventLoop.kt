package unnamed

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine whose completion unparks the thread that is blocked waiting for it.
 */
class ThreadEventLoop(context: CoroutineContext, private val thread: Thread, private val eventLoop: ContinuationState3) :
    BaseCoroutine(context, true) {
    // Wakes the waiting thread unless completion happens on that thread itself.
    override fun unpark(state: Any?) {
        if (Thread.currentThread() != this.thread) LockSupport.unpark(this.thread)
    }
}
