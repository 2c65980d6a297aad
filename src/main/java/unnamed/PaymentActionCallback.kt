/*
 * Runs one of several payment-screen actions on the given activity, chosen by kind when invoked.
 * Kind 0 opens the settings screen on the promo page, 1 refreshes promos only in order mode, 2
 * re-attaches the drag helper to the list, and 3 and any other value start loading through the
 * presenter.
 */
package unnamed

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity

class PaymentActionCallback public constructor(activity: OrderPaymentActivity, kind: Int) : Function0<Unit> {
    @JvmField
    val kind: Int

    @JvmField
    val activity: OrderPaymentActivity

    init {
        this.kind = kind
        this.activity = activity
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val activity = activity
                val intent = Intent(activity, PaymentSettingsActivity::class.java)
                intent.putExtra("EXTRA_SHOW_PAGE_STR", "PROMO")
                activity.startActivity(intent)
                return
            }
            1 -> {
                val presenter = activity.presenter
                // In any mode other than ORDER this branch does nothing.
                if (presenter.mode == PaymentScreenMode.ORDER) {
                    val interactor = presenter.promoInteractor
                    interactor.refresh()
                }
            }
            2 -> {
                val svc = activity.dragTouchHelper
                if (svc != null) {
                    // The helper is detached first, so the following attach starts from a detached
                    // state.
                    svc.attachToRecyclerView(null)
                }
                // The field is read again and null-checked, so a null helper leaves the list with
                // no helper attached.
                val currentHelper = activity.dragTouchHelper
                if (currentHelper != null) {
                    val recyclerView = activity.binding.recyclerView as RecyclerView
                    currentHelper.attachToRecyclerView(recyclerView)
                }
            }
            3 -> {
                activity.presenter.startLoading()
            }
            else -> {
                activity.presenter.startLoading()
            }
        }
    }
}
