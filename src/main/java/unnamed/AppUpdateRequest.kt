/*
 * Runs an update request for the given AppUpdateInfo on the holder's update manager under a time
 * limit, handing one shared result reference to both the timeout handler and the main block.
 */
package unnamed

import kotlin.jvm.internal.Ref
import ru.rustore.sdk.appupdate.model.AppUpdateInfo

class AppUpdateRequest(private val updateManagerHolder: AppUpdateClient, private val info: AppUpdateInfo) {
    suspend fun run(): Int {
        val updateManager = updateManagerHolder.updateManager

        val exitDispatcher = DispatchLambda(3, info, updateManager)
        val resultRef = Ref.ObjectRef<Any?>()

        TimeUtils.withTimeoutOrHandle(
            TIMEOUT,
            RuStoreConnectTimeoutHandler(updateManager, resultRef),
            ServiceBindLambda(exitDispatcher, resultRef, updateManager, null)
        )

        return -1
    }

    companion object {
        /**
         * Twenty seconds, expressed in milliseconds.
         */
        private const val TIMEOUT = 20L * 1000L
    }
}
