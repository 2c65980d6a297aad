/*
 * An image view built on ProgressedImageView that reads two dimension attributes from its
 * styleable and then measures and sets view bounds exactly as its parent class does.
 */
package ru.seltetia.cydera.common.ui.view

import ru.seltetia.cydera.R
import android.content.Context
import android.util.AttributeSet
import ru.seltetia.cydera.common.ui.view.circular_progress.ProgressedImageView

class AdjustableImageView : ProgressedImageView {
    /**
     * Passes null attributes, so the styled-attribute block is skipped.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0){
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.AdjustableImageView).apply {
                // The size limits are read but not applied
                this.getDimension(1, Float.MAX_VALUE)
                this.getDimension(0, Float.MAX_VALUE)
                recycle()
            }
        }
    }

    /**
     * Both branches call the parent with unchanged specs, so a missing drawable changes nothing in
     * measuring.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawable = drawable
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    public override fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        super.setAdjustViewBounds(adjustViewBounds)
    }
}
