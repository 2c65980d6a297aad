package unnamed

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/**
 * Posted by OrderDetailsPresenter.updateTimer when no countdown runs for the order: kind 0 a
 * freight order whose search window is over, 1 any other order, 2 no order. Each clears the
 * deadline the view shows, once.
 */
class TimerRunnable(private val presenter: OrderDetailsPresenter, private val kind: Int) : Runnable {
    override fun run() {
        if (presenter.lastDeadline != -1L) {
            presenter.lastDeadline = -1L
            presenter.viewState.setDeadline(-1L)
        }
    }
}
