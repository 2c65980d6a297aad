package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.FontableTextView

/** A row of an icon, a title and a value (layout holder_option); kind tells which screen built it. */
class IconTitleValueBinding(
    val kind: Int,
    val layout: LinearLayout,
    val icon: ImageView,
    val title: FontableTextView,
    val value: FontableTextView,
) : ViewBinding {
    override fun getRoot(): View = layout
}
