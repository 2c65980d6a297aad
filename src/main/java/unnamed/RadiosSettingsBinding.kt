package unnamed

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
)
