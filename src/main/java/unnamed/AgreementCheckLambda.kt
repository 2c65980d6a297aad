/*
 * Coroutine body that waits for the order tracker's sync and stores the answer as isOrderAllowed.
 * It then either shows the user agreements or continues the order flow.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.main.order.mvp.MainAuctionPresenter

class AgreementCheckLambda(
    val presenter: MainAuctionPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.isOrderAllowed = presenter.orderTracker.waitForSync()
        // Only a false result shows the agreements; any other result proceeds.
        if (presenter.isOrderAllowed == false) {
            presenter.viewState.showUserAgreements()
        } else {
            presenter.proceedAfterAgreementsCheck()
        }
    }
}
