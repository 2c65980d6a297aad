package unnamed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

/**
 * One binding class for two layouts, told apart by [kind]: 6 a feature toggle row, 7 the business
 * cards page. The three views are kept in the order the constructor gets them.
 */
class CardItemBinding(
    @JvmField val kind: Int,
    private val rootView: ConstraintLayout,
    @JvmField val first: View,
    @JvmField val second: View,
    @JvmField val third: View,
) : ViewBinding {

    override fun getRoot(): View = rootView

    // Business cards page (kind 7)
    val messageBox: MMessageBox get() = first as MMessageBox
    val progressView: CircularProgressView get() = second as CircularProgressView
    val recyclerView: RecyclerView get() = third as RecyclerView

    // Feature toggle row (kind 6)
    val dialogTextTextView: TextView get() = first as TextView
    val titleTextview: TextView get() = second as TextView
    val textTextView: TextView get() = third as TextView
}
