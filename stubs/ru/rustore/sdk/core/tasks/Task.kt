// Stand-in for the app store SDK's asynchronous result (ru.rustore.sdk.core.tasks.Task): listeners get the result or the failure once it is known.
package ru.rustore.sdk.core.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(throwable: Throwable)
}

class Task<T> private constructor(private val result: T?, private val failure: Throwable?) {

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (failure == null) listener.onSuccess(result as T)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        if (failure != null) listener.onFailure(failure)
        return this
    }

    companion object {
        fun <T> success(result: T): Task<T> = Task(result, null)
        fun <T> failure(throwable: Throwable): Task<T> = Task(null, throwable)
    }
}
