package unnamed

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

/** A countable option row of PreparingOrderAdapter: minus and plus buttons, icon, count, description and title. */
class CountableOptionBinding(
    val layout: ConstraintLayout,
    val minusButton: ImageView,
    val plusButton: ImageView,
    val icon: ProgressedImageView,
    val count: FontableTextView,
    val description: FontableTextView,
    val title: FontableTextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = layout
}
