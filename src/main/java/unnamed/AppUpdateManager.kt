/*
 * Mirrors the install status from the delegate's update flow into a state flow, and uses that
 * status to decide whether update checks and installation completion may run. The init block
 * starts collecting the flow at construction, on an IO scope whose supervisor job and empty
 * exception handler drop errors thrown while collecting. isFlexibleUpdateAvailable asks the
 * delegate for update info only when the status is 0, 6 or 7. completeInstallation acts only when
 * the status is 3.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tgf.platform.inappupdate.domain.entity.InstallState

class AppUpdateManager(
    private val appUpdateDelegate: AppUpdateDownloader,
    private val logger: Logger
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    /**
     * Starts at 0, which is one of the statuses that allow the availability query, so a check made
     * before any state arrives still asks the delegate.
     */
    internal val installStatus = MutableStateFlow(0)

    init {
        val updateFlow = appUpdateDelegate.updateFlow()
        updateFlow
                .onEach {
                    onInstallStateChanged(it)
                }
                .launchIn(scope)
    }

    private fun onInstallStateChanged(state: InstallState) {
        installStatus.value = state.status
    }

    suspend fun isFlexibleUpdateAvailable(): Boolean {
        return when (val status = installStatus.value) {
            0, 6, 7 -> {
                val updateInfo = appUpdateDelegate.getUpdateInfo()
                // updateAllowed is null when there is no update info, and true only for codes 1 or
                // 2.
                val updateAllowed = updateInfo?.let { it.code == 1 || it.code == 2 }
                logger.log(
                        "app_update",
                        "isFlexibleUpdateAvailable availability=${updateInfo?.code} updateAllowed=$updateAllowed"
                )
                // Проверка на дополнительно возможность flexible обновления
                updateInfo?.code == 2 && updateAllowed == true
            }
            else -> {
                logger.log(
                        "app_update",
                        "isFlexibleUpdateAvailable false, status = $status"
                )
                return false
            }
        }
    }

    /** Starts the store's update flow (MainActivity's update-available dialog). */
    suspend fun startUpdateFlow() = appUpdateDelegate.startUpdateFlow()

    suspend fun completeInstallation() {
        // Does nothing unless the latest status from the update flow is 3.
        if (installStatus.value == 3) {
            appUpdateDelegate.completeInstallation()
        }
    }
}
