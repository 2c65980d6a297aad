/*
 * Handles a popup event in one of two ways, chosen by the action code fixed at construction. Code
 * 0 restarts promo loading on the popup's scope, but only while the message box is in
 * STATE_CONNECTION_ERROR. Any other code treats the argument as a clicked list view, maps it to
 * its adapter item and passes that PromoCodeEntity to the popup's callback.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DialogClickHandler(private val presenter: OptionsPopup, private val action: Int) : (Any) -> Unit {

    override fun invoke(arg: Any) {
        when (action) {
            0 -> {
                if (presenter.messageBox.current_state == "STATE_CONNECTION_ERROR") {
                    CoroutineLauncher.launch(presenter.scope, null, null, PromoListLoader(presenter), 3)
                }
            }

            else -> {
                val recyclerView: RecyclerView = presenter.recyclerView
                val childAdapterPosition: Int =
                    recyclerView.getChildAdapterPosition(arg as View)
                // A negative position means the view has no adapter position, and getOrNull skips
                // positions past the end of the list, so neither case reaches the callback.
                if (childAdapterPosition >= 0) {
                    val items: List<Any> =
                        presenter.adapter.items
                    val item = items.getOrNull(childAdapterPosition) as PromoCodeEntity?
                    if (item != null) {
                        presenter.callback?.invoke(item)
                    }
                }
            }
        }
    }
}
