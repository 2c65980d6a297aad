/*
 * Marks the history tab as loading through the presenter, waits for the presenter's result of last
 * addresses, then hands those addresses to the presenter for the same tab.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter

/** Loads the history tab: the last addresses of the user's orders. */
class LoadHistoryAddresses(
    private val presenter: FastAddressesPresenter,
    private val item: FastAddressTab,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FastAddressesPresenter.showLoadingState(presenter, item)
        // The cast throws if the awaited result is not LastAddresses.
        val addressList = FastAddressesPresenter.awaitPresenterResult(presenter) as LastAddresses
        FastAddressesPresenter.applyResults(presenter, item, addressList.addresses)
    }
}
