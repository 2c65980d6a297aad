package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircleImageView

/**
 * Views of the driver card (layout view_driver_card), in the order DriverCardView looks them up:
 * the action dividers, the contact actions, the content, the photo, the message box, the loading
 * shimmer, the rating and the title.
 */
class ViewDriverCardBinding(
    val layout: FrameLayout,
    val bottomDivider: View,
    val topDivider: View,
    val actions: RecyclerView,
    val content: ConstraintLayout,
    val image: CircleImageView,
    val messageBox: MMessageBox,
    val progress: ShimmerFrameLayout,
    val rating: DriverRatingBinding,
    val title: FontableTextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = layout
}
