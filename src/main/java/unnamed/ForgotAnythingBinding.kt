package unnamed

import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.MMessageBox

/**
 * Views of the forgot-anything-in-a-taxi screen that the activity keeps: the message box, the list
 * and the toolbar over a frame. kind tells which layout built it.
 */
class ForgotAnythingBinding(
    val kind: Int,
    val root: FrameLayout,
    val messageBox: MMessageBox,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar,
) {
    /** The list under the name the insets handler reads. */
    val viewRecyclerView: RecyclerView get() = recyclerView
}
