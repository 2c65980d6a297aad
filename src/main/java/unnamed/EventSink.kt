package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A state flow: it keeps one current value and hands it and every later one to its collectors.
 * post/updateState set the value when expected is null or equals the current value, and tell
 * whether they did.
 */
class EventSink<T>(initial: T) : MutableStateFlow<T> by MutableStateFlow(initial) {

    fun post(expected: T?, newValue: T): Boolean {
        if (expected == null) {
            value = newValue
            return true
        }
        return compareAndSet(expected, newValue)
    }

    fun updateState(expected: T?, newValue: T): Boolean = post(expected, newValue)

    companion object {
        @JvmStatic
        fun <T> create(initial: T): EventSink<T> = EventSink(initial)
    }
}
