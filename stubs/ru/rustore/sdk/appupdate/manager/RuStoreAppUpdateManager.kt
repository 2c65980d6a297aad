// Stand-in for the app store SDK's in-app update client (ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager). No store app runs here: it offers no update, reports no install state and has no downloaded update to complete.
package ru.rustore.sdk.appupdate.manager

import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.appupdate.model.AppUpdateOptions
import ru.rustore.sdk.core.tasks.Task

interface RuStoreAppUpdateManager {
    fun getAppUpdateInfo(): Task<AppUpdateInfo>

    fun registerListener(listener: InstallStateUpdateListener)

    fun completeUpdate(): Task<Unit>

    fun startUpdateFlow(appUpdateInfo: AppUpdateInfo, appUpdateOptions: AppUpdateOptions): Task<Int>
}

internal class NoStoreAppUpdateManager(private val packageName: String) : RuStoreAppUpdateManager {
    /** Update availability 1: no update; install status 0: nothing installing. */
    override fun getAppUpdateInfo(): Task<AppUpdateInfo> = Task.success(
        AppUpdateInfo(0L, "", "", 0L, packageName, 0L, 0, 1, 0, ""),
    )

    /** The store never reports a state here. */
    override fun registerListener(listener: InstallStateUpdateListener) = Unit

    override fun completeUpdate(): Task<Unit> =
        Task.failure(IllegalStateException("no downloaded update to complete"))

    /** No update is offered here, so no update flow starts. */
    override fun startUpdateFlow(appUpdateInfo: AppUpdateInfo, appUpdateOptions: AppUpdateOptions): Task<Int> =
        Task.failure(IllegalStateException("update not available"))
}
