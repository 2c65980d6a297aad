/*
 * Passes a RequestHandle's outcome to registered listeners and posts each call to the main thread.
 * The outcome is stored so that listeners added later get it replayed. Storing and registering are
 * synchronized on this instance, so each listener gets the outcome either from the replay or from
 * the notify loop.
 */
package unnamed

class TaskResultNotifier(
    source: RequestHandle,
    private val callback: () -> Unit
) {

    @Volatile
    private var taskResult: Result<Any?>? = null
    private val listeners = mutableListOf<ListenerEntry>()

    init {
        // Both callbacks store the outcome, pass it to the listeners added so far, then call
        // callback. Listeners added later get it replayed by addListener.
        source.onSuccess = { value ->
            setTaskResult(value)
            callback()
        }
        source.onError = { error ->
            setTaskResult(error)
            callback()
        }
    }

    @Synchronized
    private fun setTaskResult(value: Any?) {
        taskResult = Result.success(value)
        for (entry in listeners) entry.onSuccess?.let { postToMain { it.onSuccess(value) } }
    }

    @Synchronized
    private fun setTaskResult(error: Throwable) {
        taskResult = Result.failure(error)
        for (entry in listeners) entry.onError?.let { postToMain { it.onError(error) } }
    }

    @Synchronized
    fun addListener(onSuccess: SuccessListener?, onError: ErrorListener?) {
        val result = taskResult
        // A success whose value is null looks the same as no result here, so it is not replayed.
        val value = result?.getOrNull()
        val error = result?.exceptionOrNull()

        if (value != null && onSuccess != null) {
            postToMain {
                onSuccess.onSuccess(value)
            }
        }
        if (error != null && onError != null) {
            postToMain {
                onError.onError(error)
            }
        }

        // Listeners stay registered after a replay, so an outcome stored later also reaches them.
        listeners.add(ListenerEntry(onSuccess, onError))
    }

    companion object {
        fun postToMain(function: () -> Unit) {
            MainHandler.lazyHandler.value.post {
                function.invoke()
            }
        }
    }
}
