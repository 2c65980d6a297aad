package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoFragment
import ru.seltetia.cydera.ui.view.MMessageBox

/**
 * The callbacks of the promo codes page, told apart by [kind]: 0 the message box (a connection
 * error reloads the codes), 1 a tap on a code (selects or unselects it), 2 a tap on a code's text
 * (unfolds its conditions), 3 the error dialog's button (closes it), 4 the loading dialog's button
 * (stops the running apply).
 */
class PromoCallback(
    private val fragment: PaymentSettingsPromoFragment,
    private val kind: Int,
) : (Any?) -> Unit, () -> Unit {

    override fun invoke() = invoke(null)

    override fun invoke(arg: Any?) {
        val presenter = fragment.presenter
        when (kind) {
            0 -> {
                if ((arg as MMessageBox).current_state == "STATE_CONNECTION_ERROR") {
                    presenter.loadPromos(false)
                }
            }
            1, 2 -> {
                val list = fragment.binding?.promosList ?: return
                val position = list.getChildAdapterPosition(arg as View)
                val adapter = fragment.adapter ?: return
                val item = adapter.items.getOrNull(position) as? ModelEnabledState ?: return
                if (kind == 1) {
                    presenter.selectPromo(item.model)
                } else if (!item.dirty) {
                    item.dirty = true
                    adapter.notifyItemChanged(position)
                }
            }
            3 -> fragment.errorDialog?.dismiss()
            else -> presenter.applyJob?.cancel()
        }
    }
}
