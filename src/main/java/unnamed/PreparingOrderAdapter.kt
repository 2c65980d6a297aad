/*
 * Lists the options for an order being prepared, in two row styles. Countable items get a row with
 * plus and minus buttons around a count. All other options get a row with a switch, lock icon,
 * optional counter and warning marker. getItemViewType picks the style, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder fills it from the item's option. Binding reads the
 * colors and isSwipeEnable back through the holder's adapter and loads icons through the
 * interactor's image source.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

class PreparingOrderAdapter(
    val context: Context,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val on_click: (View) -> Unit,
    val on_long_click: (View) -> Unit,
    val on_inc_click: (View) -> Unit,
    val on_dec_click: (View) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for Countable items. Every other item uses type 0, which gets the switch-style
     * row.
     */
    val CART_ITEM_VIEW_TYPE = 2
    /**
     * When false, the minutes counter stays hidden on switch rows.
     */
    var isSwipeEnable = true
    val inflater: LayoutInflater = LayoutInflater.from(context)
    val items = ArrayList<Any>()
    /**
     * Active and inactive tints for titles and icons, plus colorBack for plus and minus buttons
     * that can be used.
     */
    val colorActive = context.getColor(2131100798)
    val colorInactive = context.getColor(2131100799)
    val colorBack = context.getColor(2131099784)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is Countable) CART_ITEM_VIEW_TYPE else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every item must be an OptionBase. A switch row binds only SimpleOptionState items and a
        // count row binds only Countable ones; any other pairing leaves the row as it was.
        val item = items[position] as OptionBase
        if (holder is ItemBinding) {
            if (item is SimpleOptionState) {
                val binding = holder.binding
                val title: TextView = binding.title as FontableTextView
                val icon: ImageView = binding.icon as ProgressedImageView
                val description: TextView = binding.description as FontableTextView
                val counter = binding.counter as FontableTextView
                val option = item.option
                val isLocked = item.isFixed
                val count = item.addMinutes
                val isEnabled = item.isAvailable
                title.text = option.name
                val adapter = holder.adapter
                val adapterContext = adapter.context
                val price = OrderFormatUtils.describeAmount(option, adapterContext)
                val subtitle = option.description
                // A non-empty option description sits above the price on its own line, and an
                // empty one leaves just the price.
                if (subtitle.length > 0) {
                    description.text = subtitle + "\n" + price
                } else {
                    description.text = price
                }
                // The counter appears only when swipe is on, the option is available and
                // addMinutes is positive. For example, addMinutes 5 puts 5 into the format string,
                // and addMinutes 0 hides the counter.
                if (adapter.isSwipeEnable && isEnabled && count > 0) {
                    counter.visibility = View.VISIBLE
                    counter.text = adapterContext.getString(2131887398, count)
                } else {
                    counter.visibility = View.GONE
                }
                (binding.toggle as MaterialSwitch).isChecked = item.isSelected || isLocked
                (binding.lockIcon as ImageView).visibility = if (isLocked) View.VISIBLE else View.GONE
                (binding.title as FontableTextView).setTextColor(if (isEnabled) adapter.colorActive else adapter.colorInactive)
                icon.setColorFilter(if (isEnabled) adapter.colorActive else adapter.colorInactive)
                val viewWarning = binding.viewWarning as View
                viewWarning.visibility = if (item.showWarning) View.VISIBLE else View.GONE
                // The icon is loaded by option id through the interactor, which must be a
                // PreparingOrderInteractorImpl or the cast throws.
                OptionIconLoader.loadOptionIcon((adapter.preparingOrderInteractor as PreparingOrderInteractorImpl).imageSource(), option.id, icon)
            }
        } else if (holder is CountableOptionViewHolder && item is Countable) {
            val adapter = holder.adapter
            val colorActive = adapter.colorActive
            val colorInactive = adapter.colorInactive
            val binding = holder.binding
            val title: TextView = binding.title as FontableTextView
            val icon: ImageView = binding.icon as ProgressedImageView
            val countView = binding.count as FontableTextView
            val description = binding.description as FontableTextView
            val option = item.option
            val count = item.count
            val subtitle = option.description
            title.text = option.name
            val isEnabled = item.isAvailable
            (binding.title as FontableTextView).setTextColor(if (isEnabled) colorActive else colorInactive)
            if (subtitle.length > 0) {
                description.visibility = View.VISIBLE
                description.text = subtitle
            } else {
                description.visibility = View.GONE
            }
            countView.text = count.toString()
            countView.alpha = if (isEnabled) 1.0f else 0.5f
            // Example: with maxCount 3, a count of 3 greys the plus button and a count of 0 greys
            // the minus button. An unavailable option greys both.
            val canIncrease = isEnabled && count < option.maxCount
            val canDecrease = isEnabled && count > 0
            (binding.plusButton as ImageView).setColorFilter(if (canIncrease) adapter.colorBack else colorInactive)
            (binding.minusButton as ImageView).setColorFilter(if (canDecrease) adapter.colorBack else colorInactive)
            OptionIconLoader.loadOptionIcon((adapter.preparingOrderInteractor as PreparingOrderInteractorImpl).imageSource(), option.id, icon)
            // The tint is set after the load call, and disabled options get the inactive color.
            icon.setColorFilter(if (!isEnabled) colorInactive else colorActive)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == CART_ITEM_VIEW_TYPE) {
            // Binds the countable option layout by hand; the first missing view is reported.
            val view = inflater.inflate(2131492998, parent, false)
            // missingId is advanced before each lookup, so a failure names the first absent view
            // in this order: minus, plus, icon, count, description, title.
            var missingId = 2131297243
            val minusButton = ViewLookup.find(view, 2131297243) as ImageView?
            if (minusButton != null) {
                missingId = 2131297244
                val plusButton = ViewLookup.find(view, 2131297244) as ImageView?
                if (plusButton != null) {
                    missingId = 2131297425
                    val iconView = ViewLookup.find(view, 2131297425) as ProgressedImageView?
                    if (iconView != null) {
                        missingId = 2131297638
                        val countView = ViewLookup.find(view, 2131297638) as FontableTextView?
                        if (countView != null) {
                            missingId = 2131297694
                            val descriptionView = ViewLookup.find(view, 2131297694) as FontableTextView?
                            if (descriptionView != null) {
                                missingId = 2131297701
                                val titleView = ViewLookup.find(view, 2131297701) as FontableTextView?
                                if (titleView != null) {
                                    // All six views were found, so the root is cast to
                                    // ConstraintLayout and wrapped in the binding.
                                    val layout = view as ConstraintLayout
                                    val binding = CountableOptionBinding(layout, minusButton, plusButton, iconView, countView, descriptionView, titleView, 2)
                                    return CountableOptionViewHolder(this, binding)
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Any view type other than CART_ITEM_VIEW_TYPE, including 0, builds the switch-style row.
        val binding = OptionItemBinding.inflate(inflater, parent)
        return ItemBinding(this, binding)
    }
}
