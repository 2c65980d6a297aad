package unnamed

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/** The tips of some order changed: the details are shown again, so SET_TIPS follows the new state. */
class TipsChangedAction(private val presenter: OrderDetailsPresenter) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        if (presenter.order != null) presenter.onOrderUpdated()
    }
}
