/*
 * Runs one of several follow-up steps for the auction orders screen, chosen by kind and run when
 * the object is called as a function. Each step gets the fragment's presenter, reads a pending
 * value kept on it (a token, a reference, a pair, a filter or the last order id), and starts the
 * matching presenter call only if that value is present. Lookups in the presenter's shared
 * collections hold those collections' locks.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

class AuctionOrdersAction(
    private val fragment: AuctionOrdersFragment,
    private val kind: Int,
) : () -> Unit {

    /**
     * Holds the lock on loadedOrders while searching it and returns the first order whose
     * auctionId matches, or null if none does.
     */
    private fun findLoadedOrder(presenter: AuctionOrdersPresenter, id: String): AuctionOrderEntity? {
        val loaded = presenter.loadedOrders
        synchronized(loaded) { return loaded.firstOrNull { it.auctionId == id } }
    }

    /**
     * Always hides the warning dialog first. Card payment is processed only when a pending
     * reference exists, an order with that id is loaded and a pay result is stored under the same
     * key.
     */
    private fun applyPayResult() {
        val presenter = fragment.requirePresenter()
        presenter.viewState.hideWarningDialog()
        val pending = presenter.pendingReference
        if (pending != null) {
            val order = findLoadedOrder(presenter, pending)
            if (order != null) {
                val pr = synchronized(presenter.payResults) { presenter.payResults[pending] }
                if (pr != null) presenter.processCardPayment(order, pr)
            }
        }
    }

    /**
     * Kind 0 loads order details, 1 only hides the message dialog, 2 applies a pay result, 3
     * requests order status and 4 loads with the pending filter. Kind 5 and every other value
     * dismiss the date-time picker.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                val presenter = fragment.requirePresenter()
                presenter.viewState.hideMessageDialog()
                val pending = presenter.pendingToken
                if (pending != null) {
                    val order = findLoadedOrder(presenter, pending)
                    if (order != null) presenter.requestOrderDetails(order)
                }
            }
            1 -> fragment.requirePresenter().viewState.hideMessageDialog()
            2 -> applyPayResult()
            3 -> {
                val presenter = fragment.requirePresenter()
                val pair = presenter.pendingPair
                if (pair != null) {
                    val first = pair.first as String
                    // pair.second is passed first.
                    presenter.requestOrderStatus(pair.second as Int, first)
                }
            }
            4 -> {
                val presenter = fragment.requirePresenter()
                val dates = presenter.pendingFilter
                if (dates != null) presenter.loadOrder(dates)
            }
            5 -> fragment.dateTimePicker?.dismiss()
            else -> {
                // Any kind not matched above also reloads using lastOrderId after closing the
                // picker, and skips the reload when that id is null.
                fragment.dateTimePicker?.dismiss()
                val presenter = fragment.requirePresenter()
                val id = presenter.lastOrderId
                if (id != null) presenter.loadOrder(id)
            }
        }
    }
}
