/*
 * Provides a coroutine context element that makes a ThreadLocal hold a fixed value while its
 * coroutine runs. updateThreadContext stores the value and returns the earlier one, and
 * setThreadLocalValue writes any value straight into the same ThreadLocal. The key wraps the
 * ThreadLocal, so get and minusKey match only an element built on that ThreadLocal.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class ThreadLocalCoroutineElement(
    private val value: ThreadLocalValue, private val threadLocal: ThreadLocal<Any?>
) : ThreadStateContextElement<Any?> {

    /**
     * Two elements on the same ThreadLocal have equal keys if ThreadLocalKey compares the wrapped
     * ThreadLocal, and then the later one replaces the earlier one in a combined context.
     */
    override val key: CoroutineContext.Key<*> = ThreadLocalKey(threadLocal)

    fun setThreadLocalValue(value: Any?) {
        this.threadLocal.set(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return if (this.key == key) this as E else null
    }

    override fun updateThreadContext(context: CoroutineContext): Any? {
        val threadLocal = this.threadLocal
        // The previous value is returned so the caller can put it back once the coroutine leaves
        // this thread.
        val oldState = threadLocal.get()
        threadLocal.set(this.value)
        return oldState
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // Removing this element's own key leaves an empty context; any other key leaves the
        // element unchanged.
        return if (this.key == key) EmptyCoroutineContext else this
    }

    public override fun toString(): String {
        return "ThreadLocal(value=" + this.value + ", threadLocal = " + this.threadLocal + ")"
    }
}
