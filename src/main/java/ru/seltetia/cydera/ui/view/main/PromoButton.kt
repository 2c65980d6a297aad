/*
 * Wraps view_promo_button in a padded FrameLayout. The inflated children are looked up once and
 * kept in a MultiTypeHolder. The container gets a rounded shape with a shadow, and set and
 * setBadgeVisible then change the promo text and the badge through that holder. windowVisible
 * tracks whether the window is visible.
 */
package ru.seltetia.cydera.ui.view.main

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.CoroutineScopes
import unnamed.DensityUtils
import unnamed.MultiTypeHolder

class PromoButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null): FrameLayout(context, attrs) {

    /**
     * Updated from onWindowVisibilityChanged; true only while the window is VISIBLE, false for
     * INVISIBLE and GONE.
     */
    var windowVisible = false

    val binding: MultiTypeHolder

    /**
     * Declared before init, so it is already set when init uses it for the padding and
     * getRoundedShapeDrawable uses it for the shadow radius.
     */
    private val padding = context.resources.getDimensionPixelSize(R.dimen.promo_button_padding)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_promo_button, this)

        // Every view of the layout is required
        val badgeView: View = ViewBindings.findChildViewById(this, R.id.view_promo_badge)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.view_promo_badge))
        val container: LinearLayout = ViewBindings.findChildViewById(this, R.id.view_promo_container)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.view_promo_container))
        // The icon is only checked for presence; it is not stored.
        ViewBindings.findChildViewById<ImageView>(this, R.id.view_promo_icon)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.view_promo_icon))
        val textView: FontableTextView = ViewBindings.findChildViewById(this, R.id.view_promo_text)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.view_promo_text))
        binding = MultiTypeHolder(this, badgeView, container, textView)

        CoroutineScopes.warmUp()

        // With clipping off, the container's shadow can draw into the padding around it instead of
        // being cut at the container's bounds.
        clipToPadding = false
        clipChildren = false
        setPadding(padding,padding, padding, padding)


        container.background = getRoundedShapeDrawable()
    }

    private fun getRoundedShapeDrawable(): MaterialShapeDrawable {
        val corner = RoundedCornerTreatment()

        val cornerSize = AbsoluteCornerSize(DensityUtils.dpToPx(16.0f).toFloat())

        val shape = ShapeAppearanceModel.builder()
        shape.setAllCorners(corner)
        shape.setAllCornerSizes(cornerSize)
        shape.setAllEdges(EdgeTreatment())

        val drawable = MaterialShapeDrawable(shape.build())
        drawable.setFillColor(ColorStateList.valueOf(context.getColor(R.color.background_default)))
        // The shadow radius equals the padding set in init, so the shadow reaches as far as the
        // space left around the container.
        drawable.setShadowRadius(padding)

        drawable.invalidateSelf()

        return drawable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        this.windowVisible = visibility == View.VISIBLE
    }

    /**
     * Shows the holder's extra view and sets the promo text on it; the cast throws if extra is not
     * a FontableTextView.
     */
    fun set(promo: String) {
        (binding.extra as FontableTextView).isVisible = true
        (binding.extra as FontableTextView).text = promo
    }

    fun setBadgeVisible(isVisible: Boolean) {
        (binding.secondary as View).isVisible = isVisible
    }
}
