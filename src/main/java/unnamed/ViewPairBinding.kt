package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.FontableTextView

/** A row of two texts (layout holder_header: the note, then the title); kind tells which screen built it. */
class ViewPairBinding(
    val layout: LinearLayout,
    val first: FontableTextView,
    val second: FontableTextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = layout
}
