/*
 * Gives typed access to the five children of a tariff block (title, image, shimmer, subtitle and
 * price) by looking each up once, in order, in bind. The first child that is not found stops the
 * lookup, and bind throws with that child's id.
 */
package unnamed

import android.view.View
import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

/** The tariff block (content_view) of the fastest sheet's row item_tariff_list. */
class TariffContentBinding(
    private val rootView: View,
    val title: FontableTextView,
    val tariffImage: TariffImageView,
    val shimmer: ShimmerFrameLayout,
    val subtitle: FontableTextView,
    val priceView: FontableTextView
) : ViewBinding {

    /**
     * The root is the same view that bind searched for its children.
     */
    override fun getRoot(): View = rootView

    companion object {
        /** Throws NullPointerException naming the first child the block lacks. */
        @JvmStatic
        fun bind(view: View): TariffContentBinding {
            // id always holds the id of the child being looked up, so after a failed lookup it
            // names the missing child.
            var id = R.id.title
            val title = view.findViewById<FontableTextView>(id)
            if (title != null) {
                id = R.id.tariff_image
                val image = view.findViewById<TariffImageView>(id)
                if (image != null) {
                    id = R.id.view_progress
                    // The shimmer is looked up under the view_progress id.
                    val shimmer = view.findViewById<ShimmerFrameLayout>(id)
                    if (shimmer != null) {
                        id = R.id.subtitle
                        val subtitle = view.findViewById<FontableTextView>(id)
                        if (subtitle != null) {
                            id = R.id.price_text
                            val price = view.findViewById<FontableTextView>(id)
                            if (price != null) {
                                return TariffContentBinding(view, title, image, shimmer, subtitle, price)
                            }
                        }
                    }
                }
            }
            // This is reached only after a lookup returned null. getResourceName turns the id into
            // its resource name for the message.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}
