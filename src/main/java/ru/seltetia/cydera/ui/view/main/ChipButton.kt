/*
 * Rounded material card with an icon, a text and a badge, set up once from XML attributes when
 * inflated. Afterwards only the badge can be changed.
 */
package ru.seltetia.cydera.ui.view.main

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.DensityUtils
import unnamed.DrawableLoader

/**
 * Карточка с иконкой и текстом
 */
class ChipButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : MaterialCardView(context, attrs, 0) {

    private val badge: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_chip_button, this, true)
        preventCornerOverlap = false

        val icon: ImageView = requireViewById(R.id.global_search_icon)
        val textView: FontableTextView = requireViewById(R.id.global_search_text)
        // requireViewById throws if the layout lacks one of these ids.
        badge = requireViewById(R.id.global_search_badge)

        foreground = DrawableLoader.loadDrawable(context, R.drawable.ic_foreground)
        cardElevation = 0f
        radius = context.resources.getDimension(R.dimen.chip_button_radius)

        // Attributes by index: 0 is the background (white by default), 1 the icon, 2 the stroke
        // colour (transparent by default) and 3 the text. An empty text or a zero icon id leaves
        // the layout's own content in place.
        if (attrs != null) {
            val arr = context.obtainStyledAttributes(attrs, R.styleable.ChipButton)
            val text = arr.getText(3)
            val iconId = arr.getResourceId(1, 0)
            val bgColor = arr.getColor(0, Color.WHITE)
            val strokeColor = arr.getColor(2, Color.TRANSPARENT)

            setCardBackgroundColor(bgColor)

            if (text != null && text.isNotEmpty() && textView != null) {
                textView.text = text
            }

            if (iconId != 0 && icon != null) {
                icon.setImageResource(iconId)
            }

            // A 1dp border is drawn only when a non-transparent stroke colour was given.
            if (strokeColor != Color.TRANSPARENT) {
                strokeWidth = DensityUtils.dpToPx(1f)
                setStrokeColor(strokeColor)
            }

            arr.recycle()
        }
    }

    /**
     * Показываем/скрываем бейдж
     */
    fun set_badge_visible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden badge takes up no space.
        badge.visibility = when (isVisible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }
}
