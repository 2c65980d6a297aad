package unnamed

import android.app.Dialog
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The buttons of the acceleration offer (PriceConfirmDialog, type 0): index 0 sends the offer shown
 * by bindData, any other index closes the dialog.
 */
class ButtonAction(private val owner: PriceConfirmDialog, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (index == 0) {
            val offer = owner.data as? ErrorMessage ?: return
            (owner.scope as CoroutineScope).launch { owner.runAcceleration(offer) }
        } else {
            (owner.dialog as Dialog).dismiss()
        }
    }
}
