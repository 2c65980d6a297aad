package unnamed

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * A row of an icon and a text: the cancel reasons (kind 0) and the feature list (kind 1). The
 * feature list calls the two views label and text.
 */
class FeatureRowBinding(
    private val rootView: LinearLayout,
    val icon: ImageView,
    val title: FontableTextView,
    val kind: Int,
) : ViewBinding {
    val label: ImageView get() = icon
    val text: FontableTextView get() = title

    override fun getRoot(): LinearLayout = rootView
}
