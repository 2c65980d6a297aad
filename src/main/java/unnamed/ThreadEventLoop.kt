/*
 * Defines a coroutine tied to one thread that, when it completes from any other thread, unparks
 * that thread; the file suppressions let it extend internal kotlinx.coroutines classes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.EventLoop
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Both initParentJob and active are passed as true.
 */
internal class ThreadEventLoop(context: CoroutineContext, private val thread: Thread, private val eventLoop: EventLoop) :
    AbstractCoroutine<Any?>(context, true, true) {
    // Wakes the waiting thread unless completion happens on that thread itself.
    override fun afterCompletion(state: Any?) {
        if (Thread.currentThread() != this.thread) LockSupport.unpark(this.thread)
    }
}
