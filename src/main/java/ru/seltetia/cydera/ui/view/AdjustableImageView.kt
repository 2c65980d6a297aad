/*
 * An image view built on ProgressedImageView. When it is inflated with attributes, it opens the
 * AdjustableImageView styleable, reads two dimensions with Float.MAX_VALUE as the default and
 * recycles the array. Setting adjustViewBounds and measuring both go straight to the superclass.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.util.AttributeSet
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView
import ru.seltetia.cydera.R

class AdjustableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressedImageView(context, attrs, 0) {

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.AdjustableImageView)
            a.getDimension(1, Float.MAX_VALUE)
            a.getDimension(0, Float.MAX_VALUE)
            a.recycle()
        }
    }

    override fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        super.setAdjustViewBounds(adjustViewBounds)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.getDrawable()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
