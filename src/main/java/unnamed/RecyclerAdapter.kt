/*
 * Feeds a RecyclerView with order-settings rows, mapping each row class to a view type, creating a
 * matching holder and binding the row to it. setItems diffs the incoming list against the current
 * one, replaces the shared rows list, counts grid-mode rows into trailingCount and then dispatches
 * the changes. getItemViewType, onCreateViewHolder and onBindViewHolder all read that same list.
 * onCreateViewHolder inflates each layout and throws as soon as a required child view is absent.
 * Grid rows get card backgrounds from their place in a trailing run, and price carousels host a
 * nested adapter that is built on first bind.
 */
package unnamed

import ru.seltetia.cydera.R
import androidx.recyclerview.widget.DiffUtil
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.cydera.ui.view.FontableTextView
import tgf.core.view.image.BadgeImageView

class RecyclerAdapter(
    context: Context,
    listener: PriceListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current rows in adapter order, replaced wholesale by setItems and read by every other
     * method; null entries are allowed, map to view type -1 and get a plain list holder that
     * onBindViewHolder leaves unbound.
     */
    private val rows: MutableList<OrderSettingsItem?> = ArrayList<OrderSettingsItem?>()
    private val inflater = LayoutInflater.from(context)
    /**
     * The cast inside also makes construction throw ClassCastException unless the listener is a
     * BaseOrderFragment; the listener itself is stored unchanged.
     */
    private val listener: PriceListener = listener.also { it as BaseOrderFragment<*, *> }
    /**
     * Stays null until the adapter is attached; while null, grid rows take the position-based
     * backgrounds because no GridLayoutManager is found.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Pixel sizes read once at construction and truncated to whole pixels: a square default icon
     * size, plus a width and height for rows that show a tariff image.
     */
    private val defaultSize = context.getResources().getDimension(R.dimen.tariff_icon_default_size).toInt()
    private val tariffWidth = context.getResources().getDimension(R.dimen.tariff_icon_width).toInt()
    private val tariffHeight =
        context.getResources().getDimension(R.dimen.tariff_icon_height).toInt()
    /**
     * Number of grid-mode SimpleListItem rows, recomputed by setItems; binding treats them as the
     * last trailingCount positions of rows.
     */
    private var trailingCount = 0

    fun setItems(items: MutableList<OrderSettingsItem?>) {
        // calculateDiff compares synchronously, so it is called while rows still holds the
        // previous entries.
        val diffResult =
            DiffUtil.calculateDiff(DiffCallback2(this.rows, items, 3))
        rows.clear()
        rows.addAll(items)
        var count = 0
        // Counts grid rows wherever they sit; e.g. 3 plain rows followed by 4 grid rows give
        // trailingCount 4.
        for (listItem2 in items) {
            if ((listItem2 is SimpleListItem) && listItem2.isGridMode) count++
        }
        this.trailingCount = count

        // Dispatched only after rows and trailingCount hold the new state, so any callback it
        // triggers reads the new list.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun getItemViewType(position: Int): Int {
        // getOrNull turns an out-of-range position into null, which maps to -1 like a null row.
        val row = rows.getOrNull(position)
        // Grid-mode SimpleListItems are 2 and other SimpleListItems 1; both 1 and -1 fall to the
        // plain holder in onCreateViewHolder, and any other row class throws.
        return when (row) {
            null -> -1
            is SimpleListItem -> if ((row as SimpleListItem).isGridMode) 2 else 1
            is RentTimeItem -> 4
            is FixedTariffItem -> 3
            is PriceCarousel -> 5
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Kept for onBindViewHolder, which checks its layout manager when styling grid rows.
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * True only for a grid-mode SimpleListItem; out-of-range positions give false.
     */
    fun isHeaderAt(position: Int): Boolean {
        val item = rows.getOrNull(position)
        return (item is SimpleListItem) && (item as SimpleListItem).isGridMode
    }

    /**
     * Returns the index of the item at [position] within its run of grid items,
     * or -1 if that item is not a grid item.
     */
    fun getHeaderPosition(position: Int): Int {
        if (isHeaderAt(position)) {
            // Walks back to the nearest row that is not a grid item; e.g. rows [plain, grid, grid,
            // grid] at position 3 stop at i = 0 and return 3 - 0 - 1 = 2.
            for (i in position - 1 downTo 0) {
                val item = rows.getOrNull(i)
                if (item !is SimpleListItem || !item.isGridMode) {
                    return position - i - 1
                }
            }
            // Reached when the run of grid rows starts at index 0, so the index within the run
            // equals the position itself.
            return position
        }
        return -1
    }

    /**
     * Every branch inflates with attachToRoot false, since RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val listener = this.listener
        val inflater = this.inflater
        return when (viewType) {
            2 -> {
                val view = inflater.inflate(2131492985, parent, false)
                // missingId always holds the id being checked, and each check gates the next, so
                // the exception names the first absent child.
                var missingId = 2131297425
                val icon = ViewFinder.findChildViewById(view, 2131297425) as ImageView?
                if (icon != null) {
                    missingId = 2131297694
                    val firstText = ViewFinder.findChildViewById(view, 2131297694) as FontableTextView?
                    if (firstText != null) {
                        missingId = 2131297701
                        val secondText = ViewFinder.findChildViewById(view, 2131297701) as FontableTextView?
                        if (secondText != null) {
                            // The root must be a ConstraintLayout or the cast throws
                            // ClassCastException.
                            return GridListItemViewHolder(
                                FabGroup(4, view as ConstraintLayout, icon, firstText, secondText),
                                listener
                            )
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.getResources().getResourceName(missingId)
                )
            }

            3 -> {
                val view = inflater.inflate(2131492984, parent, false)
                var missingId = 2131296714
                val badgeView = ViewFinder.findChildViewById(view, 2131296714) as BadgeImageView?
                if (badgeView != null) {
                    missingId = 2131296715
                    val frame = ViewFinder.findChildViewById(view, 2131296715) as FrameLayout?
                    if (frame != null) {
                        missingId = 2131297036
                        // This child and the next are only required to exist; neither is passed to
                        // the holder.
                        if ((ViewFinder.findChildViewById(view, 2131297036) as FontableTextView?) != null) {
                            missingId = 2131297093
                            if ((ViewFinder.findChildViewById(view, 2131297093) as FontableTextView?) != null) {
                                missingId = 2131297098
                                val switchView = ViewFinder.findChildViewById(view, 2131297098) as MaterialSwitch?
                                if (switchView != null) {
                                    return FixedTariffViewHolder(
                                        FabGroup(4, view as ConstraintLayout, badgeView, frame, switchView),
                                        listener
                                    )
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.getResources().getResourceName(missingId)
                )
            }

            4 -> {
                val view = inflater.inflate(2131492986, parent, false)
                var missingId = 2131297274
                val firstIcon = ViewFinder.findChildViewById(view, 2131297274) as ImageView?
                if (firstIcon != null) {
                    missingId = 2131297275
                    val secondIcon = ViewFinder.findChildViewById(view, 2131297275) as ImageView?
                    if (secondIcon != null) {
                        missingId = 2131297425
                        // Checked for presence only, as is the last text child below.
                        if ((ViewFinder.findChildViewById(view, 2131297425) as ImageView?) != null) {
                            missingId = 2131297687
                            val firstText = ViewFinder.findChildViewById(view, 2131297687) as FontableTextView?
                            if (firstText != null) {
                                missingId = 2131297694
                                val secondText = ViewFinder.findChildViewById(view, 2131297694) as FontableTextView?
                                if (secondText != null) {
                                    missingId = 2131297701
                                    if ((ViewFinder.findChildViewById(view, 2131297701) as FontableTextView?) != null) {
                                        // The binding gets the root, both icons and two of the
                                        // texts; the third text found is not kept.
                                        return ActionViewHolder(
                                            ItemBinding2(
                                                view as ConstraintLayout,
                                                firstIcon,
                                                secondIcon,
                                                firstText,
                                                secondText,
                                                8
                                            ),
                                            listener
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.getResources().getResourceName(missingId)
                )
            }

            5 -> {
                val view = inflater.inflate(2131492981, parent, false)
                // The inflated root itself must be a RecyclerView; it becomes the nested list that
                // hosts the price variants.
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                PriceCarouselViewHolder(ItemNestedBinding(view as RecyclerView), listener)
            }

            else -> {
                // View types 1 and -1 land here, so null rows also get a plain list holder.
                PlainListItemViewHolder(ItemBinding2.inflate(inflater, parent), listener)
            }
        }
    }

    /**
     * Each branch binds only when the row at position has the class matching the holder; on a
     * mismatch nothing is set and the holder keeps what it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ActionViewHolder) {
            val item = rows.getOrNull(position) as? RentTimeItem
            if (item != null) {
                val colorAccent = holder.colorAccent
                val colorDefault = holder.colorDefault
                val binding = holder.binding
                val smallActionButton = binding.increaseButton as ImageView
                val smallActionButton1 = binding.decreaseButton as ImageView
                val fontableTextView = binding.rentTimeView
                val fontableTextView2 = binding.subtitleView

                val enabled = item.isItemEnabled
                val subtitle = item.subtitle
                val isRentEnabled = item.isDecButtonEnabled
                val isRentEnabled2 = item.isIncButtonEnabled
                // A button is clickable only when the whole row is enabled and its own flag allows
                // it, but the tint follows the flag alone: colorDefault when allowed, colorAccent
                // when not; so in a disabled row with isIncButtonEnabled true the increase button
                // is default-tinted yet not clickable.
                smallActionButton.setEnabled(enabled && isRentEnabled2)
                smallActionButton1.setEnabled(enabled && isRentEnabled)
                smallActionButton.setColorFilter(if (isRentEnabled2) colorDefault else colorAccent)
                smallActionButton1.setColorFilter(if (isRentEnabled) colorDefault else colorAccent)
                if (item.isRentTimeTextVisible) {
                    fontableTextView.setVisibility(View.VISIBLE)
                    fontableTextView.setText(item.rentTimeText)
                } else {
                    fontableTextView.setVisibility(View.GONE)
                }
                // Both null and empty subtitles hide the view with GONE, so it takes no space.
                if (subtitle != null && subtitle.length > 0) {
                    fontableTextView2.setVisibility(View.VISIBLE)
                    fontableTextView2.setText(subtitle)
                } else {
                    fontableTextView2.setVisibility(View.GONE)
                }
                // A disabled row is dimmed to 40% opacity as a whole, on top of the per-button
                // states.
                binding.root.setAlpha(if (enabled) 1f else 0.4f)
                return
            }
        } else if (holder is FixedTariffViewHolder) {
            val item = rows.getOrNull(position) as? FixedTariffItem
            if (item != null) {
                val binding = holder.binding
                (binding.badgeView as BadgeImageView).badgeVisible = true
                (binding.switchView as MaterialSwitch).setChecked(item.isChecked)
                return
            }
        } else if (holder is SimpleListItemViewHolder) {
            val row = rows.getOrNull(position) as? SimpleListItem
            if (row != null) {
                val tariff = row.bigIcon
                if (holder is PlainListItemViewHolder) {
                    // Rows with a tariff image get the tariff width and height, others the square
                    // default size; the size is applied only when the icon's layout params are
                    // MarginParams.
                    val hasTariff = tariff != null
                    val borderView = holder
                    val layoutParams = borderView.icon!!.layoutParams

                    if (layoutParams is MarginParams) {
                        layoutParams.height = if (hasTariff) tariffHeight else defaultSize
                        layoutParams.width = if (hasTariff) tariffWidth else defaultSize
                        borderView.icon!!.setLayoutParams(layoutParams)
                    }
                    // The regular weight must be set in the other case too, because a recycled
                    // holder may still carry the medium one.
                    if (hasTariff) {
                        borderView.subtitle!!.setTypeface(FontType.ROBOTO_MEDIUM)
                        borderView.actionView!!.setTypeface(FontType.ROBOTO_MEDIUM)
                    } else {
                        borderView.subtitle!!.setTypeface(FontType.ROBOTO_REGULAR)
                        borderView.actionView!!.setTypeface(FontType.ROBOTO_REGULAR)
                    }
                } else if (holder is GridListItemViewHolder) {
                    // Index inside the trailing run of grid rows: with 10 rows and trailingCount
                    // 4, positions 6 to 9 give 0 to 3, so 6 and 7 take the two top backgrounds and
                    // 8 and 9 the two bottom ones.
                    val gridPosition = position - (rows.size - trailingCount)

                    val manager = recyclerView?.getLayoutManager()
                    // Under a GridLayoutManager every grid row gets one fixed background;
                    // otherwise corners follow gridPosition, and rows between the top pair and
                    // bottom pair get the remaining background. With trailingCount 2 the top
                    // checks win, being tested first.
                    if (manager is GridLayoutManager) {
                        holder.itemView.setBackgroundResource(2131231438)
                    } else {
                        holder.itemView.setBackgroundResource(
                            if (gridPosition == 0) R.drawable.top_card_background
                            else if (gridPosition == 1) R.drawable.top_card_background_right
                            else if (gridPosition == trailingCount - 2) R.drawable.bottom_card_background
                            else if (gridPosition == trailingCount - 1) R.drawable.bottom_card_background_right
                            else 2131231434
                        )
                    }
                }
                val base: SimpleListItemViewHolder = holder as SimpleListItemViewHolder
                val text = row.actionText
                val actionIcon = row.subtitleLeftIcon
                val title = row.subtitle
                val appearSubtitle = row.isSubtitleVisible
                val smallIcon = row.smallIcon
                // Icon source has a fixed priority: tariff image, then small icon resource, then
                // no image; the first two branches set or clear the color filter so a tint from a
                // previous row does not carry over.
                if (tariff != null) {
                    base.icon!!.setColorFilter(null)
                    TariffHelper.loadCarImage(
                        tariff.target as Tariff,
                        true,
                        base.icon!!
                    )
                } else if (smallIcon != null) {
                    // smallIcon.flags is used as the drawable resource and the optional payload as
                    // a color resource for the tint.
                    base.icon!!.setImageResource(smallIcon.flags)
                    val resp = smallIcon.payload as Int?
                    if (resp != null) {
                        base.icon!!.setColorFilter(
                            base.itemView.getContext()
                                .getColor(resp)
                        )
                    } else {
                        base.icon!!.setColorFilter(null)
                    }
                } else {
                    base.icon!!.setImageBitmap(null)
                }
                // The holder's subtitle view shows row.title, and its title view shows
                // row.subtitle in row.subtitleTextColor, falling back to the active_text color
                // when that is null.
                base.subtitle!!.setText(row.title)
                if (appearSubtitle) {
                    base.title!!.setVisibility(View.VISIBLE)
                    base.title!!.setText(title)
                    base.title!!.setTextColor(
                        row.subtitleTextColor
                            ?: base.itemView.getContext().getColor(R.color.active_text)
                    )
                    if (actionIcon != null) {
                        // Clearing the start drawable when there is no icon keeps a recycled view
                        // from showing the previous row's icon.
                        base.title.setDrawableResources(actionIcon)
                    } else {
                        base.title!!.clearStartDrawable()
                    }
                } else {
                    base.title!!.setVisibility(View.GONE)
                }
                if (base is PlainListItemViewHolder) {
                    val textView = base.actionView
                    // Only plain holders show the action text; an empty string hides it entirely.
                    if (text.isEmpty()) {
                        textView!!.setVisibility(View.GONE)
                    } else {
                        textView!!.setVisibility(View.VISIBLE)
                        textView.setText(text)
                    }
                }
                if (base is GridListItemViewHolder) {
                    val words = base.subtitle!!
                    // The main text gets up to two lines when no subtitle is shown, whether
                    // hidden, null or empty, and one line otherwise.
                    if (!appearSubtitle || title.isNullOrEmpty()) {
                        words.setSingleLine(false)
                        words.setMaxLines(2)
                    } else {
                        words.setSingleLine(true)
                        words.setMaxLines(1)
                    }
                }
                base.itemView.setContentDescription(row.contentDescription)
                return
            }
        } else if (holder is PriceCarouselViewHolder) {
            // Direct indexing here throws IndexOutOfBoundsException for a bad position, unlike the
            // getOrNull lookups above.
            val row = rows[position] as? PriceCarousel
            if (row != null) {
                val items = row.items
                val itemsRecyclerView = holder.binding.root
                val itemsRecyclerViewAdapter = itemsRecyclerView.getAdapter()

                // The nested adapter, layout manager and spacing decoration are created only on
                // the first bind of this view; later binds just swap the items, so decorations do
                // not pile up on a reused holder.
                if (itemsRecyclerViewAdapter !is PriceVariantsAdapter) {
                    val adapter = PriceVariantsAdapter(CallbackDispatcher3(holder, 3))
                    adapter.items.clear()
                    adapter.items.addAll(items)
                    adapter.notifyDataSetChanged()

                    val layoutManager: LinearLayoutManager
                    // Two or fewer variants sit side by side in a two-column grid, while 3 or more
                    // use a horizontal scrolling list; GridLayoutManager extends
                    // LinearLayoutManager, so both fit the declared type.
                    if (items.size <= 2) {
                        layoutManager = GridLayoutManager(holder.itemView.getContext(), 2)
                    } else {
                        layoutManager = LinearLayoutManager(
                            holder.itemView.getContext(),
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    }

                    itemsRecyclerView.setLayoutManager(layoutManager)
                    itemsRecyclerView.setAdapter(adapter)
                    itemsRecyclerView.addItemDecoration(
                        SpaceItemDecoration(
                            0,
                            DensityUtils.dpToPx(8f)
                        )
                    )
                } else {
                    itemsRecyclerViewAdapter.items.clear()
                    itemsRecyclerViewAdapter.items.addAll(items)
                    itemsRecyclerViewAdapter.notifyDataSetChanged()
                }
            }

            return
        }
    }
}
