package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.view.FontableTextView

class CityViewHolder(
    activity: SelectCityActivity?, view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Both views are looked up once, when the holder is created.
     */
    val titleText = view.findViewById<FontableTextView>(2131297695)

    val checkView = view.findViewById<View>(2131297323)

    init {
        // The click listener is set once per holder, not on every bind.
        view.setOnClickListener(ActivityClickListener(activity, 6))
    }
}
