package unnamed

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import tgf.platform.inappupdate.domain.entity.InstallState
import ru.rustore.sdk.appupdate.model.InstallState as StoreInstallState

/**
 * The app store's in-app update, as AppUpdateManager uses it: the install states the store
 * reports ([stateFlow]), the last update info it gave ([updateInfo]) and the launch that
 * completes a downloaded update.
 */
class AppUpdateDownloader(private val context: Context, val logger: Logger2) {
    val stateFlow = MutableStateFlow<StoreInstallState?>(null)

    @Volatile
    var updateInfo: UpdateInfoHolder? = null

    val launcher: Lazy<FlexibleUpdateLauncher> = lazy { AppUpdateManagerProvider(context).invoke() }

    /** The store's install status in the app's codes, as the update check maps it. */
    fun updateFlow(): Flow<InstallState> = stateFlow.filterNotNull().map {
        InstallState(
            when (it.installStatus) {
                1 -> 3
                2 -> 2
                3 -> 6
                4 -> 4
                5 -> 1
                else -> 0
            }
        )
    }

    suspend fun getUpdateInfo(): UpdateInfoHolder? = updateInfo

    suspend fun completeInstallation() {
        logger.log("app_update", "completeInstallation")
        launcher.value.launchInstall()
    }
}
