package unnamed

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Deferred

// Completes the returned future with the outcome of this deferred.
public fun Deferred<*>.toFuture(): ListenableFuture<Any?> = CallbackToFutureAdapter.getFuture { completer ->
    invokeOnCompletion { cause ->
        if (cause != null) {
            completer.setException(cause)
        } else {
            // A null cause means normal completion, so getCompleted has a value.
            completer.set(getCompleted())
        }
    }
    "toFuture"
}
