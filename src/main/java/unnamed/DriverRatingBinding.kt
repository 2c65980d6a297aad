/*
 * Wraps an inflated rating badge view and looks up its required rating text child once, so callers
 * get a typed binding.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.R

/** The driver's rating badge (layout view_driver_rating): the rating as text. */
class DriverRatingBinding(private val rootView: View, val ratingText: TextView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): DriverRatingBinding {
            // When the lookup yields null, this throws NullPointerException naming the resource,
            // so a layout without rating_text fails at bind time.
            val text = ViewFinder.findChildViewById(view, R.id.rating_text) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rating_text))
            return DriverRatingBinding(view, text)
        }
    }
}
