package unnamed

import android.view.View
import ru.seltetia.cydera.ui.activities.rules.AuctionRulesActivity

// Hides the agreement card once the user has accepted the auction rules.
suspend fun AuctionRulesAgreementCheck(activity: AuctionRulesActivity) {
                // Suspends until the agreements are synced, so the card state follows the synced
                // value.
                val rulesAgreed = activity.userAgreementsInteractor.waitForSync()
                activity.loaded = rulesAgreed
                // The card shows only while loaded is false.
                activity.binding.agreementCard.visibility = if (activity.loaded) View.GONE else View.VISIBLE
}
