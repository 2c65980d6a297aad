/*
 * Feeds a RecyclerView in one of two modes, chosen by the constructor. Mode 0 shows fast-address
 * tabs as an icon and a label, both tinted by whether the tab equals selectedItem. Mode 1 shows
 * promotion cards with a title, a subtitle and an image loaded with Glide. Some fields mean
 * different things in each mode, and each view holder is built with this adapter so it can read
 * them.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.seltetia.cydera.R
import java.util.ArrayList
import kotlin.NoWhenBranchMatchedException
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

class TabAndPromoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val context: Context
    val tabs: ArrayList<Any>
    val mode: Int
    /**
     * In mode 0 this is the tab to highlight, matched with equals during binding, so a change
     * shows only after the rows are bound again. In mode 1 it is the mention text appended to each
     * subtitle.
     */
    var selectedItem: Any? = null
    val onClickListener: Function1<*, *>
    /**
     * Mode 0 tint for the selected tab; mode 1 colour of the mention text.
     */
    val selectedColor: Int
    /**
     * Mode 0 tint for the other tabs. In mode 1 it is not a colour but the margin_default
     * dimension in whole pixels, used as bottom padding.
     */
    val unselectedColor: Int
    /**
     * This is a LayoutInflater only in mode 1, where onCreateViewHolder casts it; mode 0 creates
     * its own LayoutInflater there instead.
     */
    val inflater: Any?

    constructor(
            context: Context,
            tabs: ArrayList<FastAddressTab>,
            listener: (Any?) -> Unit
    ) {
        this.mode = 0

        this.context = context
        // The caller's list is used as it is, not copied, so its current contents are what each
        // bind and count read.
        this.tabs = tabs as ArrayList<Any>
        this.onClickListener = listener
        this.inflater = DensityUtils.of(context)

        selectedColor = context.getColor(R.color.address_view_background_end)
        unselectedColor = context.getColor(R.color.address_view_background)
    }

    constructor(
            context: SitePromotionsActivity,
            listener: PromotionsClickListener
    ) {
        this.mode = 1

        this.context = context
        this.onClickListener = listener
        this.inflater = LayoutInflater.from(context)
        // Mode 1 starts with an empty list, and onBindViewHolder casts each entry to Promotion.
        this.tabs = arrayListOf()

        selectedColor = context.getColor(R.color.primaryColor_20)
        selectedItem = context.getString(R.string.get_mentioned)
        // getDimension returns float pixels and toInt truncates them, so 16.5 becomes 16.
        unselectedColor = (context.resources.getDimension(R.dimen.margin_default)).toInt()
    }

    override fun getItemCount(): Int {
        return when (mode) {
            1 -> tabs.size
            else -> tabs.size
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        return when (mode) {
            1 -> super.onAttachedToRecyclerView(recyclerView)
            else -> super.onAttachedToRecyclerView(recyclerView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            1 -> {
                // The holder's listener is this adapter, passed in onCreateViewHolder, so its
                // fields hold the mode 1 values.
                val promotionHolder = holder as ProgressViewHolder
                val item = tabs[position] as Promotion

                val listener = promotionHolder.listener
                // This cast holds because the mode 1 constructor takes only a
                // SitePromotionsActivity; the Glide requests below are bound to that activity.
                val context = listener.context as SitePromotionsActivity
                val binding = promotionHolder.binding

                // This is true when either text is present, such as a title with an empty
                // subtitle, and it decides the padding and image scaling below.
                val hasSubtitle = item.title.isNotEmpty() || item.subtitle.isNotEmpty()

                if (item.title.isNotEmpty()) {
                    (binding.title as FontableTextView).text = item.title
                    (binding.title as FontableTextView).visibility = View.VISIBLE
                } else {
                    (binding.title as FontableTextView).visibility = View.GONE
                }

                if (item.subtitle.isNotEmpty()) {
                    // For a subtitle of Sale, the text becomes Sale, a space, then the mention
                    // text, and only the mention is coloured. EXCLUSIVE_INCLUSIVE lets that colour
                    // extend over text inserted right after it.
                    val builder = SpannableStringBuilder()
                            .append(item.subtitle)
                            .append(" ")
                            .append(listener.selectedItem as String,
                                    ForegroundColorSpan(listener.selectedColor),
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

                    (binding.subtitle as FontableTextView).text = SpannableString.valueOf(builder)
                    (binding.subtitle as FontableTextView).visibility = View.VISIBLE
                } else {
                    (binding.subtitle as FontableTextView).visibility = View.GONE
                }

                val title = binding.title as FontableTextView
                val container = binding.container as ConstraintLayout
                val image = binding.image as ProgressedImageView

                // Lets link spans in the title and subtitle respond to taps.
                title.movementMethod = LinkMovementMethod.getInstance()
                (binding.subtitle as FontableTextView).movementMethod = LinkMovementMethod.getInstance()

                // When there is text, the card keeps a bottom gap and shows the whole image; with
                // no text, the image is cropped to fill the card.
                if (hasSubtitle) {
                    container.setPadding(0, 0, 0, listener.unselectedColor)
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    container.setPadding(0, 0, 0, 0)
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                }

                val imageSource = item.linkedItem

                if (imageSource != null) {
                    // A url containing svg anywhere is decoded as a PictureDrawable with
                    // PictureDrawableListener, and every other url loads as a bitmap; both wrap
                    // the source in DriverAvatarTransform.
                    if (imageSource.url.contains("svg")) {
                        Glide.with(context)
                                .`as`(PictureDrawable::class.java)
                                .load(DriverAvatarTransform(imageSource))
                                .listener(PictureDrawableListener())
                                .into(image)
                    } else {
                        Glide.with(context)
                                .asBitmap()
                                .load(DriverAvatarTransform(imageSource))
                                .into(image)
                    }
                } else {
                    // Clears any picture that a recycled holder still shows from an earlier item.
                    image.setImageBitmap(null)
                }
            }
            else -> {
                val viewHolder = holder as FastAddressTabViewHolder
                val item = tabs[position] as FastAddressTab
                val image = viewHolder.image
                val title = viewHolder.title

                // The image and title views may be null, and each step is skipped for a holder
                // that lacks them.
                image?.setImageResource(VehicleIconMapper.getTabIcon(item))
                image?.setColorFilter(if (selectedItem == item) selectedColor else unselectedColor)

                title?.run {
                    setText(
                            when (item) {
                                is CategoryTab -> {
                                    // Label string per category ordinal; the first and last have none
                                    val resId = when (item.category.ordinal) {
                                        // A null here becomes an empty label through the elvis
                                        // after the when, and an ordinal above 12 throws.
                                        0, 12 -> null

                                        1 -> 2131887013
                                        2 -> 2131887011
                                        3 -> 2131887015
                                        4 -> 2131887004
                                        5 -> 2131887008
                                        6 -> 2131887014
                                        7 -> 2131887005
                                        8 -> 2131887016
                                        9 -> 2131887006
                                        10 -> 2131887010
                                        11 -> 2131887012
                                        else -> throw NoWhenBranchMatchedException()
                                    }

                                    if (resId != null) this@TabAndPromoAdapter.context.getString(resId) else null
                                }
                                // FavoriteTab and HistoryTab are matched by equality, not by type.
                                FavoriteTab -> this@TabAndPromoAdapter.context.getString(2131887007)
                                HistoryTab -> this@TabAndPromoAdapter.context.getString(2131887009)
                            } ?: ""
                    )
                }

                // Uses the same rule as the icon tint, so the icon and label change colour
                // together.
                title?.setTextColor(if (selectedItem == item) selectedColor else unselectedColor)
            }
        }
    }

    /**
     * Mode 1 assembles its card binding by hand from the inflated view, while mode 0 inflates its
     * own layout from the context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            1 -> {
                val view = (inflater as LayoutInflater).inflate(2131493041, parent, false)
                // missingId always holds the ID of the lookup about to run, so when a lookup
                // returns null the exception names that view.
                var missingId = 2131297309
                val container = ViewLookup.find(view, 2131297309) as ConstraintLayout?
                if (container != null) {
                    missingId = 2131297410
                    val image = ViewLookup.find(view, 2131297410) as ProgressedImageView?
                    if (image != null) {
                        missingId = 2131297665
                        // This view is only checked for presence; it is not passed to the binding.
                        if (ViewLookup.find(view, 2131297665) as FontableTextView? != null) {
                            missingId = 2131297694
                            val subtitle = ViewLookup.find(view, 2131297694) as FontableTextView?
                            if (subtitle != null) {
                                missingId = 2131297701
                                val title = ViewLookup.find(view, 2131297701) as FontableTextView?
                                if (title != null) {
                                    // The root view must be a CardView, or this cast throws.
                                    val binding = ItemBinding2(view as CardView, container, image, subtitle, title, 12)
                                    return ProgressViewHolder(this, binding)
                                }
                            }
                        }
                    }
                }
                // Reached when any lookup returned null; getResourceName turns missingId into a
                // readable resource name for the message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> FastAddressTabViewHolder(this, LayoutInflater.from(context).inflate(2131492972, parent, false))
        }
    }
}
