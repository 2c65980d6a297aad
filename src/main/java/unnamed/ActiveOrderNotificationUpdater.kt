/*
 * Records a new session snapshot on the worker: it logs the snapshot, stamps the current time as
 * the last update and stores the data.
 */
package unnamed

import ru.seltetia.cydera.service.activeorder.ActiveOrderNotificationWorker

class ActiveOrderNotificationUpdater(
    private val workerNotifEntry: ActiveOrderNotificationWorker,
) {

    suspend fun update(sessionInfo: SessionInfo) {
        // identityHashCode tells worker instances apart in the log even if their hashCode is
        // overridden.
        workerNotifEntry.logger.log("ActiveOrderNotificationWorker", "notificationUpdated ${System.identityHashCode(workerNotifEntry)} $sessionInfo")
        workerNotifEntry.lastUpdateMillis = System.currentTimeMillis()
        workerNotifEntry.notificationData = sessionInfo
    }

}
