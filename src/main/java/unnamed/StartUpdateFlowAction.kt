// isUsed is internal to the RuStore SDK
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.app.Activity
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.appupdate.model.AppUpdateOptions
import ru.seltetia.cydera.ui.screens.main.MainPresenter

class StartUpdateFlowAction(
    private val presenter: MainPresenter,
    private val activity: Activity
) {
    /**
     * Fetches update info on the source's scope and waits for it; a null result ends the call
     * quietly, without starting a flow.
     */
    suspend operator fun invoke() {
        val manager = presenter.getInAppUpdateManager()
        val source = manager.delegate as RuStoreUpdateSource
        val nativeInfo = CoroutineStarters.async(source.scope, FetchAppUpdateInfoLambda(source, null)).await() as AppUpdateInfoResult?
        if (nativeInfo == null) return
        
        val updateSource = presenter.getInAppUpdateManager().delegate as RuStoreUpdateSource
        updateSource.logger.log("app_update", "startUpdateFlowForResult updateType=0")
        val appUpdateInfo = nativeInfo.info as AppUpdateInfo
        // Type 0 matches neither 1 nor 2 in the when below, so it goes to
        // FlexibleUpdateFlowLambda.
        val options = AppUpdateOptions.Builder().appUpdateType(0).build()
        val client = updateSource.updateClient
        val task: UpdateTask
        // Any availability other than 2 gives a task that is already failed with
        // UpdateNotAvailableException.
        if (appUpdateInfo.updateAvailability != 2) {
            val error = UpdateNotAvailableException("update not available")
            val state = TaskCompletionState(2, false)
            task = UpdateTask(state, null)
            state.setException(error)
        } else if (!appUpdateInfo.isUsed) {
            task = TaskFactory.fromSuspend(
                when (options.appUpdateType) {
                    1 -> ImmediateUpdateFlowLambda(client, appUpdateInfo, null)
                    2 -> SilentUpdateFlowLambda(client, appUpdateInfo, null)
                    else -> FlexibleUpdateFlowLambda(client, appUpdateInfo, null)
                }
            )
        } else {
            val error = IllegalStateException("AppUpdateInfo object is already used. Call the method getAppUpdateInfo() again")
            val state = TaskCompletionState(2, false)
            task = UpdateTask(state, null)
            state.setException(error)
        }
        // The listener is attached to whichever task was built, failed ones included, so every
        // outcome reaches UpdateResultListener.
        task.addListener(null, UpdateResultListener(updateSource, 2))
    }
}
