package unnamed

import ru.rustore.sdk.appupdate.model.AppUpdateOptions

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager
import ru.rustore.sdk.appupdate.manager.factory.RuStoreAppUpdateManagerFactory
import ru.rustore.sdk.core.tasks.Task
import tgf.platform.inappupdate.domain.entity.InstallState
import ru.rustore.sdk.appupdate.model.InstallState as StoreInstallState

/**
 * The app store's in-app update, as AppUpdateManager uses it: the install states the store
 * reports ([stateFlow]), the update info it gives ([getUpdateInfo]) and the call that
 * completes a downloaded update.
 */
class AppUpdateDownloader(private val context: Context, val logger: Logger) {
    val stateFlow = MutableStateFlow<StoreInstallState?>(null)

    val updateManager: RuStoreAppUpdateManager = RuStoreAppUpdateManagerFactory.create(context)

    init {
        updateManager.registerListener { stateFlow.value = it }
    }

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

    /** The store's answer in the app's codes (CheckAppUpdateLambda); null when the store could not be asked. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getUpdateInfo(): UpdateInfoHolder? =
        coroutineScope(CheckAppUpdateLambda(this, null) as suspend CoroutineScope.() -> Any?) as UpdateInfoHolder?

    /**
     * Starts the store's flexible update flow (type 0) when the store offers an update
     * (availability 2); its failure is only logged.
     */
    suspend fun startUpdateFlow() {
        val info = runCatching { updateManager.getAppUpdateInfo().await() }.getOrNull() ?: return
        logger.log("app_update", "startUpdateFlowForResult updateType=0")
        if (info.updateAvailability != 2) return
        runCatching { updateManager.startUpdateFlow(info, AppUpdateOptions.Builder().appUpdateType(0).build()).await() }
            .onFailure { logger.log("app_update", "startUpdateFlow failed $it") }
    }

    suspend fun completeInstallation() {
        logger.log("app_update", "completeInstallation")
        updateManager.completeUpdate().await()
    }
}

/** Waits for a store task: its result, or its failure thrown. */
internal suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
    addOnSuccessListener { if (continuation.isActive) continuation.resume(it) }
    addOnFailureListener { if (continuation.isActive) continuation.resumeWithException(it) }
}

/** [await] for a hand-written state machine: the result, or COROUTINE_SUSPENDED and [continuation] resumed later. */
internal fun awaitTask(task: Task<*>, continuation: Continuation<Any?>): Any? =
    suspend { task.await() }.startCoroutineUninterceptedOrReturn(continuation)
