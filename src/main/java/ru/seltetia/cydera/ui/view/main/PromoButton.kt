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
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.CoroutineScopes
import unnamed.DensityUtils
import unnamed.E11
import unnamed.MultiTypeHolder
import unnamed.RU1
import unnamed.Sl0
import unnamed.TO
import unnamed.dW
import unnamed.gV0
import unnamed.x

class PromoButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null): FrameLayout(context, attrs) {

    private var windowVisible = false

    private val binding: MultiTypeHolder

    private val padding = context.resources.getDimensionPixelSize(R.dimen.promo_button_padding)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_promo_button, this)

        // Every view of the layout is required
        val badgeView: View = RU1.a(this, R.id.view_promo_badge)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.view_promo_badge))
        val container: LinearLayout = RU1.a(this, R.id.view_promo_container)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.view_promo_container))
        // The icon is only checked for presence and is not kept.
        RU1.a<ImageView>(this, R.id.view_promo_icon)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.view_promo_icon))
        val textView: FontableTextView = RU1.a(this, R.id.view_promo_text)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.view_promo_text))
        // set and setBadgeVisible read the text view and the badge back through extra and
        // secondary with casts. The argument order here must match those fields, or the casts
        // fail.
        binding = MultiTypeHolder(this, badgeView, container, textView)

        CoroutineScopes.warmUp()

        // Clipping is off so that anything drawn into the padding around the container stays
        // visible. The same padding value is passed to the background drawable below.
        clipToPadding = false
        clipChildren = false
        setPadding(padding,padding, padding, padding)


        container.background = getRoundedShapeDrawable()
    }

    private fun getRoundedShapeDrawable(): Sl0 {
        val corner = gV0()
        dW.d(corner)
        dW.d(corner)
        dW.d(corner)
        dW.d(corner)

        // 16 dp is converted to pixels, for example 32 px at density 2, and used for all four
        // corners.
        val cornerSize = x(DensityUtils.dpToPx(16.0f))

        val shape = E11(0)
        shape.a = corner
        shape.b = corner
        shape.c = corner
        shape.d = corner
        shape.e = cornerSize
        shape.f = cornerSize
        shape.g = cornerSize
        shape.h = cornerSize
        shape.i = TO(0)
        shape.j = TO(0)
        shape.k = TO(0)
        shape.l = TO(0)

        val drawable = Sl0(shape)
        drawable.l(ColorStateList.valueOf(context.getColor(R.color.background_default)))
        drawable.k(padding)

        drawable.p()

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

    fun set(promo: String) {
        (binding.extra as FontableTextView).isVisible = true
        (binding.extra as FontableTextView).text = promo
    }

    fun setBadgeVisible(isVisible: Boolean) {
        (binding.secondary as View).isVisible = isVisible
    }
}
