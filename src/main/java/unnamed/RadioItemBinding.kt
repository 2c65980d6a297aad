/*
 * Inflates item_radio_row and wraps its root LinearLayout together with the radio button and title
 * found inside it. inflate casts the root directly, so the layout's root must be a LinearLayout.
 * Each child lookup goes through require.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

/** A list row with a radio button and its title (layout item_radio_row). */
class RadioItemBinding(
    private val rootView: LinearLayout,
    val radioButton: RadioButton,
    val title: FontableTextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): RadioItemBinding {
            // Passing parent with attachToRoot false lets the parent supply layout params without
            // adding the row; RecyclerView adds it itself.
            val view = inflater.inflate(R.layout.item_radio_row, parent, false)
            return RadioItemBinding(
                view as LinearLayout,
                require(view, R.id.radio_row_button) as RadioButton,
                require(view, R.id.radio_row_title) as FontableTextView
            )
        }

        /**
         * A missing id throws NullPointerException naming the resource instead of returning null.
         * A layout without radio_row_button or radio_row_title therefore fails at inflate time.
         */
        private fun require(root: View, id: Int): View = ViewFinder.findChildViewById(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
