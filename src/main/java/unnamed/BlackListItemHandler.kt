/*
 * Handles clicks from two sources on the blacklist screen, chosen by kind. A list-row click maps
 * the clicked view's adapter position to a DriverName item, and that item's driverId starts a
 * BlackListLoadLambda in the presenter's scope. A message-box click reloads the blacklist only
 * while the box is in its connection-error state.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.cydera.ui.activities.settings.BlackListActivity
import ru.seltetia.cydera.ui.view.MMessageBox

class BlackListItemHandler(
    val activity: BlackListActivity,
    val kind: Int, // 0: list item click, else: message box click
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val view = value as View
                with(activity.binding.recyclerView) {
                    val index = getChildAdapterPosition(view)
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view
                    // with no bound position, so such clicks are dropped. getOrNull and the null
                    // driverId check also drop positions past the list and items without an id.
                    if (index >= 0) {
                        val item = activity.adapter?.items?.getOrNull(index) as DriverName?
                        val driverId = item?.driverId
                        driverId?.let {
                            val presenter = activity.presenter
                            presenter.presenterScope.launch(block = BlackListLoadLambda(presenter, it))
                        }
                    }
                }
            }
            else -> {
                value as MMessageBox
                // A message-box click in any other state has no effect.
                if ((activity.binding.messageBox as MMessageBox).current_state == "STATE_CONNECTION_ERROR") {
                    activity.presenter.loadBlackList()
                }
            }
        }
    }
}
