/*
 * Shows mover options as selectable cards in a RecyclerView. onCreateViewHolder inflates one card
 * layout, looks up its child views and wraps them in a PaymentItemBinding held by CardViewHolder.
 * The private extension properties at the end give that binding's slots their card roles.
 * onBindViewHolder then styles each card from its MoverItemState in items: whether it is enabled,
 * its image, its texts, a price or a loading shimmer, and its selection stroke. Colours and stroke
 * widths are resolved once, at construction, from the given context.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

class MoversTariffAdapter(
    val context: Context,
    val moversUiUtils: MoversUiUtils,
    val onItemClick: (MoverItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Colours and stroke widths are resolved once here, not on every bind, so they follow the
     * context passed in.
     */
    val selectedStrokeColor = context.getColor(2131099784)
    val unselectedStrokeColor = context.getColor(2131100654)
    /**
     * Widths are converted from dp to pixels: 2 dp for the selected stroke and 1 dp otherwise.
     */
    val selectedStrokeWidth = DensityUtils.dpToPx(2.0f)
    val strokeWidth = DensityUtils.dpToPx(1.0f)
    val enabledCardColor = context.getColor(2131100688)
    val disabledCardColor = context.getColor(2131100689)
    /**
     * The list is public and mutable; changing it does not notify the adapter by itself.
     */
    val items = ArrayList<MoverItemState>()
    val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on every holder coming from onCreateViewHolder.
        val cardViewHolder = (holder as CardViewHolder)
        val itemState = items[position]
        with(cardViewHolder.binding) {
            // Items that are not required get a disabled card and the disabled background colour.
            card.isEnabled = itemState.moverItem.isRequired
            card.setCardBackgroundColor(if (itemState.moverItem.isRequired) enabledCardColor else disabledCardColor)

            // The image is picked by ConfigFactory from the item's position and type.
            tariffImage.loadImage(
                ConfigFactory.resolveMoversCount(
                    itemState.moverItem.position,
                    itemState.moverItem.type
                ),
                true
            )

            title.text = moversUiUtils.getTitle(
                context,
                itemState.moverItem.type,
                itemState.moverItem.position
            )

            // isRequired takes priority over isHidden. A hidden item shows the "not available"
            // text, and any other item that is not required shows "not enabled".
            if (itemState.moverItem.isRequired) {
                subtitle.text = moversUiUtils.getSubtitle(
                    context,
                    itemState.moverItem.type,
                    itemState.moverItem.position
                )
            } else if (itemState.moverItem.isHidden) {
                subtitle.text = context.getString(R.string.movers_not_available)
            } else {
                subtitle.text = context.getString(R.string.movers_not_enabled)
            }

            // The price area has three cases. Type NO removes the shimmer and both prices. A
            // checked item shows the shimmer and keeps the prices INVISIBLE, so they still take up
            // space. Otherwise the prices are shown.
            if (itemState.moverItem.type == DriverHelpType.NO) {
                shimmer.setVisibility(View.GONE)
                price.setVisibility(View.GONE)
                extraPrice.setVisibility(View.GONE)
            } else if (itemState.checked) {
                shimmer.setVisibility(View.VISIBLE)
                price.setVisibility(View.INVISIBLE)
                extraPrice.setVisibility(View.INVISIBLE)
            } else {
                shimmer.setVisibility(View.GONE)
                // startIndex and endIndex are passed to PaymentAmountFormatter as amounts.
                val startIndex = itemState.startIndex
                val endIndex = itemState.endIndex
                // With no start amount, both prices stay INVISIBLE, keeping the card's layout
                // unchanged.
                if (startIndex != null) {
                    price.setVisibility(View.VISIBLE)

                    // visible selects the prefixed amount string. Otherwise the bare amount is
                    // formatted as an approximate amount.
                    if (itemState.visible) {
                        price.text = context.getResources()
                            .getString(
                                R.string.payment_amount_prefix,
                                PaymentAmountFormatter(
                                    context, startIndex
                                ).format2()
                            )
                    } else {
                        price.text = PaymentAmountFormatter(
                            context,
                            startIndex
                        ).apply { type = DiscountMode.SIMPLE }.format2()
                    }

                    // The extra range is shown only for a positive amount; null or 0 removes it
                    // with GONE, which collapses its space.
                    if (endIndex != null && endIndex > 0) {
                        extraPrice.setVisibility(View.VISIBLE)
                        extraPrice.text =
                            context.getString(
                                R.string.movers_extra_range,
                                PaymentAmountFormatter(
                                    context,
                                    endIndex
                                ).apply { type = DiscountMode.SIMPLE }.format2()
                            )
                    } else {
                        extraPrice.setVisibility(View.GONE)
                    }
                } else {
                    price.setVisibility(View.INVISIBLE)
                    extraPrice.setVisibility(View.INVISIBLE)
                }
            }

            // Selection drives three things together: the check icon, the stroke colour and the
            // stroke width.
            check.setVisibility(if (itemState.selected) View.VISIBLE else View.GONE)
            card.strokeColor =
                if (itemState.selected) selectedStrokeColor else unselectedStrokeColor
            card.strokeWidth = if (itemState.selected) selectedStrokeWidth else strokeWidth
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The layout is inflated without attaching it; parent is passed only to supply layout
        // parameters.
        val view = layoutInflater.inflate(2131492996, parent, false)
        // id of the view that is looked up next, reported when it is missing
        var missingId = 2131297427
        val tariffImage = ViewBindingUtils.findChildViewById(view, 2131297427) as TariffImageView?
        if (tariffImage != null) {
            missingId = 2131297138
            val check = ViewBindingUtils.findChildViewById(view, 2131297138) as ImageView?
            if (check != null) {
                missingId = 2131297146
                val shimmer = ViewBindingUtils.findChildViewById(view, 2131297146) as ShimmerFrameLayout?
                if (shimmer != null) {
                    missingId = 2131297642
                    val firstText = ViewBindingUtils.findChildViewById(view, 2131297642) as FontableTextView?
                    if (firstText != null) {
                        missingId = 2131297643
                        val secondText = ViewBindingUtils.findChildViewById(view, 2131297643) as FontableTextView?
                        if (secondText != null) {
                            missingId = 2131297664
                            val thirdText = ViewBindingUtils.findChildViewById(view, 2131297664) as FontableTextView?
                            if (thirdText != null) {
                                missingId = 2131297681
                                val fourthText = ViewBindingUtils.findChildViewById(view, 2131297681) as FontableTextView?
                                if (fourthText != null) {
                                    // The root view is expected to be the card itself.
                                    val card = view as MaterialCardView
                                    return CardViewHolder(
                                        this,
                                        PaymentItemBinding(
                                            card,
                                            tariffImage,
                                            check,
                                            shimmer,
                                            firstText,
                                            secondText,
                                            thirdText,
                                            fourthText,
                                            3
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    // The movers card (viewType 3) in the slots onCreateViewHolder fills.
    private val PaymentItemBinding.card: MaterialCardView get() = paymentsInteractor as MaterialCardView
    /**
     * Each getter casts a generic binding slot, so a slot holding another view type throws
     * ClassCastException on first access during bind.
     */
    private val PaymentItemBinding.tariffImage: TariffImageView get() = bankCardsInteractor as TariffImageView
    private val PaymentItemBinding.check: ImageView get() = preparingOrderInteractor as ImageView
    private val PaymentItemBinding.shimmer: ShimmerFrameLayout get() = paymentValidator as ShimmerFrameLayout
    private val PaymentItemBinding.price: FontableTextView get() = paymentSettingsUtils as FontableTextView
    private val PaymentItemBinding.extraPrice: FontableTextView get() = appFeatures as FontableTextView
    private val PaymentItemBinding.subtitle: FontableTextView get() = addCardActions as FontableTextView
    private val PaymentItemBinding.title: FontableTextView get() = paymentTypeOrder as FontableTextView
}
