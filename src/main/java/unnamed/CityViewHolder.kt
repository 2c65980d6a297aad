/*
 * Caches a row's title and divider views, looked up by resource id, and sends a click anywhere on
 * the row to the activity through DispatchingClickListener with the value 6.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.view.FontableTextView

class SelectCityViewHolder(
    activity: SelectCityActivity, view: View
) : RecyclerView.ViewHolder(view) {
    val titleView = view.findViewById<FontableTextView>(2131297695)

    val dividerView = view.findViewById<View>(2131297323)

    init {
        view.setOnClickListener(DispatchingClickListener(activity, 6))
    }
}
