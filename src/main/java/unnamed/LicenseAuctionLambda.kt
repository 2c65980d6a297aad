/*
 * Sets the license_auction user flag and, only if that succeeds, records both agreement flags in
 * prefs; returns the result either way.
 */
package unnamed

import kotlin.reflect.KProperty

class LicenseAuctionLambda(val holder: SyncManager) : suspend (TaskScope) -> OperationResult {

    override suspend fun invoke(scope: TaskScope): OperationResult {
        val prefs = holder.prefs
        val result = holder.repository.setUserFlags("license_auction", true)
        if (result.isOk()) {
            prefs.agreementsInited = true
            prefs.auctionAgreementAccepted = true
        }
        return result
    }
}
