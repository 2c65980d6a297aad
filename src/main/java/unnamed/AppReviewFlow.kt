/*
 * Runs the RuStore in-app review for the owner fragment's activity and acts on how it ends. run
 * requests review info, launches the review flow with it and suspends until either step reports. A
 * successful launch marks the app as rated in the default preferences, and a failure opens the
 * store page instead.
 */
package unnamed

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.rustore.sdk.review.RuStoreReviewManagerFactory

internal class AppReviewFlow(
    private val owner: RateAppFragment
) {

    suspend fun run() {
        val ctx = owner.activity
        val reviewManager = RuStoreReviewManagerFactory.create(ctx)
        // Suspends until the store reports whether the in-app review finished; cancelling the
        // caller cancels this wait.
        val success = suspendCancellableCoroutine<Boolean> { continuation ->
            reviewManager.requestReviewFlow()
                .addOnSuccessListener { reviewInfo ->
                    reviewManager.launchReviewFlow(reviewInfo)
                        .addOnSuccessListener { if (continuation.isActive) continuation.resume(true) }
                        .addOnFailureListener { if (continuation.isActive) continuation.resume(false) }
                }
                .addOnFailureListener { if (continuation.isActive) continuation.resume(false) }
        }
        // A failure in either the request or the launch arrives here as false.
        if (success) {
            DefaultPreferences.instance.putBoolean("RATE_APP_ALWAYS_RATED", true)
        } else {
            LinkUtils.openStorePage(ctx)
        }
    }
}
