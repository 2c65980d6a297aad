/*
 * Sends popup events to the owner's hostAnchor. Kind 0 turns a clicked row view into its adapter
 * position for onItemClick, and any other kind dismisses.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.ui.view.MMessageBox

class ClickCallback(
    private val owner: AddressPopupView,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val view = p1 as View
                // Without a list, the position is -1.
                val position = owner.list?.getChildAdapterPosition(view) ?: -1
                owner.hostAnchor?.onItemClick(position)
            }
            else -> {
                p1 as MMessageBox
                owner.hostAnchor?.onDismiss()
            }
        }
    }
}
