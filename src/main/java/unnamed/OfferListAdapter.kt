/*
 * Shows driver offers as rows in a RecyclerView. onCreateViewHolder builds every row as an
 * OfferViewHolder that holds this adapter. onBindViewHolder fills a row from offers at its
 * position: it sets which controls are visible from offerStatus, formats price, arrival time and
 * rating, and loads the driver avatar with Glide. Callers fill offers directly, and getItemCount
 * follows its size.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.seltetia.cydera.R as CoreR

class OfferListAdapter(
    val context: Context,
    val driversInteractor: DriversInteractor,
    val onConfirmClick: RadarActivityHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Mutable backing list; after changing it, callers must notify the adapter for rows to update.
     */
    val offers = arrayListOf<AuctionOfferEntity>()

    var recyclerView: RecyclerView? = null

    /**
     * Fixed at ACCEPTED, so the confirm button shows and the price and arrival time are filled in.
     */
    val offerStatus: AuctionState = AuctionState.ACCEPTED

    override fun getItemCount(): Int = offers.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder not made by onCreateViewHolder fails this cast with ClassCastException.
        holder as OfferViewHolder
        val offer = offers[position]
        val binding = holder.binding
        // Status, context and the drivers interactor are read through the holder's parent, not
        // directly from this adapter.
        val adapter = holder.parent
        val context = adapter.context

        binding.confirmButton.visibility = if (adapter.offerStatus == AuctionState.ACCEPTED) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The first row has no divider above it.
        binding.divider.visibility = if (holder.absoluteAdapterPosition > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (adapter.offerStatus == AuctionState.SUCCESS || adapter.offerStatus == AuctionState.PROCESS_PAYMENT) {
            binding.etaText.visibility = View.GONE
            binding.priceText.visibility = View.GONE
        } else {
            binding.priceText.text = PriceFormatter(context, offer.driverPrice, offer.driver.ratingCount).format2()

            val etaSeconds = offer.etaSeconds
            if (etaSeconds > 0) {
                // Integer division rounds down, and any result below one minute shows as 1. For
                // example 45 s gives 0 and shows 1 minute; 150 s shows 2 minutes.
                val etaMinutes = etaSeconds / 60
                binding.etaText.visibility = View.VISIBLE
                binding.etaText.text = DurationFormatter.formatDurationLocalized(
                    context,
                    if (etaMinutes <= 0) 1 else etaMinutes,
                )
            } else {
                // INVISIBLE keeps the text's space in the row, while GONE would remove it.
                binding.etaText.visibility = View.INVISIBLE
            }
        }

        val driver = offer.driver
        // Asks for an avatar at size 300. A null result falls back to the placeholder drawable.
        val photoId = adapter.driversInteractor.driverAvatar(300, driver.id)
        if (photoId != null) {
            // The placeholder shows while Glide loads the bitmap.
            Glide.with(binding.avatarImage)
                .asBitmap()
                .placeholder(CoreR.drawable.placeholder_driver_small)
                .load(DriverAvatarTransform(photoId))
                .into(binding.avatarImage)
        } else {
            binding.avatarImage.setImageResource(CoreR.drawable.placeholder_driver_small)
        }
        // The cast throws if the lazy value is not a String.
        binding.driverNameText.text = driver.lazyInitials.value as String
        // One decimal place in the user's locale, so a rating of 4.75 becomes "4.8", with a comma
        // in locales that use one.
        binding.ratingView.ratingText.text = String.format(LocaleManager.getLocale(context), "%.01f", driver.rating)
        binding.carTitleText.text = driver.carTitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row uses the same binding.
        return OfferViewHolder(this, ActivityBinding.inflate(inflater, parent))
    }

}
