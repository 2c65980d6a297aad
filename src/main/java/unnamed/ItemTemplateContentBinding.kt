/*
 * Wraps one inflated row layout: inflate builds the view tree without attaching it, looks up six
 * children by ID and passes them with the root to the constructor. Callers then reach the views
 * through the properties, where localButton and remoteButton are second names for buttonLocal and
 * buttonRemote.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.R

/**
 * The feature toggle row with an editable value (RecordViewHolder): title, description, the value
 * field and the local/remote source buttons.
 */
class ItemTemplateContentBinding(
    private val rootView: ConstraintLayout,
    val textTitle: View,
    val textDescription: View,
    val fieldValue: View,
    val toggleSource: View,
    val buttonLocal: View,
    val buttonRemote: View,
) : ViewBinding {

    override fun getRoot(): View = rootView

    // ButtonGroupListener's names for the two source buttons
    val localButton: View get() = buttonLocal
    val remoteButton: View get() = buttonRemote

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ItemTemplateContentBinding {
            val view = inflater.inflate(R.layout.item_feature_toggle_record, parent, false)
            // The ID order must match the constructor's parameter order, because views[0] to
            // views[5] are passed by position.
            val ids = intArrayOf(R.id.text_title, R.id.text_description, R.id.field_value,
                R.id.toggle_source, R.id.button_local, R.id.button_remote)
            val views = ids.map {
                // A missing ID stops inflation with an exception naming the resource, so no view
                // field is ever null.
                ViewFinder.findChildViewById(view, it)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(it))
            }
            // This fails with ClassCastException if the layout's root is not a ConstraintLayout.
            return ItemTemplateContentBinding(view as ConstraintLayout, views[0], views[1], views[2], views[3], views[4], views[5])
        }
    }
}
