/*
 * Renders a fixed two-row RecyclerView list for an order being prepared. Each bind reads the
 * current addresses from PreparingOrderInteractorImpl.bookingState. A detailed row shows a letter
 * title, the address's status text and its title. When its slot has no address, it shows an italic
 * hint in the placeholder color instead. Row 1 instead sums up the other addresses in one counted
 * line once there are more than two. Colors and the pulse animation are loaded once, in the
 * constructor.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.R
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

import ru.seltetia.cydera.ui.screens.main.MainActivity

class PreparingOrderAdapter2(
    val context: MainActivity,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val on_item_click: (Any?) -> Unit,
    val on_item_long_click: (Any?) -> Unit,
    val on_btn_click: (Any?) -> Unit,
    val on_specify_click: (Any?) -> Unit
) : RecyclerView.Adapter<PreparingOrderItemViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)
    val pulseAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.pulse)
    /**
     * Both colors are resolved once against the activity theme, so a theme change after
     * construction does not reach them.
     */
    val primaryTextColor: Int = context.getResources().getColor(R.color.text_primary, context.getTheme())
    val placeholderColor: Int = context.getResources().getColor(R.color.order_card_subtitle_placeholder, context.getTheme())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreparingOrderItemViewHolder {
        val p = parent
        val item = inflater.inflate(R.layout.preparing_order_item, p, false)
        return PreparingOrderItemViewHolder(this, item)
    }

    /**
     * Every branch sets each view's visibility itself. Recycled holders keep whatever state their
     * previous row left behind.
     */
    override fun onBindViewHolder(holder: PreparingOrderItemViewHolder, position: Int) {
        var showFooter = true
        // The list comes from shared static state, not from the adapter, so each rebind shows the
        // current booking. getItemCount does not follow its size.
        val list = PreparingOrderInteractorImpl.bookingState.allAddresses()
        val statusColor = primaryTextColor
        // Row 0 always uses the detailed layout, and row 1 does while there are at most two
        // addresses. For example, size 2 details both rows, while size 4 makes row 1 the summary.
        if (position == 0 || list.size <= 2) {
            holder.iconView.setVisibility(View.GONE)
            holder.titleView.setVisibility(View.VISIBLE)
            val titleColorRes = if (position == 0) R.color.order_type_color else R.color.text_price
            holder.titleView.setTextColor(context.getColor(titleColorRes))
            holder.titleView.setText(OrderFormatUtils.letterAt(context, position))
            var title: String? = null
            // getOrNull returns null past the end of the list, for example for row 1 when only one
            // address exists, and that picks the hint branch.
            val itemFromList = list.getOrNull(position)
            if (itemFromList != null) {
                title = itemFromList.getStatusText()
                holder.subtitleView.setText(title)
                holder.subtitleView.setTypeface(FontType.ROBOTO_REGULAR)
                holder.subtitleView.setTextColor(statusColor)
                // The item's title is shown in priceView. A null or empty title hides that view.
                val price = itemFromList.getTitle()
                if (!price.isNullOrEmpty()) {
                    holder.priceView.setVisibility(View.VISIBLE)
                    holder.priceView.setText(price)
                } else {
                    holder.priceView.setVisibility(View.GONE)
                }
                holder.expandButton.setVisibility(View.GONE)
            } else {
                val hintRes = if (position == 0) R.string.preparing_order_pick_services else R.string.preparing_order_pick_service
                holder.subtitleView.setText(hintRes)
                holder.subtitleView.setTypeface(FontType.ROBOTO_MEDIUM_ITALIC)
                holder.subtitleView.setTextColor(placeholderColor)
                holder.priceView.setVisibility(View.GONE)
                holder.expandButton.setVisibility(View.GONE)
            }
            // Row 0 never gets the footer. Row 1 gets it only when it has an item and
            // hasNoLocation() is false.
            if (position == 0 || itemFromList == null || itemFromList.hasNoLocation()) {
                showFooter = false
            }
        } else {
            // Counts every address but the first, with a floor of one. Size 3 gives 2 and size 5
            // gives 4.
            val countText = max(1, list.size - 1)
            holder.iconView.setVisibility(View.VISIBLE)
            holder.expandButton.setVisibility(View.GONE)
            val t = holder.subtitleView
            t.setTypeface(FontType.ROBOTO_REGULAR)
            // countText is used both as the plural quantity and as its format argument. The
            // resulting phrase is then placed into the outer format string.
            val statusText = context.getString(R.string.preparing_order_airports_selected_format, context.getResources().getQuantityString(R.plurals.preparing_order_airports_count, countText, countText))
            t.setTextColor(statusColor)
            t.setText(statusText)
            holder.titleView.setVisibility(View.GONE)
            holder.priceView.setVisibility(View.GONE)
        }
        // Row 0 always keeps the menu button. Other rows show it only together with the footer.
        val shouldShow = position == 0 || showFooter
        if (!shouldShow) {
            holder.menuButton.setVisibility(View.GONE)
            holder.footer.setVisibility(View.GONE)
        } else {
            holder.menuButton.setVisibility(View.VISIBLE)
            // 0 and 8 are View.VISIBLE and View.GONE. On row 0 showFooter is false, so the footer
            // is hidden while the button stays.
            holder.footer.setVisibility(if (showFooter) 0 else 8)
            val isFirstItem = position == 0
            val iconRes = if (isFirstItem) R.drawable.ic_edit_24 else R.drawable.ic_check
            holder.menuButton.setImageResource(iconRes)
            val descRes = if (isFirstItem) R.string.preparing_order_edit_services else R.string.preparing_order_set_order_destination
            holder.menuButton.setContentDescription(context.getString(descRes))
        }
        // Only row 0 has its menu button animation cleared. Other rows' animations are not touched
        // here.
        if (position == 0) {
            holder.menuButton.clearAnimation()
        }
    }

    /**
     * There are always two rows, whatever the address count. Row 1 either details the second
     * address or sums up the rest.
     */
    override fun getItemCount(): Int = 2
}
