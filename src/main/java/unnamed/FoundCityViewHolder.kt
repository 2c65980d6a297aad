package unnamed

import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.activities.FindCityActivity

/** A row of FindCityActivity's city list; a click returns that city to the caller (ClickDispatcher4 kind 26). */
class FoundCityViewHolder(activity: FindCityActivity, val binding: CityRowBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(ClickDispatcher4(activity, 26))
    }
}
