/*
 * One scroll listener whose behaviour is picked by kind. On scroll it shows or hides the
 * OptionsPopup header. On scroll-state changes it asks for more data on the chat, orders-history
 * and balance-history screens. target is cast to the class that matches kind, and each cast sits
 * outside any try. A kind paired with the wrong target therefore throws ClassCastException.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBalanceHistoryFragment

class RecyclerScrollListener(private val target: Any,
                             private val kind: Int
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            // KIND_FAST_SCROLLER, RecyclerView's own FastScroller listener, is in
            // RecyclerScrollListenerInternals.kt and falls through to super here.
            KIND_FAV_DRIVERS -> {
                val setUp = target as OptionsPopup
                // savedX sums dy across callbacks, so scrolling up lowers it again. For example,
                // dy 4 then 8 gives 12 and the header shows; a later dy of -5 gives 7 and the
                // header hides.
                setUp.savedX+=dy
                setUp.header.visibility = if (setUp.savedX > 10)  View.VISIBLE else View.GONE
            }
            else -> super.onScrolled(recyclerView, dx, dy)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            KIND_CHAT -> {
                val activity = target as ChatActivity
                // Nothing happens without an adapter, and the try also swallows a failed cast of
                // the layout manager.
                activity.chatAdapter?.let { adapterPencil ->
                    try {
                        if (adapterPencil.items.size > 0) {
                            val lm = recyclerView.layoutManager as LinearLayoutManager
                            // This runs on every state change, idle included, while one of
                            // positions 0 to 3 is visible, so loadPreviousMessages can be called
                            // more than once per gesture.
                            if (lm.findFirstVisibleItemPosition() <= 3) {
                                activity.presenter.chatHelper.loadPreviousMessages()
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            KIND_OH -> {
                val fragment = target as OrdersHistoryFragment
                fragment.adapter?.let { adapter ->
                    try {
                        if (adapter.items.size > 0) {
                            val lm = recyclerView.layoutManager as LinearLayoutManager
                            val end = lm.findLastCompletelyVisibleItemPosition()
                            // Example: with 20 items, the next page is requested once the last visible reaches
                            // 18.
                            if (end >= (fragment.adapter?.items?.size ?: 0) - 2) {
                                val presenter = fragment.presenter
                                // Before the presenter is initialized no page is loaded, and the
                                // view state is told the list end was reached instead.
                                if (presenter.initialized) {
                                    presenter.presenterScope.launch {
                                        presenter.loadNextPage()
                                    }
                                } else {
                                    presenter.viewState.onListEndReached()
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            KIND_BH -> {
                val fragment = target as PaymentSettingsBalanceHistoryFragment
                val itemCount = fragment.balanceAdapter?.itemCount ?: 0
                if (itemCount > 0) {
                    // Reads the fragment's own RecyclerView rather than the argument. With no
                    // layout manager the position is 0, which still passes when itemCount is 1,
                    // since 0 > -1.
                    val lastCompletelyVisibleItemPosition = (fragment.binding?.recyclerView?.layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition() ?: 0
                    // Strictly greater, so with 20 items the last visible position must reach 19.
                    if (lastCompletelyVisibleItemPosition > itemCount - 2) {
                        val presenter = fragment.presenter
                        // A request is skipped while the previous page job is active, so repeated
                        // state changes start no overlapping loads; a null or finished job lets it
                        // run.
                        if (presenter.pageJob?.isActive != true)
                            presenter.loadHistory(false)
                    }
                }
            }
        }
    }

    /**
     * Kinds 0 and 1 fall through to super in onScrolled, and kinds 1 and 4 do nothing on state
     * changes.
     */
    companion object {
        const val KIND_CHAT = 0
        const val KIND_FAST_SCROLLER = 1
        const val KIND_FAV_DRIVERS = 4
        const val KIND_OH = 2
        const val KIND_BH = 3
    }

}
