/*
 * Holds the price label, price text, button and badge of the boost block, looked up by id under
 * the given root.
 */
package unnamed

import android.view.View
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

/** The boost offer inside the radar driver card: price label and text, the boost button and badge. */
class BoostBlockBinding(
    val block: View,
    val priceLabel: FontableTextView,
    val priceText: FontableTextView,
    val button: MaterialButton,
    val badge: View,
) : ViewBinding {
    /**
     * The root is the view passed to bind, under which the four children were looked up.
     */
    override fun getRoot(): View = block

    companion object {
        /**
         * JvmStatic lets Java callers write BoostBlockBinding.bind(view) without going through
         * Companion.
         */
        @JvmStatic
        fun bind(view: View): BoostBlockBinding = BoostBlockBinding(
            view,
            DriverCardBinding.require(view, R.id.boost_block_price_label),
            DriverCardBinding.require(view, R.id.boost_block_price_text),
            DriverCardBinding.require(view, R.id.boost_block_button),
            DriverCardBinding.require(view, R.id.boost_block_badge),
        )
    }
}
