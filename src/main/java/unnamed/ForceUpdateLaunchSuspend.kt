/*
 * Turns a callback-based activity launch into a suspend call. The coroutine resumes only through
 * InstallCallbackAdapter or, if starting fails, with that exception.
 */
package unnamed

import android.content.Intent
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.rustore.sdk.appupdate.model.AppUpdateInfo

private suspend fun AppUpdateClient.forceUpdateLaunchSuspend(updateInfo: AppUpdateInfo): Any? {
    val flexibleUpdateLauncher = this.launcher.value as FlexibleUpdateLauncher
    return suspendCancellableCoroutine<Any?> { cont ->
        runCatching {
            val targetIntent = Intent("ru.vk.store.AnyAppForceUpdateActivity")
            startActivityWithCallback(flexibleUpdateLauncher.context, targetIntent, InstallCallbackAdapter(cont))
            // This is reached only if starting the activity did not throw, so a failed launch
            // leaves the update info unmarked.
            updateInfo.markIsUsed()
        }.onFailure { e -> cont.resumeWithError(e) }
    }
}
