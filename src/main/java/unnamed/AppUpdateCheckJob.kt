/*
 * Starts installing the given update through the manager's launcher and returns whatever that
 * launch call returns.
 */
package unnamed

import ru.rustore.sdk.appupdate.model.AppUpdateInfo

class AppUpdateCheckJob(
    private val manager: AppUpdateManager,
    private val updateInfo: AppUpdateInfo,
) {
    suspend operator fun invoke(): Any? {
        return manager.launcher.value.launchInstallWithInfo(updateInfo)
    }
}
