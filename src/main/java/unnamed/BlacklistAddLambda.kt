/*
 * Adds an order to the blacklist from the order details screen: it shows loading around an
 * io-dispatched call, then reports success, an already-blacklisted order or a generic error to the
 * view.
 */
package unnamed

import kotlinx.coroutines.withContext
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class BlacklistAddLambda(
    val presenter: OrderDetailsPresenter,
    val order: String
) {

    suspend fun addToBlacklist() {
        presenter.viewState.showLoading()
        val interactor = presenter.blackListInteractor
        val result = withContext(interactor.dispatchers.io) {
            interactor.addOrderToBlackList(order)
        }
        presenter.viewState.hideLoading()
        if (result.isOk()) {
            presenter.viewState.showAddedToBlacklist()
            presenter.isInBlacklist = true
        } else {
            // An ALREADY_IN_BLACKLIST error still means the order is blacklisted, so the flag is
            // set as on success; any other or missing error code shows a generic error.
            val isAlready = result.error?.code == ErrorCode.ALREADY_IN_BLACKLIST
            if (isAlready) {
                presenter.isInBlacklist = true
                presenter.viewState.showAlreadyInBlacklist()
            } else {
                presenter.viewState.showError()
            }
        }
    }
}
