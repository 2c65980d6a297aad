/*
 * Shows a RecyclerView list that mixes header rows and selectable tariff rows, both kept in items.
 * getItemViewType maps headers to itemViewType and everything else to 0. onCreateViewHolder then
 * builds a HeaderViewHolder or a TariffViewHolder with a PhonePickerDialog binding, and
 * onBindViewHolder fills the holder that matches the item at that position. Tariff rows show
 * selection through stroke colour, stroke width and an image's visibility, and a tap turns the
 * row's tariff into a ServiceOrderItem passed to onClick.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

class TariffAdapter(
    val context: Context,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val tariffAvailabilityUtils: DelegateHolder,
    val isFastMode: Boolean,
    val onClick: (OrderData) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any item that is not a TariffHeaderItem gets type 0 and therefore a tariff holder.
     */
    override fun getItemViewType(position: Int) = if (items[position] is TariffHeaderItem) itemViewType else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header rows skip all child lookups; the inflated view goes straight to HeaderViewHolder.
        if (viewType == itemViewType) {
            return HeaderViewHolder(inflater.inflate(2131493016, parent, false))
        }
        // Inflated with attachToRoot false so RecyclerView attaches the row itself.
        val view = inflater.inflate(2131493014, parent, false)
        // Id of the first child view that could not be found
        var missingId = 2131297323
        // Each lookup sets missingId before it runs. When a lookup returns null, the nesting falls
        // through with missingId naming that view, so the exception reports the first absent child
        // and later ids are never checked.
        val markerView = ViewBindingUtils.findChildViewById(view, 2131297323)
        if (markerView != null) {
            missingId = 2131297389
            // This LinearLayout is only checked for presence; it is not passed to the binding.
            if (ViewBindingUtils.findChildViewById(view, 2131297389) as LinearLayout? != null) {
                missingId = 2131297427
                val tariffImage = ViewBindingUtils.findChildViewById(view, 2131297427) as TariffImageView?
                if (tariffImage != null) {
                    missingId = 2131297138
                    val checkIcon = ViewBindingUtils.findChildViewById(view, 2131297138) as ImageView?
                    if (checkIcon != null) {
                        missingId = 2131297642
                        val etaView = ViewBindingUtils.findChildViewById(view, 2131297642) as FontableTextView?
                        if (etaView != null) {
                            missingId = 2131297648
                            val priceView = ViewBindingUtils.findChildViewById(view, 2131297648) as FontableTextView?
                            if (priceView != null) {
                                missingId = 2131297654
                                val bonusView = ViewBindingUtils.findChildViewById(view, 2131297654) as FontableTextView?
                                if (bonusView != null) {
                                    missingId = 2131297656
                                    val votingView = ViewBindingUtils.findChildViewById(view, 2131297656) as FontableTextView?
                                    if (votingView != null) {
                                        missingId = 2131297664
                                        val titleView = ViewBindingUtils.findChildViewById(view, 2131297664) as FontableTextView?
                                        if (titleView != null) {
                                            missingId = 2131297681
                                            val extraView = ViewBindingUtils.findChildViewById(view, 2131297681) as FontableTextView?
                                            if (extraView != null) {
                                                // Reached only when all ten lookups succeed; the
                                                // root has to be a MaterialCardView or the cast
                                                // throws.
                                                val binding = PhonePickerDialog(
                                                    view as MaterialCardView, markerView, tariffImage, checkIcon,
                                                    etaView, priceView, bonusView, votingView, titleView, extraView, 6
                                                )
                                                return TariffViewHolder(this, binding)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both holder and item types are checked, so a tariff holder given an item that is not a
        // SelectableTariff is left as it was.
        val item = items[position]
        if (holder is HeaderViewHolder && item is TariffHeaderItem) {
            (holder.itemView as? TextView)?.setText(2131887909)
        } else if (holder is TariffViewHolder && item is SelectableTariff) {
            // The binding's fields are cast to concrete view classes by name; each cast throws if
            // the binding holds a different view type there.
            val adapter = holder.tariffAdapter
            val context = adapter.context
            val binding = holder.binding
            val rootView = binding.root as MaterialCardView
            val mnc = binding.secondaryInput as FontableTextView
            val tel = binding.dialogHolder as FontableTextView
            val balance = binding.phoneLayout as FontableTextView
            val preorderTextView = binding.phoneInput as FontableTextView
            val eta = binding.clock as FontableTextView
            val isSelected = item.selected
            val tariff = item.tariff
            val price = tariff.price
            val calculatedBonus = tariff.calculatedBonus
            val votingAmount = tariff.votingAmount

            // Selected cards get the selected colour and the 2 dp width, others the normal colour
            // and 1 dp. This is set on every bind because holders are reused across positions.
            rootView.setStrokeColor(if (isSelected) adapter.strokeColorSelected else adapter.strokeColorNormal)
            (binding.root as MaterialCardView).strokeWidth =
                if (item.selected) adapter.strokeWidthSelected else adapter.strokeWidthNormal

            (binding.analytics as ImageView).visibility = if (item.selected) View.VISIBLE else View.GONE

            // The plain name is set first; for privileged users it is replaced below.
            mnc.text = tariff.name()
            (binding.extra as FontableTextView).text = item.price

            (binding.repository as TariffImageView).showTariff(tariff, true)

            // Privileged users see the id in brackets and the type id before the name; for
            // example, id 5, type 3 and name Comfort give "[5] 3 Comfort".
            if (FlagInteractorHolder.interactor.isPrivileged()) {
                mnc.text = "[${tariff.id}] ${tariff.typeId()} ${tariff.name()}"
            }

            // The ETA view is GONE when its text is empty, so it takes no space.
            if (tariff.etaText().isNotEmpty()) {
                eta.visibility = View.VISIBLE
                eta.text = tariff.etaText()
            } else {
                eta.visibility = View.GONE
            }

            // Voting amount, bonus and price follow one rule. Each is shown only when strictly
            // above 0.0, formatted by PriceFormatter with 0 and false and followed by a space and
            // a string resource; zero or a negative value hides the view.
            if (votingAmount > 0.0) {
                preorderTextView.visibility = View.VISIBLE
                preorderTextView.text = PriceFormatter.formatNumber(
                    votingAmount, 0,
                    false
                ) + " " + context.getString(R.string.voting_amount2)
            } else {
                preorderTextView.visibility = View.GONE
            }
            if (calculatedBonus > 0.0) {
                balance.visibility = View.VISIBLE
                balance.text = PriceFormatter.formatNumber(
                    calculatedBonus, 0,
                    false
                ) + " " + context.getString(R.string.currency_sign)
            } else {
                balance.visibility = View.GONE
            }
            if (price > 0.0) {
                tel.visibility = View.VISIBLE
                tel.text = PriceFormatter.formatNumber(
                    price.toDouble(), 0,
                    false
                ) + " " + context.getString(R.string.currency_sign)
            } else {
                tel.visibility = View.GONE
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * Colours are resolved once from context while the adapter is constructed, before RecyclerView
     * calls any callback.
     */
    val strokeColorSelected = context.getColor(R.color.stroke_color_selected)
    val strokeColorNormal = context.getColor(R.color.stroke_color_normal)

    /**
     * The header view type; it only has to differ from the 0 used for tariff rows.
     */
    val itemViewType = 1

    /**
     * Starts empty; the adapter itself only reads it, for counts, view types, binding and clicks.
     */
    val items = ArrayList<SelectableItemBase>()
    val inflater: LayoutInflater = LayoutInflater.from(context)

    var selectedPosition = -1

    /**
     * Stroke widths come from DensityUtils.dp of 2 and 1, for selected and unselected cards.
     */
    val strokeWidthSelected = DensityUtils.dp(2.0f)

    val strokeWidthNormal = DensityUtils.dp(1.0f)

    /** A tariff row; a tap hands the row's tariff to onClick. */
    class TariffViewHolder(val tariffAdapter: TariffAdapter, val binding: PhonePickerDialog) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        // The listener is set once per holder and looks the item up at tap time, so it follows the
        // holder to whatever position it is rebound to.
        init {
            itemView.setOnClickListener {
                // getOrNull turns NO_POSITION (-1) or an out-of-range index into null, and the
                // safe cast drops header items, so such taps do nothing.
                val item = tariffAdapter.items.getOrNull(bindingAdapterPosition) as? SelectableTariff
                if (item != null) {
                    val tariff = item.tariff
                    // Arguments map in constructor order: orderId, model as the service, serviceId
                    // into the cityId slot, and carClass as extra.
                    tariffAdapter.onClick(ServiceOrderItem(tariff.orderId, tariff.model, tariff.serviceId, tariff.carClass))
                }
            }
        }
    }
}
