/*
 * Rows are built once per view holder and refilled per position. onCreateViewHolder inflates the
 * binding, keeps it in the item view's tag and wires the accept button. onBindViewHolder reads the
 * binding back from that tag and fills it from the offer at that position in items. The click
 * handler looks up its offer only when tapped, so it follows the holder's current position rather
 * than the one it was bound at.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.seltetia.cydera.R
import tgf.core.order.domain.entity.response.AccelerationOffer

/**
 * The drivers' offers in the boost-order sheet: one row per driver (item_auction_offer) with the
 * driver's photo, name, rating and car, the price the order would cost with the driver's raise
 * added to [basePrice], and a button that accepts the offer.
 */
class AccelerationOffersAdapter(
    val context: Context,
    val tariffId: Int,
    val tariffsInteractor: TariffManager,
    val driversInteractor: DriversInteractor,
    val basePrice: Int,
    val onAccept: (AccelerationOffer) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by binding and clicks; the adapter itself never adds or removes entries.
     */
    val items = ArrayList<AccelerationOffer>()

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ActivityBinding.inflate(inflater, parent)
        val holder = object : RecyclerView.ViewHolder(binding.root) {}
        holder.itemView.tag = binding
        binding.confirmButton.setOnClickListener {
            // getOrNull ignores taps on a holder without a valid position, such as -1 while its
            // row is being removed.
            items.getOrNull(holder.bindingAdapterPosition)?.let(onAccept)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = holder.itemView.tag as ActivityBinding
        val offer = items[position]
        val driver = offer.profile
        // The divider separates rows, so the first row (position 0) has none.
        binding.divider.visibility = if (position > 0) View.VISIBLE else View.GONE
        // Shown price is the base price plus this driver's raise, e.g. 300 + 50 shows 350.
        binding.priceText.text = PriceFormatter(context, basePrice + offer.price).format()
        binding.etaText.visibility = View.GONE
        val photoId = driversInteractor.driverAvatar(300, driver.id)
        if (photoId != null) {
            Glide.with(binding.avatarImage)
                .asBitmap()
                .placeholder(R.drawable.placeholder_driver_small)
                .load(DriverAvatarTransform(photoId))
                .into(binding.avatarImage)
        } else {
            binding.avatarImage.setImageResource(R.drawable.placeholder_driver_small)
        }
        binding.driverNameText.text = driver.lazyInitials.value as String
        binding.ratingView.ratingText.text = String.format(LocaleManager.getLocale(context), "%.01f", driver.rating)
        // Without the driver's car, the tariff's name is shown.
        binding.carTitleText.text = driver.carTitle.ifEmpty { tariffsInteractor.getTariff(tariffId)?.name().orEmpty() }
    }
}
