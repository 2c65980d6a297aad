package unnamed

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

/**
 * Views of the plain list screens (radios, discount cards, site promotions): a toolbar, a list, a
 * progress wheel and a message box over a frame. kind only tells which screen built it.
 */
class RadiosSettingsBinding(
    val root: FrameLayout,
    val messageBox: MMessageBox,
    val progressView: CircularProgressView,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar,
    val kind: Int,
) {
    /** The list under the name the insets handler reads. */
    val viewRecyclerView: RecyclerView get() = recyclerView

    companion object {
        /** The language screen, which shows its list in the radios layout. */
        fun inflate(inflater: LayoutInflater): RadiosSettingsBinding {
            val view = inflater.inflate(ru.seltetia.cydera.R.layout.activity_radios_settings, null, false)
            return RadiosSettingsBinding(
                view as FrameLayout, view.requireViewById(ru.seltetia.cydera.R.id.message_box), view.requireViewById(ru.seltetia.cydera.R.id.progress_view),
                view.requireViewById(ru.seltetia.cydera.R.id.recycler_view), view.requireViewById(ru.seltetia.cydera.R.id.toolbar), 3
            )
        }
    }
}
