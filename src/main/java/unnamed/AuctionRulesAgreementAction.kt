/*
 * Builds a suspend action that sets the screen title, runs the interactor's license step in the
 * interactor's scope, then resets the screen, reports RESULT_OK and finishes it.
 */
package unnamed

import android.app.Activity
import ru.seltetia.cydera.ui.activities.rules.AuctionRulesActivity

internal fun AuctionRulesAgreementAction(
    screen: AuctionRulesActivity,
) : suspend () -> Unit = {
    screen.setTitleRes(2131887919)
    val interactor = screen.userAgreementsInteractor
    val result = kotlinx.coroutines.withContext(
        interactor.scope.coroutineContext,
    ) { LicenseAuctionLambda(interactor)(this) }
    screen.resetState()
    screen.setResult(Activity.RESULT_OK)
    screen.finish()
}
