/*
 * Suspends until a CallbackSource reports back, registering a success adapter and a failure
 * adapter that share one cancellable continuation.
 */
package unnamed

import kotlinx.coroutines.suspendCancellableCoroutine

object CallbackAwaiter {
    suspend fun awaitCallback(source: CallbackSource): Any? = suspendCancellableCoroutine<Any?> { continuation ->

        source.addListener(InstallCallbackAdapter(continuation, 0), null)
        source.addListener(null, InstallFailureCallbackAdapter(continuation))

    }
}
