/*
 * Waits for agreement sync and stores the result; only true updates the counter, while false or
 * null shows the agreements.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.main.order.mvp.MainOrderPresenter

internal suspend fun checkAgreement(presenter: MainOrderPresenter) {
	presenter.hasOrders = presenter.userAgreementsInteractor.waitForSync()
	if (presenter.hasOrders == true) presenter.updateCounter()
	else presenter.viewState.showUserAgreements()
}
