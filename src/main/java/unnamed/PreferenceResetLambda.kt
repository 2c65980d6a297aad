/*
 * Sets both agreement flags in the owner's prefs to true, but only when getUserFlags returns OK;
 * on failure the prefs stay unchanged.
 */
package unnamed

class PreferenceResetLambda(
    private val owner: SyncManager
) {

    suspend operator fun invoke() {
        val prefs = owner.prefs
        val response = owner.repository.getUserFlags()
        if (response.isOk()) {
            prefs.agreementsInited = true
            prefs.auctionAgreementAccepted = true
        }
    }
}
