package unnamed

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asynchronously initializes the AppInitializer within a coroutine context.
 *
 * This function suspends the current coroutine until the initializer completes successfully
 * or throws an exception.
 */
private suspend fun ConfigCache.runAppInitializer() = suspendCancellableCoroutine<Unit> { cont ->
    val ctx = appInitializer.context

    // A synchronous throw from initialize resumes the caller with that exception instead of
    // leaving it suspended.
    runCatching {
        val appID = appInitializer.applicationId
        // Whichever callback fires first resumes; the isActive checks keep the listener paths from
        // resuming twice.
        appInitializer.initialize(ctx, object : ReviewRequestCallback {
            override fun onCreate(status: Boolean) {
                if (cont.isActive) cont.resume(Unit) { _, _, _ -> }
            }
        }, initListener = InitListener(ctx, appID, onAdmob = {
            if (cont.isActive) cont.resume(Unit) { _, _, _ -> }
        }, onGooglePlay = {
            if (cont.isActive) cont.resume(Unit) { _, _, _ -> }
        }))
    }.exceptionOrNull()?.let(cont::resumeWithException)
}
