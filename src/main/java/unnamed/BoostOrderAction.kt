/*
 * Boosts an order through the presenter's interactor and shows progress around the call. If the
 * presenter holds order info, acceleration status and cost, it boosts directly. Otherwise it
 * awaits the interactor's status job, starting one only when none is active. On failure it shows
 * the error message.
 */
package unnamed

import ru.seltetia.cydera.mvp.presenter.BoostOrderPresenter

class BoostOrderAction(
    private val presenter: BoostOrderPresenter,
    private val orderId: Long,
    private val boostType: Int,
    private val comment: String?
) {

    suspend fun run() {
        presenter.viewState.showProgress()
        val orderInfo = presenter.orderInfo
        val accelerationStatus = presenter.accelerationStatus
        val accelerationCost = presenter.accelerationCost
        val result = if (orderInfo != null && accelerationStatus != null && accelerationCost != null) {
            val interactor = presenter.getOrderAccelerationInteractor() as OrderAccelerationInteractor2
            interactor.boostOrder(orderId, accelerationCost, orderInfo, accelerationStatus, boostType, comment) as OperationResult
        } else {
            val interactor = presenter.getOrderAccelerationInteractor() as OrderAccelerationInteractor2
            val job = interactor.statusJob
            // Reuse a running status request, otherwise start a new one
            if (job == null || !job.isActive) {
                interactor.statusJob = CoroutineLauncher.async(
                    interactor.scope,
                    OrderStatusLoadCoroutine(interactor, orderId, comment)
                )
            }
            // The job was either just assigned or is still active, so the !! holds and concurrent
            // callers await the same job.
            val statusJob = interactor.statusJob!!
            statusJob.await() as OperationResult
        }
        val view = presenter.viewState
        view.hideProgress()
        val isOk = result.isOk()
        // Progress is hidden before the error is shown; a result with no error passes null to
        // showBoostError.
        if (!isOk) {
            val errorView = presenter.viewState
            val error = result.error
            val message = error?.message
            errorView.showBoostError(message)
        }
    }
}
