package unnamed

import android.content.Intent
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.cydera.ui.activities.StartActivity

/**
 * The buttons of BaseOrderFragment's dialogs. [kind] names the button: 0 session expired "to
 * enter", 1 balance "add", 2 orders-count "confirm", 3 details "how it works", 4 and 5 reject
 * "next" and "no", 6 and 7 cancel "next" and "no", 8 comment "write", 9 no connection "exit".
 */
class DialogClickAction(private val fragment: BaseOrderFragment<*, *>, private val kind: Int) : () -> Unit {

    override fun invoke() {
        val presenter = fragment.getOrderPresenter()
        when (kind) {
            // Signing in again starts over at the launcher screen, with the back stack dropped.
            0 -> fragment.context?.let {
                fragment.startActivity(Intent(it, StartActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            1 -> fragment.openOrderPayment()
            // The typed comment goes with the business card payment, then the order is placed again.
            2 -> if (presenter.pendingJob?.isActive != true) {
                val comment = fragment.ordersCountDialog?.readText()
                presenter.pendingJob = presenter.presenterScope.launch {
                    OrderPaymentLambda(presenter, comment).invoke(this)
                }
            }
            3 -> fragment.openPaymentScreen()
            // "Next" places the order again with the flag set; "no" clears it.
            4 -> {
                presenter.isActive = true
                presenter.loadData(presenter.isRefreshing, presenter.updateFlag)
            }
            5 -> presenter.isActive = false
            6 -> {
                presenter.isLoaded = true
                presenter.loadData(presenter.isRefreshing, presenter.updateFlag)
            }
            7 -> presenter.isLoaded = false
            // The typed text becomes the order's comment, as CommentDialog saves it.
            8 -> {
                val comment = fragment.questionDialog?.readText()
                val draft = PreparingOrderInteractorImpl.bookingState
                if (draft.comment != comment) {
                    draft.comment = comment
                    (fragment.orderInteractor as PreparingOrderInteractorImpl).emitChangeTypes(OrderField.COMMENT)
                }
            }
            9 -> fragment.activity?.finish()
        }
    }
}
