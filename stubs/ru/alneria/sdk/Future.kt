// Stand-in for the map SDK's future and channels (ru.alneria.sdk.Future, StatefulChannel): a result delivered once, and a value with subscribers.
package ru.alneria.sdk

/** Completes once with a value or an error; each callback added runs once the outcome is known. */
class Future<T> {
    private var done = false
    private var value: T? = null
    private var error: Exception? = null
    private val waiting = ArrayList<Pair<(T) -> Any?, (Exception) -> Any?>>()

    fun onComplete(onSuccess: (T) -> Any?, onError: (Exception) -> Any?) {
        synchronized(this) {
            if (!done) {
                waiting.add(onSuccess to onError)
                return
            }
        }
        deliver(onSuccess, onError)
    }

    fun complete(result: T) = finish(result, null)

    fun fail(e: Exception) = finish(null, e)

    private fun finish(result: T?, e: Exception?) {
        val callbacks = synchronized(this) {
            if (done) return
            done = true
            value = result
            error = e
            ArrayList(waiting).also { waiting.clear() }
        }
        for ((onSuccess, onError) in callbacks) deliver(onSuccess, onError)
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver(onSuccess: (T) -> Any?, onError: (Exception) -> Any?) {
        val e = error
        if (e != null) onError(e) else onSuccess(value as T)
    }

    companion object {
        @JvmStatic
        fun <T> completed(result: T): Future<T> = Future<T>().also { it.complete(result) }
    }
}

/** Holds a current value; each subscriber gets it on connecting and on every change, until it closes its connection. */
class StatefulChannel<T>(initial: T) {
    private val subscribers = ArrayList<(T) -> Any?>()

    @Volatile
    var value: T = initial
        private set

    fun connect(callback: (T) -> Any?): AutoCloseable {
        synchronized(subscribers) { subscribers.add(callback) }
        callback(value)
        return AutoCloseable { synchronized(subscribers) { subscribers.remove(callback) } }
    }

    fun send(newValue: T) {
        if (newValue == value) return
        value = newValue
        val current = synchronized(subscribers) { ArrayList(subscribers) }
        for (subscriber in current) subscriber(newValue)
    }
}
