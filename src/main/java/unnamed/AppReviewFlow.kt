package unnamed

import kotlinx.coroutines.suspendCancellableCoroutine

internal class AppReviewFlow(
    private val owner: RateAppFragment
) {

    suspend fun run() {
        val ctx = owner.activity
        val delegateProvider = owner.appReviewDelegateProvider
        val features = AppFeatures(ctx, delegateProvider.logger)
        // Suspends until the listener coroutine resumes with whether the in-app review finished;
        // cancelling the caller cancels this wait.
        val success = suspendCancellableCoroutine<Boolean> { continuation ->
            val packageName = ctx.packageName
            val stub = frameworkName(ReviewManagerProvider.instance.value)
            ReviewLauncher.launch(ctx, packageName, FeatureCardBinding("ru.rustore.sdk:review", stub))
            val ctxApp = ctx.applicationContext
            val callback = ConfigCache(0).apply {
                this.holder = CallbackHolder(ctxApp)
            }
            CoroutineLauncher.launch(features.scope, block = ListenerCollectLambda(callback, features, continuation, null))
        }
        // Only a successful review marks the app as rated; any failure sends the user to the store
        // page instead.
        if (success) {
            AppPreferences2.instance.putBoolean("RATE_APP_ALWAYS_RATED", true)
        } else {
            LinkUtils.openStorePage(ctx)
        }
    }
}
