/*
 * Shows SelectableItem tariffs as selectable cards in a RecyclerView. onCreateViewHolder inflates
 * the card and requires the check box and content views, throwing with the name of the first one
 * missing. onBindViewHolder sets the title and image, then shows one of three price states
 * (loading, disabled or normal) and applies the selection border and check state. A tap passes the
 * row's current adapter position to onItemClick. The adapter only reads items; nothing here fills
 * the list or calls a notify method.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

class TariffListAdapter(
    context: Context,
    val onItemClick: ExecutorHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * dpToPx converts to pixels for the current screen, so a selected card's border is twice as
     * wide as an unselected one: 2 dp against 1 dp.
     */
    val selectedStrokeWidth: Int = ScreenUtils.dpToPx(2f)
    val unselectedStrokeWidth: Int = ScreenUtils.dpToPx(1f)
    val selectedStrokeColor: Int = context.getColor(2131100720)
    val unselectedStrokeColor: Int = context.getColor(2131100721)
    val primaryTextColor: Int = context.getColor(2131100798)
    val secondaryTextColor: Int = context.getColor(2131100799)

    /**
     * Read by getItemCount and onBindViewHolder; position indexes it directly.
     */
    val items: ArrayList<SelectableItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only TariffViewHolder.
        val root = holder as TariffViewHolder
        val item = items[position]
        val binding = root.binding
        val content = binding.content as TariffContentBinding
        val checkBox = binding.checkBox as CheckBox
        val card = binding.card as MaterialCardView

        val title = content.title as FontableTextView
        val tariffImage = content.tariffImage as TariffImageView
        val shimmer: View = content.shimmer as ShimmerFrameLayout

        val subtitleView = content.subtitle as FontableTextView
        val priceView = content.priceView as FontableTextView

        title.text = item.tariff.name()
        tariffImage.showTariff(item.tariff, true)

        val targetSubtitle = item.subtitle
        val disabled = item.disabled

        // Loading wins over disabled: a loading item shows the shimmer even if it is disabled, but
        // the card is still dimmed at the end because the alpha checks only disabled.
        if (item.loading) {
            // INVISIBLE, unlike GONE, keeps the price's space in the layout while the shimmer is
            // shown.
            priceView.visibility = View.INVISIBLE
            subtitleView.visibility = View.GONE
            shimmer.visibility = View.VISIBLE
        } else if (disabled) {
            subtitleView.visibility = View.GONE
            shimmer.visibility = View.GONE
            priceView.visibility = View.VISIBLE
            // Recycled holders may still carry a demand icon from an earlier item, so it is
            // cleared here.
            priceView.clearStartDrawable()
            priceView.setTextColor(secondaryTextColor)
            priceView.setText(2131887911)
        } else {
            priceView.visibility = View.VISIBLE
            priceView.text = item.priceText
            priceView.setTextColor(primaryTextColor)
            shimmer.visibility = View.GONE
            // A null or empty subtitle is hidden, so an empty string never leaves a blank row.
            if (targetSubtitle != null && targetSubtitle.isNotEmpty()) {
                subtitleView.visibility = View.VISIBLE
                subtitleView.text = targetSubtitle
            } else {
                subtitleView.visibility = View.GONE
            }
            val demandType = item.demandType
            if (demandType != null) {
                // The demand type maps to an icon resource that is shown at the start of the
                // price.
                priceView.setDrawableResources(VehicleIconMapper.getDemandIcon(demandType))
            } else {
                priceView.clearStartDrawable()
            }
        }

        // Both branches set the stroke color, the stroke width and the check box, so no state left
        // by a recycled holder survives.
        if (item.selected) {
            card.setStrokeColor(selectedStrokeColor)
            card.setStrokeWidth(selectedStrokeWidth)
            checkBox.isChecked = true
        } else {
            card.setStrokeColor(unselectedStrokeColor)
            card.setStrokeWidth(unselectedStrokeWidth)
            checkBox.isChecked = false
        }
        // Disabled cards are drawn at 40% opacity; all others are fully opaque.
        card.alpha = if (disabled) 0.4f else 1.0f
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492973, parent, false)
        // Tracks the ID being looked up, so the exception names the first required view that was
        // not found.
        var missingId = 2131296487
        val box = BindingViews.findChildViewById(view, 2131296487) as CheckBox?
        if (box != null) {
            missingId = 2131297133
            val contentView = BindingViews.findChildViewById(view, 2131297133)
            if (contentView != null) {
                val content = TariffContentBinding.bind(contentView)
                val itemTariffBinding = ItemTariffBinding(view as MaterialCardView, box, content, 6)
                return TariffViewHolder(this, itemTariffBinding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /** A tariff row; a tap reports the row's position to onItemClick. */
    class TariffViewHolder(val adapter: TariffListAdapter, val binding: ItemTariffBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // bindingAdapterPosition is NO_POSITION when the row is no longer bound, for example
            // after its item is removed, and then the tap is ignored.
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) adapter.onItemClick(position)
            }
        }
    }
}
