/*
 * One callback class serves two click sources, chosen by position. Position 0 takes a clicked row
 * view and stores that station's id in the adapter. Any other position takes the message box and
 * reloads the station list.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity
import ru.seltetia.cydera.ui.view.MMessageBox

// 0: a radio row was clicked; otherwise the reload button of the message box
class RadiosClickCallback(val activity: RadiosSettingsActivity, val position: Int) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (position) {
            0 -> {
                val view = obj as View
                val pos: Int = activity.binding.recyclerView.getChildAdapterPosition(view)
                // getChildAdapterPosition gives -1 for a view that is not bound to an item, so
                // such clicks are ignored.
                if (pos >= 0) {
                    val adapter = activity.adapter
                    // getOrNull also ignores a position beyond the current item list.
                    val radio = (adapter.items as List<*>).getOrNull(pos) as RadioStation?
                    val id = radio?.id
                    if (id != null) {
                        with(activity.adapter) {
                            extra = id
                            // Rebinds every row, so rows that depend on extra redraw with the new
                            // id.
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            else -> {
                // The cast throws if obj is not an MMessageBox, and then the reload does not run.
                val messageBox = obj as MMessageBox
                activity.loadRadios()
            }
        }
    }
}
