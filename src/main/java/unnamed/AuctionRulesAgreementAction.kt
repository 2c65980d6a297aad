package unnamed

import android.app.Activity
import ru.seltetia.cydera.ui.activities.rules.AuctionRulesActivity

internal fun AuctionRulesAgreementAction(
    screen: AuctionRulesActivity,
) : suspend () -> Unit = {
    screen.setTitleRes(2131887919)
    val interactor = screen.userAgreementsInteractor
    val result = CoroutineLauncher.withContext(
        interactor.scope.coroutineContext,
        UserAgreementsRequest(interactor, null),
    ) as OperationResult
    screen.resetState()
    screen.setResult(Activity.RESULT_OK)
    screen.finish()
}
