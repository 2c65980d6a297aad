package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

class AddressViewHolder2(adapter: OrderListAdapter2, val binding: AdsFragment) : RecyclerView.ViewHolder(binding.card as MaterialCardView) {

    /**
     * The listener is attached once per holder, not on every bind.
     */
    init {
        (binding.card as MaterialCardView).setOnClickListener(DispatchClickListener(adapter, 0))
    }

    fun bind(address: Address4) {
        val deleteButton = binding.clearIcon as ImageView
        val addressView = binding.extraView as FontableTextView
        // The clear icon is hidden on every bind, so a reused holder never shows it.
        deleteButton.visibility = View.GONE
        // The favorite icon is used when spec is FAVORITE or favoriteAddressType is anything other
        // than UNKNOWN. Only UNKNOWN gets the location icon.
        var drawableId = when (address.spec) {
            AddressType.FAVORITE -> R.drawable.ic_favorite
            else -> when (address.favoriteAddressType) {
                FavoriteAddressType.UNKNOWN -> R.drawable.full_location
                else -> R.drawable.ic_favorite
            }
        }
        (binding.typeIcon as ImageView).setImageResource(drawableId)
        val label = getStatusText(address)

        val businessName = address.title
        (binding.titleView as FontableTextView).text = label
        // The label is always set. A null or empty title hides the second line.
        if (businessName.isNullOrEmpty().not()) {
            addressView.text = businessName
            addressView.visibility = View.VISIBLE
        } else {
            addressView.visibility = View.GONE
        }
    }
}
