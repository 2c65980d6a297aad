/*
 * Holds one country row's icon, name and code views, and sends a tap on the row to the activity
 * through DispatchingClickListener with case 7.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import ru.seltetia.cydera.ui.view.FontableTextView

class CountryViewHolder(
  activity: SelectCountryActivity,
  view: View
) : RecyclerView.ViewHolder(view) {
  init {
    itemView.setOnClickListener(DispatchingClickListener(activity, 7))
  }

  val icon: ImageView
  val nameView: FontableTextView
  val codeView: FontableTextView

  init {
    // Each !! throws if the row layout lacks that id, so the holder cannot be built then.
    icon = view.findViewById(R.id.point_icon)!!
    nameView = view.findViewById(R.id.address)!!
    codeView = view.findViewById(R.id.country_code)!!
  }
}
