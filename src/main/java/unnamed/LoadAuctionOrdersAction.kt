/*
 * Pays for an auction order. It records the auction id as the presenter's pending reference, shows
 * progress, and sends payResponse's message as the payment method through the interactor on its io
 * dispatcher. A failed result is reported in a message dialog before progress is hidden. With no
 * payment method no request is made, and progress is only shown and then hidden.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

class LoadAuctionOrdersAction(
    private val presenter: AuctionOrdersPresenter,
    private val order: AuctionOrderEntity,
    private val payResponse: PayResponse,
    private val token: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored; invoke just runs run.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // This is set before any request, so it stays set whatever the outcome.
        presenter.pendingReference = order.auctionId
        val view = presenter.viewState
        view.showProgress()
        val paymentMethodId = payResponse.message
        var res: AuctionOrdersResult? = null

        if (paymentMethodId != null) {
            val interactor = presenter.orderAuctionInteractor
            val auctionId = order.auctionId
            val sessionManager = interactor as SignalSessionManager
            val result = CoroutineLauncher.withContext(
                sessionManager.dispatchers.io,
                AuctionOrderRequestLambda(sessionManager, auctionId, token, paymentMethodId, null)
            )
            // A null from the request leaves res null, which skips the error branch.
            res = (result as AuctionOrdersResult?)
        }
        // A null result shows no error. A failed result without an error body calls
        // showMessageDialog(null).
        if (res != null && !res.isOk()) {
            var asString: String? = null
            val error = res.error
            if (error != null) {
                asString = presenter.apiErrorUtils.getErrorMessage(error)
            }
            val errorView = presenter.viewState
            errorView.showMessageDialog(asString)
        }
        val finalView = presenter.viewState
        finalView.hideProgress()
    }
}
