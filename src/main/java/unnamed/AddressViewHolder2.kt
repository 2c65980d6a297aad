/*
 * Binds one address into a card row. It picks the icon from the address spec and favorite type,
 * puts the status text in the title, and shows the subtitle only when the address has a non-empty
 * title. A card click goes to DispatchClickListener with the adapter and handler index 0.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

class AddressViewHolder2(adapter: OrderListAdapter2, val binding: ItemBinding2) : RecyclerView.ViewHolder(binding.rootView as MaterialCardView) {

    init {
        (binding.rootView as MaterialCardView).setOnClickListener(DispatchClickListener(adapter, 0))
    }

    fun bind(address: AddressEntity) {
        val deleteButton = binding.bullet
        val addressView = binding.subtitle
        // The bullet view is hidden for every address.
        deleteButton.visibility = View.GONE
        // A FAVORITE spec always gets the favorite icon. For other specs, only an UNKNOWN favorite
        // type gets the location icon, and every other type gets the favorite icon.
        var drawableId = when (address.spec) {
            AddressSpec.FAVORITE -> R.drawable.ic_favorite
            else -> when (address.favoriteAddressType) {
                FavoriteAddressType.UNKNOWN -> R.drawable.full_location
                else -> R.drawable.ic_favorite
            }
        }
        binding.icon.setImageResource(drawableId)
        val label = address.getStatusText()

        val businessName = address.title
        binding.title.text = label
        if (businessName.isNullOrEmpty().not()) {
            addressView.text = businessName
            addressView.visibility = View.VISIBLE
        } else {
            addressView.visibility = View.GONE
        }
    }
}
