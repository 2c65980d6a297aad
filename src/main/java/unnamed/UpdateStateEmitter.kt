/*
 * A flow collector whose behavior is chosen by T. It forwards values into a job channel, captures
 * the first value and aborts the flow, writes settings into a cache, or maps install states for
 * app-update listeners. In the last case, each listener gets a translated state launched in its
 * manager's scope, plus a log line.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import ru.rustore.sdk.appupdate.model.InstallState
import kotlin.jvm.internal.Ref

class UpdateStateEmitter(val source: Any, private val T: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (T) {
            // Null values are sent as UnsetMarker.NULL instead.
            0 -> {
                (source as JobHandleCoroutine).job.send(value ?: UnsetMarker.NULL)
            }
            // Stores the value, then throws so that the collecting flow stops after this first
            // element.
            1 -> {
                (source as Ref.ObjectRef<Any?>).element = value
                throw AbortFlowException(this)
            }
            2 -> {
                (source as LocalSettingsStore).cache.set(value as SettingsState)
            }
            else -> {
                val installState = value as InstallState
                for (listener in (source as AppUpdateClient).listeners) {
                    // Uses a fixed table where unlisted statuses become 0; for example,
                    // installStatus 5 gives 1.
                    val mappedStatus = when (installState.installStatus) {
                        1 -> 3
                        2 -> 2
                        3 -> 6
                        4 -> 4
                        5 -> 1
                        else -> 0
                    }
                    // Unlisted error codes become 0; for example, 4008 gives 3 and 0 gives 1.
                    val errorCode = when (installState.installErrorCode) {
                        0 -> 1
                        4002 -> 11
                        4003 -> 12
                        4004 -> 13
                        4005 -> 14
                        4006 -> 15
                        4007 -> 16
                        4008 -> 3
                        4009 -> 7
                        4010 -> 17
                        4011 -> 18
                        4012 -> 19
                        else -> 0
                    }
                    val newState = InternalInstallState2(
                        mappedStatus,
                        errorCode,
                        installState.bytesDownloaded,
                        installState.totalBytesToDownload
                    )
                    CoroutineLauncher.launch(listener.manager.scope, null, null, FlowForwardingLambda(listener.collector, newState, null), 3)

                    val builder = StringBuilder().apply {
                        append("onStateUpdate source={installStatus=")
                        append(installState.installStatus)
                        append(" errorCode=")
                        append(installState.installErrorCode)
                        append(" internal={status=")
                        append(mappedStatus)
                        append(", errorCode=")
                        append(errorCode)
                        append("}")
                    }
                    // Logs both the raw and the mapped values for each listener, so one update
                    // produces one log line per listener.
                    listener.manager.logger.log("app_update",builder.toString())
                }
            }
        }
    }
}
