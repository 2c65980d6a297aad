package unnamed

/*
 * Rule 3: the library kinds R8 merged into CallbackDispatcher2, moved here verbatim as extensions:
 * kinds 23 and 24 store a task's success value or failure and post it to the task's listeners (the
 * store SDK's task internals; PendingResult here is that task, not the app's PendingResult). Nothing
 * in the app builds these kinds. This file stays out of the build.
 */

fun CallbackDispatcher2.deliverResult(p1: Any?): Any? {
        val value = p1
        val pending = receiver as PendingResult
        // The result is stored and the listeners are walked under the same lock. Each callback is
        // handed to PendingResult.post and not called here.
        synchronized(pending) {
            pending.result = Result.success(value)
            for (listener in pending.listeners) {
                // Listeners without a success callback are skipped.
                val callback = listener.successCallback ?: continue
                PendingResult.post { callback.onSuccess(value) }
            }
        }
        return Unit
    }

fun CallbackDispatcher2.deliverError(p1: Any?): Any? {
        val throwable = p1 as Throwable
        val pending = receiver as PendingResult
        synchronized(pending) {
            pending.result = Result.failure(throwable)
            for (listener in pending.listeners) {
                // Listeners without a failure callback are skipped.
                val callback = listener.failureCallback ?: continue
                PendingResult.post { callback.onFailure(throwable) }
            }
        }
        return Unit
    }
