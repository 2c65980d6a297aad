/*
 * Builds a coroutine that boosts an order behind a progress indicator. A failure shows an error,
 * and a success without a value shows nothing.
 */
package unnamed

import ru.seltetia.cydera.mvp.presenter.BoostOrderPresenter

fun BoostOrderPresenter.loadBoostOrder(orderId: Long): suspend WorkScope.() -> Unit = {
	viewState.onBoostRequested()
	viewState.showProgress()
	val result = (orderRepository() as OrderRepositoryImpl).boostOrder(orderId, false)
	viewState.hideProgress()
	if (!result.isSuccessful()) {
		viewState.showBoostError()
	} else if (result.hasValue) {
		viewState.showBoostResult(result.value)
	}
}
