package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * The promo code list of the payment settings: group headers ([PromoHeaderItem]) and codes
 * ([ModelEnabledState]). A tap on a code reaches [onItemClick] with its row; a tap on its text
 * reaches [onExpandClick], which unfolds the code's conditions. The code whose number is
 * [selectedTitle] is shown as chosen, and codes that are not enabled are dimmed.
 */
class TariffOptionsAdapter(
    val context: Context,
    val cityId: Int,
    val serviceType: ServiceType,
    val tariffsInteractor: TariffManager,
    val optionsInteractor: OptionsInteractor,
    private val onItemClick: (Any?) -> Unit,
    private val onExpandClick: (Any?) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The header kind over the inactive codes. */
    val typeHeader = 1

    /** Read by position with no copy; notify the adapter after each change. */
    val items = ArrayList<BaseModel>()

    var selectedTitle: String? = null

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is PromoHeaderItem) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return RowHolder(inflater.inflate(R.layout.list_header_item, parent, false))
        }
        val row = inflater.inflate(R.layout.feature_card, parent, false)
        val number = row.findViewById<FontableTextView>(R.id.number)
        val title = row.findViewById<FontableTextView>(R.id.title)
        val holder = RowHolder(row, FeatureCardBinding(row as LinearLayout, number, title, 8))
        row.setOnClickListener { onItemClick(it) }
        title.setOnClickListener { onExpandClick(row) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is PromoHeaderItem) {
            (holder.itemView as? TextView)?.setText(
                if (item.kind == 0) R.string.promo_codes_active else R.string.promo_codes_inactive
            )
            return
        }
        val row = item as ModelEnabledState
        val binding = (holder as RowHolder).binding ?: return
        val code = row.model
        binding.primaryText.text = code.number
        // The conditions are added under the name once the row has been unfolded (dirty).
        var text = code.name
        if (row.dirty) {
            val summary = OrderFormatUtils.buildSummary(code, context, cityId, tariffsInteractor, optionsInteractor, true)
            if (summary.isNotEmpty()) {
                text = if (text.isNotEmpty()) text + "\n" + summary else summary
            }
        }
        binding.secondaryText.text = text
        holder.itemView.alpha = if (row.enabled) 1f else 0.5f
        holder.itemView.isSelected = code.number == selectedTitle
        binding.primaryText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, if (code.number == selectedTitle) R.drawable.ic_check else 0, 0
        )
    }

    class RowHolder(view: View, val binding: FeatureCardBinding? = null) : RecyclerView.ViewHolder(view)
}
