package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/**
 * One tick of the order details countdown. The view gets each new deadline once; when the order's
 * city time reaches it, updateTimer picks the next phase or stops the ticking.
 */
class TimerTickBlock(private val presenter: OrderDetailsPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val order = presenter.order ?: return
        val deadline = presenter.nextRefreshDelay
        if (presenter.citySettingsInteractor.currentTimeForRegion(order.cityId) >= deadline) {
            presenter.updateTimer()
            return
        }
        if (presenter.lastDeadline != deadline) {
            presenter.lastDeadline = deadline
            presenter.viewState.setDeadline(deadline)
        }
    }
}
