/*
 * Loads one order's lines into a dialog holder's list, then shows the list, an empty state or a
 * connection error.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity

suspend fun loadOrderDetailsCoroutine(holder: OrderDetailsDialogHolder, orderId: Long) {
    // Hide the list and any old message before the load suspends, so only the progress view shows.
    holder.recyclerView?.visibility = View.GONE
    holder.progressView?.visibility = View.VISIBLE
    holder.messageBox?.hide()

    val dataSource = holder.orderActions
    val result = dataSource.repository.loadOrder(orderId)

    // Progress is hidden on every outcome.
    holder.progressView?.visibility = View.GONE

    when {
        result.isOk && result.data.isNotEmpty() -> {
            holder.recyclerView?.visibility = View.VISIBLE

            holder.adapter?.let { adap ->
                val currentStatus = holder.statusFilter
                // The adapter's items are replaced in place, each key paired with its formatted
                // amount, before notifyDataSetChanged.
                val lines = adap.items as ArrayList<Any?>
                lines.clear()
                lines.addAll(result.data.map {
                    it.key to PriceFormatter(
                        adap.listener as OrderDetailsActivity,
                        it.amount,
                        currentStatus
                        ).format2()
                })
            }
            holder.adapter?.notifyDataSetChanged()
        }
        result.isOk -> {
            holder.messageBox?.showState("STATE_EMPTY")
        }
        else -> {
            holder.messageBox?.showState("STATE_CONNECTION_ERROR")
        }
    }
}
