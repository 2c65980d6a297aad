/*
 * Builds a two-part order control: an order area holding the order text, price and progress bar,
 * and an optional auction button beside it. setEnabled on the control reaches both parts. Each
 * part then fades its background tint and text color between the enabled and disabled colors with
 * its own 250 ms ValueAnimator. setAuctionButtonVisible shows or hides the auction part and,
 * through updateButtonsState, swaps the order area's background shape and foreground.
 * showLoadingState and showPrice switch the order area between a disabled calculating label and an
 * enabled label with an optional price.
 */
package ru.seltetia.cydera.ui.view.main

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.DotProgressBar
import ru.seltetia.cydera.ui.view.FontableTextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel

class OrderButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * The running fade of each part is kept here so that the next enable change can cancel it
     * before starting a new one; otherwise two animators would tint the same drawable in turn.
     */
    private var orderAnimator: ValueAnimator? = null
    private var auctionAnimator: ValueAnimator? = null

    /**
     * Colors are resolved once at construction. The enabled and disabled pairs are the end points
     * of the fades and the fallback start colors when a drawable reports no fill color.
     */
    private val auctionTextEnabledColor: Int = context.getColor(R.color.button_auction_enabled_text)
    private val auctionTextDisabledColor: Int = context.getColor(R.color.button_auction_disabled_text)
    private val auctionBackgroundEnabledColor: Int = context.getColor(R.color.button_auction_enabled)
    private val auctionBackgroundDisabledColor: Int = context.getColor(R.color.button_auction_disabled)
    private val orderTextEnabledColor: Int = context.getColor(R.color.button_order_enabled_text)
    private val orderTextDisabledColor: Int = context.getColor(R.color.button_order_disabled_text)
    private val orderBackgroundEnabledColor: Int = context.getColor(R.color.button_order_enabled)
    private val orderBackgroundDisabledColor: Int = context.getColor(R.color.button_order_disabled)

    // Order button background used while the auction button is shown
    private val orderWithAuctionBackground = createOrderWithAuctionBackground(orderBackgroundEnabledColor)
    // Order button background used when the order button is alone
    private val orderBackground = createOrderBackground(orderBackgroundEnabledColor)
    /**
     * One evaluator serves both animators; it blends two ARGB ints for a given fraction and keeps
     * no per-call state.
     */
    internal val argbEvaluator = ArgbEvaluator()

    /**
     * Read by updateButtonsState and by the auction enable path; only setAuctionButtonVisible and
     * the edit-mode preview change it.
     */
    private var auctionVisible = false

    // Two corners sized relative to the bounds, two with the fixed corner radius
    private fun createAuctionBackground(color: Int): MaterialShapeDrawable {
        // For a shape wider than it is tall, a relative size of 0.5 on a 48 px high button gives a
        // 24 px radius, so the left end is a full semicircle while the right corners keep the
        // smaller order_button_corner_radius.
        val cornerSize = context.resources.getDimension(R.dimen.order_button_corner_radius)
        val shape = ShapeAppearanceModel.builder()
        shape.setTopLeftCorner(RoundedCornerTreatment())
        shape.setTopRightCorner(RoundedCornerTreatment())
        shape.setBottomRightCorner(RoundedCornerTreatment())
        shape.setBottomLeftCorner(RoundedCornerTreatment())
        shape.setTopLeftCornerSize(RelativeCornerSize(0.5f))
        shape.setTopRightCornerSize(AbsoluteCornerSize(cornerSize))
        shape.setBottomRightCornerSize(AbsoluteCornerSize(cornerSize))
        shape.setBottomLeftCornerSize(RelativeCornerSize(0.5f))
        shape.setTopEdge(EdgeTreatment())
        shape.setRightEdge(EdgeTreatment())
        shape.setBottomEdge(EdgeTreatment())
        shape.setLeftEdge(EdgeTreatment())
        // The tint set here is only the starting look; the enable fade later retints this same
        // drawable instance frame by frame.
        return MaterialShapeDrawable(shape.build()).apply {
            setTint(color)
            invalidateSelf()
        }
    }

    // Fixed corner radius where the order button meets the auction button
    private fun createOrderWithAuctionBackground(color: Int): MaterialShapeDrawable {
        val cornerSize = context.resources.getDimension(R.dimen.order_button_corner_radius)
        val shape = ShapeAppearanceModel.builder()
        shape.setTopLeftCorner(RoundedCornerTreatment())
        shape.setTopRightCorner(RoundedCornerTreatment())
        shape.setBottomRightCorner(RoundedCornerTreatment())
        shape.setBottomLeftCorner(RoundedCornerTreatment())
        // Mirrors the auction shape, with the fixed radius on the left corners and full rounding
        // on the right end.
        shape.setTopLeftCornerSize(AbsoluteCornerSize(cornerSize))
        shape.setTopRightCornerSize(RelativeCornerSize(0.5f))
        shape.setBottomRightCornerSize(RelativeCornerSize(0.5f))
        shape.setBottomLeftCornerSize(AbsoluteCornerSize(cornerSize))
        shape.setTopEdge(EdgeTreatment())
        shape.setRightEdge(EdgeTreatment())
        shape.setBottomEdge(EdgeTreatment())
        shape.setLeftEdge(EdgeTreatment())
        return MaterialShapeDrawable(shape.build()).apply {
            setTint(color)
            invalidateSelf()
        }
    }

    // All corners sized relative to the bounds
    private fun createOrderBackground(color: Int): MaterialShapeDrawable {
        // With 0.5 on every corner, both ends of a wide button become semicircles.
        val shape = ShapeAppearanceModel.builder()
        shape.setTopLeftCorner(RoundedCornerTreatment())
        shape.setTopRightCorner(RoundedCornerTreatment())
        shape.setBottomRightCorner(RoundedCornerTreatment())
        shape.setBottomLeftCorner(RoundedCornerTreatment())
        shape.setTopLeftCornerSize(RelativeCornerSize(0.5f))
        shape.setTopRightCornerSize(RelativeCornerSize(0.5f))
        shape.setBottomRightCornerSize(RelativeCornerSize(0.5f))
        shape.setBottomLeftCornerSize(RelativeCornerSize(0.5f))
        shape.setTopEdge(EdgeTreatment())
        shape.setRightEdge(EdgeTreatment())
        shape.setBottomEdge(EdgeTreatment())
        shape.setLeftEdge(EdgeTreatment())
        return MaterialShapeDrawable(shape.build()).apply {
            setTint(color)
            invalidateSelf()
        }
    }

    /**
     * Assigned in init from the inflated layout; requireViewById throws if an id is missing, so
     * these are set once construction finishes.
     */
    private val orderView: View
    internal val orderTextView: FontableTextView
    internal val priceTextView: FontableTextView
    internal val auctionTextView: FontableTextView
    val progressBar: DotProgressBar

    init {
        // This drawable lives only as the auction view's background; the enable fade reaches it
        // later through textView.background.
        val auctionBackground = createAuctionBackground(auctionBackgroundEnabledColor)
        // The layout is attached to this view, so the lookups below search its children.
        LayoutInflater.from(context).inflate(R.layout.view_order_button, this, true)

        orderView = requireViewById(R.id.order)
        orderTextView = requireViewById(R.id.order_text)
        priceTextView = requireViewById(R.id.price)
        auctionTextView = requireViewById(R.id.auction)
        progressBar = requireViewById(R.id.progressBar)

        // Outside edit mode auctionVisible is still false here, so the standalone shape and end
        // foreground match what updateButtonsState would choose.
        orderView.background = orderBackground
        auctionTextView.background = auctionBackground
        orderView.foreground = AppCompatResources.getDrawable(context, R.drawable.activate_item_background_end)
        auctionTextView.foreground = AppCompatResources.getDrawable(context, R.drawable.activate_item_background_start)
        // Starts the auction text at its enabled color to match the enabled tint of its
        // background.
        auctionTextView.setTextColor(auctionTextEnabledColor)
        // Layout preview only: shows the joined state with sample label and price.
        if (isInEditMode) {
            isEnabled = true
            auctionVisible = true
            updateButtonsState()
            priceTextView.text = "15 790 R"
            orderTextView.text = context
                .getString(R.string.order_processing, "128\u00a0930\u00a0 R")
                .uppercase()
        } else {
            // Outside the preview the control starts in the calculating state, which disables both
            // parts.
            showLoadingState(true)
        }
    }

    /**
     * Fades the auction part to its enabled or disabled colors. While the part is hidden the call
     * returns early, so the auction view keeps its previous enabled flag and colors. Nothing
     * happens if the flag already matches.
     */
    private fun setAuctionButtonEnabledImp(enabled: Boolean) {
        if (!auctionVisible) {
            return
        }
        val textView = auctionTextView
        if (textView.isEnabled != enabled) {
            val wasEnabled = textView.isEnabled
            textView.isEnabled = enabled
            val bg = textView.background
            if (bg is MaterialShapeDrawable) {
                // The text start color is whatever is shown now, so a toggle during a running fade
                // continues from its last frame. The background start color is the drawable's fill
                // color when it has one, else the previous state's color.
                val oldBg = bg.fillColor?.defaultColor
                    ?: if (wasEnabled) auctionBackgroundEnabledColor else auctionBackgroundDisabledColor
                val newBg = if (enabled) auctionBackgroundEnabledColor else auctionBackgroundDisabledColor
                val oldTextColor = textView.textColors?.defaultColor
                    ?: if (wasEnabled) auctionTextEnabledColor else auctionTextDisabledColor
                val newTextColor = if (enabled) auctionTextEnabledColor else auctionTextDisabledColor
                // Cancel the previous fade first so that only one animator tints this drawable.
                auctionAnimator?.cancel()
                auctionAnimator = null
                auctionAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 250
                    addUpdateListener {
                        // animatedFraction runs from 0 to 1 over 250 ms; at 0.5 each color is the
                        // midway blend of its start and end color.
                        val fraction = it.animatedFraction
                        val bgColor = argbEvaluator.evaluate(fraction, oldBg, newBg) as Int
                        val textColor = argbEvaluator.evaluate(fraction, oldTextColor, newTextColor) as Int
                        bg.setTint(bgColor)
                        textView.setTextColor(textColor)
                    }
                }.also {
                    it.start()
                }
            }
        }
    }

    /**
     * Same fade as for the auction part, applied to the order area and its text, without a
     * visibility check.
     */
    private fun setOrderButtonEnabledImp(enabled: Boolean) {
        if (orderView.isEnabled != enabled) {
            val wasEnabled = orderView.isEnabled
            orderView.isEnabled = enabled
            val bg = orderView.background
            if (bg is MaterialShapeDrawable) {
                val oldBg = bg.fillColor?.defaultColor
                    ?: if (wasEnabled) orderBackgroundEnabledColor else orderBackgroundDisabledColor
                val newBg = if (enabled) orderBackgroundEnabledColor else orderBackgroundDisabledColor
                val oldTextColor = orderTextView.textColors?.defaultColor
                    ?: if (wasEnabled) orderTextEnabledColor else orderTextDisabledColor
                val newTextColor = if (enabled) orderTextEnabledColor else orderTextDisabledColor
                orderAnimator?.cancel()
                orderAnimator = null
                orderAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 250
                    addUpdateListener {
                        val fraction = it.animatedFraction
                        val bgColor = argbEvaluator.evaluate(fraction, oldBg, newBg) as Int
                        val textColor = argbEvaluator.evaluate(fraction, oldTextColor, newTextColor) as Int
                        bg.setTint(bgColor)
                        orderTextView.setTextColor(textColor)
                    }
                }.also {
                    it.start()
                }
            }
        }
    }


    /**
     * Shows the uppercase calculating label alone and disables the control. A 200 ms
     * AutoTransition is begun only when animate is false; with true the changes apply at once.
     */
    fun showLoadingState(animate: Boolean) {
        if (!animate) {
            TransitionManager.beginDelayedTransition(
                this,
                AutoTransition().apply { setDuration(200L) }
            )
        }
        priceTextView.isVisible = false
        progressBar.isVisible = false
        orderTextView.isVisible = true
        orderTextView.text = context
            .getString(R.string.order_button_state_calculating)
            .uppercase()
        // Goes through the overridden setEnabled, so both parts fade to disabled; a second call
        // finds the state unchanged and does nothing.
        isEnabled = false
    }

    fun showPrice(text: String, price: String?, animate: Boolean) {
        orderTextView.isVisible = true
        priceTextView.isVisible = true
        progressBar.isVisible = false
        isEnabled = true
        isClickable = true

        // beginDelayedTransition records the layout at this moment as its start state, so the
        // visibility changes made above it are not animated; only the changes below can be.
        if (!animate) {
            TransitionManager.beginDelayedTransition(
                this,
                AutoTransition().apply { setDuration(200L) }
            )
        }

        orderTextView.text = text.uppercase()
        // A null or empty price hides the price field, leaving only the label.
        if (!price.isNullOrEmpty()) {
            priceTextView.isVisible = true
            priceTextView.text = price
        } else {
            priceTextView.isVisible = false
        }
        // Repeats the enable from above; setEnabled returns early when nothing changed, so no
        // second fade starts.
        isEnabled = true
        isClickable = true
    }

    fun updateButtonsState() {
        auctionTextView.isVisible = auctionVisible
        // The swapped-in shape keeps whatever tint it last had, so it is retinted to match the
        // order area's current enabled flag.
        orderView.background = if (auctionVisible) orderWithAuctionBackground else orderBackground
        (orderView.background as? MaterialShapeDrawable)?.setTint(
            if (orderView.isEnabled) orderBackgroundEnabledColor else orderBackgroundDisabledColor
        )

        // A new foreground drawable is loaded on each call: the middle variant while the auction
        // part is shown, the end variant when the order area is alone.
        orderView.foreground = AppCompatResources.getDrawable(context,
            if (auctionVisible) R.drawable.activate_item_background_middle
            else R.drawable.activate_item_background_end
        )
    }

    fun setAuctionButtonEnabled(enabled: Boolean) {
        setAuctionButtonEnabledImp(enabled)
    }

    /**
     * Only stores the flag and reapplies shapes and foreground; the auction part's enabled flag
     * and colors are left as they are.
     */
    fun setAuctionButtonVisible(isVisible: Boolean) {
        this.auctionVisible = isVisible
        updateButtonsState()
    }


    /**
     * Passes the state to both parts; the equality check keeps repeated calls from restarting
     * their fades.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled == isEnabled) {
            return
        }
        super.setEnabled(enabled)
        setOrderButtonEnabledImp(enabled)
        setAuctionButtonEnabledImp(enabled)
    }

    /**
     * Click handlers are set on the parts themselves, because the container's own listener setters
     * below are no-ops.
     */
    fun setOnAuctionClickListener(listener: ((View) -> Unit)) {
        auctionTextView.setOnClickListener(listener)
    }

    fun setOnOrderClickListener(listener: ((View) -> Unit)) {
        orderView.setOnClickListener(listener)
    }

    /**
     * The lambda's result becomes the long-click result, so returning true marks the event
     * consumed.
     */
    fun setOnOrderLongClickListener(listener: (() -> Boolean)) {
        orderView.setOnLongClickListener { listener() }
    }


    /**
     * Ignored so that no listener lands on the container; callers use setOnOrderClickListener or
     * setOnAuctionClickListener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        // do nothing
    }

    /**
     * Long clicks likewise go only through setOnOrderLongClickListener.
     */
    override fun setOnLongClickListener(l: OnLongClickListener?) {
        // do nothing
    }

}
