/*
 * Shows order details in a RecyclerView that has two kinds of rows. Text parts use a header
 * layout, and name/value entries use an option layout with an icon, title and value. Both layouts
 * are inflated and their child views are checked by ID. Header rows reveal an extra hint line only
 * when the part's category matches one of the fields in selectedFilters. The adapter itself never
 * fills items or selectedFilters, so the code that owns it must change them.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.view.FontableTextView

class OrderDetailsAdapter(
    val context: OrderDetailsActivity,
    val bankCardsInteractor: PaymentsRepository,
    val tariffsInteractor: TariffManager,
    val optionsInteractor: OptionsInteractor,
    val timezoneProvider: CityTimeZoneProvider,
    val onItemClick: ResponseMapperFunction
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for header rows; every other row reports 0 and gets the option layout.
     */
    val HEADER = 0x01

    val inflater: LayoutInflater = LayoutInflater.from(context)
    val items = ArrayList<MessagePart>()
    val selectedFilters = ArrayList<EditableOrderField>()
    /**
     * Tint used for HeaderField icons that are not marked sensitive.
     */
    val highlightColor = context.getColor(R.color.accent)

    override fun getItemViewType(position: Int): Int {
        // Only TextMessagePart maps to the header layout, so NameValuePair and HeaderField rows
        // both use the option layout.
        return when (items[position]) {
            is TextMessagePart -> HEADER
            else -> 0
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == HEADER) {
            val view = inflater.inflate(R.layout.holder_header, parent, false)
            // missingId follows the lookup in progress, so the exception names the first required
            // view that is absent.
            var missingId = 2131296629
            val first = ViewLookup.findChildViewById(view, 2131296629) as FontableTextView?
            if (first != null) {
                missingId = 2131297057
                val second = ViewLookup.findChildViewById(view, 2131297057) as FontableTextView?
                if (second != null) {
                    val binding = ViewPairBinding(view as LinearLayout, first, second, 7)
                    return OrderDetailsHeaderViewHolder(this, binding)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Reached for every non-header view type; it needs the icon, title and value views in that
        // order.
        val view = inflater.inflate(R.layout.holder_option, parent, false)
        var missingId = 2131297408
        val icon = ViewLookup.findChildViewById(view, 2131297408) as ImageView?
        if (icon != null) {
            missingId = 2131297664
            val title = ViewLookup.findChildViewById(view, 2131297664) as FontableTextView?
            if (title != null) {
                missingId = 2131297709
                val value = ViewLookup.findChildViewById(view, 2131297709) as FontableTextView?
                if (value != null) {
                    val binding = IconTitleValueBinding(5, view as LinearLayout, icon, title, value)
                    return OptionViewHolder(this, binding)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Safe casts: if the holder does not match the item's kind, the run block is skipped and
        // the row stays unbound.
        val header = holder as? OrderDetailsHeaderViewHolder
        val option = holder as? OptionViewHolder
        when (item) {
            is TextMessagePart -> header?.run {
                val binding = binding
                (binding.second as FontableTextView).text = item.text
                val attachment = binding.first as FontableTextView
                // A header row is clickable only when its part carries a category.
                binding.root.isClickable = item.attachment != null
                val category = item.attachment
                // Shows the hint line when the category's field is selected, using the part's
                // extra text or, if that is null or empty, the describe_somethings_wrong string.
                if (category != null && with(adapter) { category.isDetailSelected() }) {
                    attachment.text = item.extra.takeUnless { it.isNullOrEmpty() }
                        ?: adapter.context.getString(R.string.describe_somethings_wrong)
                    attachment.visibility = View.VISIBLE
                } else {
                    attachment.visibility = View.GONE
                }
            }
            is NameValuePair -> option?.run {
                val binding = binding
                val iconView = binding.icon as ImageView
                val optionView = binding.title as FontableTextView
                // Only a flag of exactly true shows the icon; any other value hides it.
                iconView.visibility = when (item.flag) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
                (binding.value as FontableTextView).text = item.value
                // Views are recycled and HeaderField rows set a start drawable, so it is cleared
                // here before a NameValuePair reuses the view.
                optionView.clearStartDrawable()
                optionView.text = item.name
            }
            is HeaderField -> (holder as? OptionViewHolder)?.run {
                val binding = binding
                val iconView = binding.icon as ImageView
                val optionView = binding.title as FontableTextView
                iconView.visibility = View.GONE
                (binding.value as FontableTextView).text = item.value
                optionView.text = item.name
                optionView.setDrawableResources(item.code)
                // A sensitive field has its drawable tint removed, and any other field is tinted
                // with highlightColor.
                when (item.sensitive) {
                    true -> TextViewCompat.setCompoundDrawableTintList(optionView, null)
                    else -> optionView.setDrawableTint(adapter.highlightColor)
                }
            }
        }
    }

    /**
     * Maps a header category to the editable fields that count as selecting it. OPTIONS matches if
     * any one of its five fields is present, and categories not listed never match.
     */
    fun AdapterCategory.isDetailSelected(): Boolean = when (this) {
        AdapterCategory.TARIFF -> selectedFilters.contains(EditableOrderField.TARIFF_TYPE)
        AdapterCategory.PAYMENT -> selectedFilters.contains(EditableOrderField.PAYMENT)
        AdapterCategory.OPTIONS -> ArrayUtils.containsAny(
            selectedFilters,
            arrayOf(
                EditableOrderField.LABOR_OPTIONS,
                EditableOrderField.TRANSPORTS,
                EditableOrderField.TOOLS,
                EditableOrderField.DELIVERY,
                EditableOrderField.TRANSPORT_OPTIONS
            )
        )
        AdapterCategory.LOADING -> selectedFilters.contains(EditableOrderField.TRUCK_CREW)
        AdapterCategory.DATE -> selectedFilters.contains(EditableOrderField.DATE)
        else -> false
    }

    override fun getItemCount() = items.size
}
