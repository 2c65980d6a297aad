package unnamed

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

/**
 * The cards of one pickup tariff page: tariffs, movers choices and the page's action card. The
 * fragment diffs and replaces [items] itself; taps reach it through its item touch listener.
 */
class MoversAdapter(
    val context: Context,
    val moversUiUtils: MoversUiUtils,
    val appConfigurationInteractor: HolidayDecorationResolver
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<ListItem>()
    private val inflater = LayoutInflater.from(context)
    private val selectedStrokeColor = context.getColor(R.color.preparing_order_adapter_color_back)
    private val strokeColor = context.getColor(R.color.movers_tariff_adapter_unselected_stroke_color)
    private val selectedStrokeWidth = DensityUtils.dpToPx(2.0f)
    private val strokeWidth = DensityUtils.dpToPx(1.0f)

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card = view as MaterialCardView
        val image: TariffImageView = view.findViewById(R.id.tariff_image)
        val title: FontableTextView = view.findViewById(R.id.first_text)
        val price: FontableTextView = view.findViewById(R.id.second_text)
        val oldPrice: FontableTextView = view.findViewById(R.id.third_text)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CardHolder(inflater.inflate(R.layout.item_pickup_tariff, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as CardHolder
        val item = items[position]
        // Cards are recycled, so every field is set on each bind.
        h.oldPrice.visibility = View.GONE
        h.card.alpha = 1.0f
        var selected = false
        h.card.setTag(R.id.TAG_MOVERS_ITEM, null)
        when (item) {
            is PickupTariffItem -> {
                selected = item.isSelected
                h.image.showTariff(item.tariff, false)
                h.title.text = item.tariff.name
                // While the price is calculated the labels stay empty.
                h.price.text = if (item.isPricing) "" else item.price.orEmpty()
                val fakePrice = item.fakePrice
                if (!item.isPricing && fakePrice != null) {
                    h.oldPrice.visibility = View.VISIBLE
                    h.oldPrice.text = fakePrice
                    h.oldPrice.paintFlags = h.oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
            is PickupMoversItem -> {
                selected = item.isSelected
                h.image.loadImage(ConfigFactory.resolveMoversCount(item.count, item.type), true)
                h.title.text = moversUiUtils.getTitle(context, item.type, item.count)
                // The cost is shown once the calculation has finished (isPricing).
                h.price.text = if (item.isPricing) item.price.orEmpty() else ""
                if (!item.isEnabled) h.card.alpha = 0.5f
                // A second tap on the chosen movers count edits it in the porter dialog.
                if (item.isSelected && item.type == DriverHelpType.UNIVERSAL) {
                    h.card.setTag(R.id.TAG_MOVERS_ITEM, PorterWidget.PorterWidgetItem(item.count))
                }
            }
            is PickupActionItem -> {
                h.image.setImageDrawable(null)
                h.title.setText(R.string.pickup_more_classes)
                h.price.text = ""
            }
        }
        h.card.strokeColor = if (selected) selectedStrokeColor else strokeColor
        h.card.strokeWidth = if (selected) selectedStrokeWidth else strokeWidth
    }
}
