/*
 * Inflates the option row layout and looks up each of its child views by id, so an adapter gets
 * every view of a row from one call. The companion's inflate is the only way shown to build the
 * binding, and getRoot returns the inflated layout.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

/** A switch row of PreparingOrderAdapter (layout item_order_option): icon, title, description, count badge, warning mark, lock and switch. */
class OptionItemBinding(
    val layout: ConstraintLayout,
    val icon: ProgressedImageView,
    val title: FontableTextView,
    val description: FontableTextView,
    val counter: FontableTextView,
    val viewWarning: View,
    val lockIcon: ImageView,
    val toggle: MaterialSwitch,
) : ViewBinding {
    /**
     * Returns the same ConstraintLayout that inflate cast the inflated view to.
     */
    override fun getRoot(): View = layout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): OptionItemBinding {
            // Passing parent lets the row take its layout params from it, while attachToRoot false
            // leaves adding the row to the list.
            val view = inflater.inflate(R.layout.item_order_option, parent, false)
            // The cast throws if the layout's root is not a ConstraintLayout. A missing id gives
            // null from findViewById, and passing null to these non-null parameters fails here
            // rather than later when the row is bound.
            return OptionItemBinding(
                view as ConstraintLayout,
                view.findViewById(R.id.option_icon),
                view.findViewById(R.id.option_title),
                view.findViewById(R.id.option_description),
                view.findViewById(R.id.option_counter),
                view.findViewById(R.id.option_warning),
                view.findViewById(R.id.option_lock),
                view.findViewById(R.id.option_toggle),
            )
        }
    }
}
