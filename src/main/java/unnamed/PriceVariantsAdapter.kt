/*
 * RecyclerView adapter that shows price variants as cards. Items sit in a list of nullable
 * entries, and every PriceVariant maps to the card view type. onCreateViewHolder inflates the card
 * layout or an icon item layout, checks each required child view, then fits the layout params to
 * the attached layout manager. onBindViewHolder styles card holders from each variant's title,
 * subtitle and enabled, loading and selected flags.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.ui.view.FontableTextView

class PriceVariantsAdapter(
    val onItemClick: CallbackDispatcher3
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers fill this list directly. The adapter only reads it.
     */
    val items = ArrayList<Any?>()
    var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int = items.size

    /**
     * A null entry reaches the else branch and throws NoWhenBranchMatchedException. A non-null
     * entry of another type fails the cast with ClassCastException.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position] as PriceVariant?) {
            is PriceVariant -> CARD_VIEW
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so onCreateViewHolder can inspect the layout manager. Until the adapter is attached
        // it is null, and no layout params are set.
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            CARD_VIEW -> createCardHolder(parent, onItemClick)
            else -> createItemHolder(parent, onItemClick)
        }

        // GridLayoutManager extends LinearLayoutManager, so the grid check must come first. Grid
        // cells fill the width, and linear lists get wrap-content in both directions.
        when (recyclerView?.layoutManager) {
            is GridLayoutManager -> {
                holder.itemView.layoutParams = GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            is LinearLayoutManager -> {
                holder.itemView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        return holder
    }

    /**
     * Checks the three required children in turn. The first one missing sets missingId, whose
     * resource name goes into the NullPointerException. missingId starts at the progress view id,
     * because that is the only case left once both texts exist.
     */
    private fun createCardHolder(parent: ViewGroup, onItemClick: CallbackDispatcher3): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492982, parent, false)
        var missingId = 2131297146
        val textFirst = ViewLookup.findChildViewById(view, 2131297036) as FontableTextView?
        if (textFirst != null) {
            val textSecond = ViewLookup.findChildViewById(view, 2131297093) as FontableTextView?
            if (textSecond != null) {
                val viewProgress = ViewLookup.findChildViewById(view, 2131297146) as ShimmerFrameLayout?
                if (viewProgress != null) {
                    // Wraps the card root, both texts and the shimmer. onBindViewHolder reads them
                    // back as root, firstView, secondView and thirdView.
                    val binding = FabGroup(4, view as MaterialCardView, textFirst, textSecond, viewProgress)
                    return PriceVariantViewHolder(binding, onItemClick)
                }
            } else {
                missingId = 2131297093
            }
        } else {
            missingId = 2131297036
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Same checks as createCardHolder, with the icon checked first. For example, if the icon and
     * first text are present but the second text is missing, the exception names the second text's
     * id.
     */
    private fun createItemHolder(parent: ViewGroup, onItemClick: CallbackDispatcher3): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492983, parent, false)
        var missingId = 2131297146
        val icon = ViewLookup.findChildViewById(view, 2131296713) as ImageView?
        if (icon != null) {
            val textFirst = ViewLookup.findChildViewById(view, 2131297036) as FontableTextView?
            if (textFirst != null) {
                val textSecond = ViewLookup.findChildViewById(view, 2131297093) as FontableTextView?
                if (textSecond != null) {
                    val viewProgress = ViewLookup.findChildViewById(view, 2131297146) as ShimmerFrameLayout?
                    if (viewProgress != null) {
                        val binding = TaggedDelegate(
                            view as MaterialCardView,
                            icon,
                            textFirst,
                            textSecond,
                            viewProgress
                        )
                        return PriceVariantItemViewHolder(binding, onItemClick)
                    }
                } else {
                    missingId = 2131297093
                }
            } else {
                missingId = 2131297036
            }
        } else {
            missingId = 2131296713
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PriceVariantItemViewHolder -> {
                // This holder shows no item data.
                items[position]
            }

            is PriceVariantViewHolder -> {
                // A null entry skips binding, so the view keeps whatever the last bind left in it.
                val item = items[position] as? PriceVariant
                    ?: return
                val itemView = holder.itemView
                val enabled = item.isItemEnabled
                itemView.isEnabled = enabled
                val binding = holder.binding
                val textTitle: TextView = binding.firstView as FontableTextView
                val textSubtitle = binding.secondView as FontableTextView
                val card = binding.root as MaterialCardView
                textTitle.text = item.title
                val loading = item.isProgressVisible
                // INVISIBLE keeps the subtitle's space, so the card keeps its height while the
                // shimmer shows.
                textSubtitle.visibility = if (loading) View.INVISIBLE else View.VISIBLE
                textSubtitle.text = item.subtitle
                textSubtitle.setTextColor(
                    if (enabled) holder.itemView.context.getColor(2131100798)
                    else holder.itemView.context.getColor(2131100799)
                )
                val viewProgress: View = binding.thirdView as ShimmerFrameLayout
                // The shimmer shows only on enabled cards that are loading. A disabled card never
                // shimmers, whatever its loading flag.
                viewProgress.visibility = if (enabled && loading) View.VISIBLE else View.GONE
                // Disabled takes priority over selected. Disabled cards get no stroke and their
                // own background, selected cards a 2 dp stroke, and all others a 1 dp stroke on
                // the normal background.
                if (!enabled) {
                    card.setStrokeWidth(0)
                    card.setCardBackgroundColor(holder.itemView.context.getColor(2131100393))
                    return
                }
                if (item.isItemSelected) {
                    card.setStrokeWidth(DensityUtils.dpToPx(2.0f))
                    card.setStrokeColor(holder.itemView.context.getColor(2131100395))
                    card.setCardBackgroundColor(holder.itemView.context.getColor(2131100392))
                    return
                }
                card.setStrokeWidth(DensityUtils.dpToPx(1.0f))
                card.setStrokeColor(holder.itemView.context.getColor(2131100394))
                card.setCardBackgroundColor(holder.itemView.context.getColor(2131100392))
            }
        }
    }

    companion object {
        /**
         * The only view type that getItemViewType returns.
         */
        private const val CARD_VIEW = 1
    }
}
