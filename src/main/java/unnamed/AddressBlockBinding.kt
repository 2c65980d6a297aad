/*
 * Binds the three text views of view_address_block and checks that each one exists before the
 * binding is used.
 */
package unnamed

import android.view.View
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

/** The point number, title and subtitle of one address of the order (layout view_address_block). */
class AddressBlockBinding(
    private val rootView: View,
    val numberView: FontableTextView,
    val titleView: FontableTextView,
    val subtitleView: FontableTextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): AddressBlockBinding = AddressBlockBinding(
            view, require(view, R.id.address_block_number), require(view, R.id.address_block_title),
            require(view, R.id.address_block_subtitle)
        )

        /**
         * A missing view throws here with the id's resource name, so a layout that lacks a view
         * fails at bind time rather than at its first use.
         */
        private fun require(root: View, id: Int): FontableTextView =
            ViewFinder.findChildViewById(root, id) as FontableTextView?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
