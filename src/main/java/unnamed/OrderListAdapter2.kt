/*
 * Shows a list of OrderBase items as cards of four kinds: address-like entries, orders, an info
 * card and an action card. getItemViewType maps each item's class to a view type, and
 * onCreateViewHolder inflates the matching layout and checks that every required child view
 * exists. onBindViewHolder then fills only the address and order cards from the item at that
 * position. The items list is the state all three read, so a position must stay valid in it
 * between those calls.
 */
package unnamed

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.ui.view.FontableTextView

class OrderListAdapter2(
    private val context: Context,
    val onSettingsClick: SettingsClickListener,
    val onClick: MainPickupClickHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built once from the constructor's context and reused for every card inflated in
     * onCreateViewHolder.
     */
    private val inflater = LayoutInflater.from(context)
    var expanded: Boolean = false

    companion object {
        private const val VIEW_TYPE_ADDRESS = 0
        private const val VIEW_TYPE_ORDER = 1
        private const val VIEW_TYPE_INFO = 2
        private const val VIEW_TYPE_ACTION = 3
    }

    /**
     * Public and mutable, and every adapter method reads positions straight from it, so its size
     * is exactly what getItemCount reports.
     */
    val items = ArrayList<OrderBase>()

    /**
     * Both colors are resolved once at construction. Order cards reach them through their holder's
     * owner, which is this adapter.
     */
    private val highlightColor = context.getColor(2131099779)
    private val accentColor = context.getColor(2131099780)

    override fun getItemCount(): Int = items.size

    /**
     * AddressHolder, AddressAccounting and AddressEvent share one address card. Any other class
     * gets -1, which onCreateViewHolder handles in its default branch, so such an item is inflated
     * as an order card and then left unbound.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is AddressHolder, is AddressAccounting, is AddressEvent -> VIEW_TYPE_ADDRESS
            is OrderWrapper -> VIEW_TYPE_ORDER
            is InfoItem -> VIEW_TYPE_INFO
            is ActionItem -> VIEW_TYPE_ACTION
            else -> -1
        }
    }
    /**
     * Chooses first by holder type and then by item type. A pairing with no branch leaves the card
     * as it was created, which is what happens to info and action cards.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is AddressViewHolder2 -> when (item) {
                is AddressHolder -> holder.bind(item.address)
                is AddressAccounting -> holder.bind(item.address)
                is AddressEvent -> {
                    // An event reuses the address card but sets its own icon, bullet image,
                    // subtitle and title instead of binding an address.
                    val binding = holder.binding
                    binding.icon.visibility = View.VISIBLE
                    binding.bullet.setImageResource(2131231263)
                    // The event type's ordinal picks the subtitle: 0 has no text, 1 and 2 each
                    // have a string resource, and any other ordinal throws
                    // NoWhenBranchMatchedException.
                    val subtitleRes = (
                        when (item.type.ordinal) {
                            0 -> 0
                            1 -> 2131886958
                            2 -> 2131886959
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                    // setText with id 0 would fail to find a resource, so the no-text case clears
                    // the subtitle instead.
                    if (subtitleRes != 0) binding.subtitle.setText(subtitleRes) else binding.subtitle.text = ""
                    binding.title.visibility = View.VISIBLE
                    binding.title.setText(2131886145)
                }
                else -> {}
            }
            is ClickableOptionCardViewHolder -> when (item) {
                is OrderWrapper -> {
                    val pickup = item.order
                    // Route letters come from the first and last point indexes. With three points
                    // they are the letters for 0 and 2, and with one point both lines use the
                    // letter for 0. The order needs at least one point, since first() throws
                    // NoSuchElementException on an empty list.
                    val cityEndA = OrderFormatUtils.letterAt(holder.owner.context, 0)
                    val cityStartB = OrderFormatUtils.letterAt(holder.owner.context, pickup.points.size - 1)

                    // The span is added before applyText, so the letter at the start of the line
                    // is drawn in the highlight color while the rest shows the first point's
                    // status text.
                    SpannableTextBuilder(holder.binding.viewTvLine1).run {
                        addSpan(
                            HighlightSpan(
                                arrayOf(cityEndA),
                                ForegroundColorSpan(holder.owner.highlightColor),
                                false
                            ))
                        applyText("$cityEndA ${OrderFieldsKt.getStatusText(pickup.points.first())}")
                    }
                    // Same layout as the first line, but built from the last point and drawn in
                    // the accent color.
                    SpannableTextBuilder(holder.binding.viewTvLine2).run {
                        addSpan(
                            HighlightSpan(
                                arrayOf(cityStartB),
                                ForegroundColorSpan(holder.owner.accentColor),
                                false
                            ))
                        applyText("$cityStartB ${OrderFieldsKt.getStatusText(pickup.points.last())}")
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Each branch inflates with attachToRoot false, because RecyclerView adds the card itself. It
     * then looks up the required child views in order and throws NullPointerException naming the
     * first missing resource.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ADDRESS -> {
                val view: View = inflater.inflate(2131493024, parent, false)
                val icon: ImageView? = (ViewFinder.findView(view, 2131297421) as ImageView?)
                if (icon != null) {
                    val bullet: ImageView? = (ViewFinder.findView(view, 2131297425) as ImageView?)
                    if (bullet != null) {
                        val title: FontableTextView? = (ViewFinder.findView(view, 2131297694) as FontableTextView?)
                        if (title != null) {
                            val subtitle: FontableTextView? = (ViewFinder.findView(view, 2131297701) as FontableTextView?)
                            if (subtitle != null) {
                                AddressViewHolder2(
                                    this,
                                    ItemBinding2(view as MaterialCardView, icon, bullet, title, subtitle, 11)
                                )
                            } else {
                                throw NullPointerException(
                                    "Missing required view with ID: "
                                        .plus(view.resources.getResourceName(2131297701))
                                )
                            }
                        } else {
                            throw NullPointerException(
                                "Missing required view with ID: "
                                    .plus(view.resources.getResourceName(2131297694))
                            )
                        }
                    } else {
                        throw NullPointerException(
                            "Missing required view with ID: "
                                .plus(view.resources.getResourceName(2131297425))
                        )
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: "
                        .plus(view.resources.getResourceName(2131297421))
                    )
                }
            }
            VIEW_TYPE_INFO -> {
                val view: View = inflater.inflate(2131493027, parent, false) ?: throw NullPointerException("rootView")
                ObjectHolder(view as MaterialCardView, 27)
                SimpleViewHolder(view)
                    .also {
                        // A click anywhere on the info card goes to a DispatchClickListener that
                        // is given this adapter.
                        view.setOnClickListener(DispatchClickListener(this, 2))
                    }
            }
            VIEW_TYPE_ACTION -> {
                val view: View = inflater.inflate(2131493025, parent, false)
                // The action layout must contain both child views, or creation fails before any
                // holder is returned.
                val expandButton: View? = ViewFinder.findView(view, 2131296296)
                if (expandButton != null) {
                    val collapseButton: View? = ViewFinder.findView(view, 2131296297)
                    if (collapseButton != null) {
                        ActionItemBinding(view as MaterialCardView, expandButton, collapseButton, 8)
                        SimpleViewHolder(view)
                    } else {
                        throw NullPointerException("Missing required view with ID: "
                            .plus(view.resources.getResourceName(2131296297))
                        )
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: "
                        .plus(view.resources.getResourceName(2131296296))
                    )
                }
            }
            else -> {
                // View type 1 and the -1 given to unknown items both end up here and get the order
                // card.
                val view: View = inflater.inflate(2131493026, parent, false)
                // The layout must contain this image as well as both text views, or creation fails
                // with the missing view's resource name.
                val timeBadge: ImageView? = (ViewFinder.findView(view, 2131297425) as ImageView?)
                if (timeBadge != null) {
                    val offerText: FontableTextView? = (ViewFinder.findView(view, 2131297657) as FontableTextView?)
                    if (offerText != null) {
                        val statusText: FontableTextView? = (ViewFinder.findView(view, 2131297658) as FontableTextView?)
                        if (statusText != null) {
                            val binding = AddressViewHolder(view as MaterialCardView, offerText, statusText, 8)
                            // The holder keeps this adapter as its owner, which is how
                            // onBindViewHolder reaches the two colors.
                            ClickableOptionCardViewHolder(this, binding)
                        } else {
                            throw NullPointerException("Missing required view with ID: "
                                .plus(view.resources.getResourceName(2131297658))
                            )
                        }
                    } else {
                        throw NullPointerException("Missing required view with ID: "
                            .plus(view.resources.getResourceName(2131297657))
                        )
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: "
                        .plus(view.resources.getResourceName(2131297425)))
                }
            }
        }

    }
}
