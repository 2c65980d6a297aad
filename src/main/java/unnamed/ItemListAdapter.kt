/*
 * RecyclerView adapter that shows option rows from items, each with a title, price, switch,
 * warning mark and icon. onCreateViewHolder inflates a PaymentItemBinding and wraps it in an
 * OptionsConflictViewHolder tied to this adapter. onBindViewHolder reads the colors and mode back
 * through that holder's onItemClicked reference. The title and icon take the accent color when the
 * item is enabled and the dim color otherwise.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

class ItemListAdapter(
    context: Context,
    val mode: Int,
    service: ServiceType,
    val onItemClick: ResponseMapperFunction,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled by callers; getItemCount reports its size, and RecyclerView positions index straight
     * into it.
     */
    val items = ArrayList<OptionsConflictItem>()
    val accentColor = context.getColor(2131100798)
    val dimColor = context.getColor(2131100799)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns OptionsConflictViewHolder, so this cast holds for holders
        // made by this adapter.
        holder as OptionsConflictViewHolder
        val item = items[position]
        // Throws if the holder has no onItemClicked set. The colors and mode come from that
        // object, not from this adapter's own fields.
        val listener = holder.onItemClicked!!
        val dimColor = listener.dimColor
        val accentColor = listener.accentColor

        with(holder.binding) {
            val parameterOption = item.option
            // isEnabled drives both tints, while the switch shows isSelected; the two flags are
            // read separately.
            val isSelected = item.isEnabled
            (titleView as FontableTextView).text = parameterOption.name
            (priceView as FontableTextView).text =
                OrderFormatUtils.describeAmount(
                    item.option,
                    holder.itemView.context
                )
            (switchView as MaterialSwitch).isChecked = item.isSelected
            (viewWarning as View).isVisible = item.isWarning

            val tint = if (isSelected) accentColor else dimColor
            (titleView as FontableTextView).setTextColor(tint)

            val iconTint = if (isSelected) accentColor else dimColor
            (iconView as ProgressedImageView).setColorFilter(iconTint)

            // Loads the icon by listener.mode and option id into the view that was just tinted.
            OptionIconLoader.loadOptionIcon(listener.mode, parameterOption.id, iconView as ProgressedImageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passes parent to PaymentItemBinding.inflate, so the row can take the parent's layout
        // context.
        val binding = PaymentItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return OptionsConflictViewHolder(this, binding)
    }
}

// The option row (PaymentItemBinding.inflate, viewType 4) in the slots its constructor fills: the icon, the
// toggle, the subtitle (the price, as PreparingOrderAdapter shows it there), the title and the warning mark.
private val PaymentItemBinding.iconView: ProgressedImageView get() = paymentsInteractor as ProgressedImageView
private val PaymentItemBinding.switchView: MaterialSwitch get() = addCardActions as MaterialSwitch
private val PaymentItemBinding.priceView: FontableTextView get() = paymentSettingsUtils as FontableTextView
private val PaymentItemBinding.titleView: FontableTextView get() = appFeatures as FontableTextView
private val PaymentItemBinding.viewWarning: View get() = paymentTypeOrder as View
