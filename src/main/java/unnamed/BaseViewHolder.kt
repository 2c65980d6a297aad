package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the feature toggle list (FeatureAdapter): bind shows one item and sends its changes to
 * the fragment.
 */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(record: FeatureItem, listener: FeatureToggleManagementFragment)
}
