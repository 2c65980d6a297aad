/*
 * A ProgressBar that caps incoming progress at max: with max 100, setProgress(150) stores 100, and
 * lower values pass through unchanged.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class AnimatedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, 0) {
    override fun setProgress(progress: Int) {
        val prog = if (progress < max) progress else max
        super.setProgress(prog)
    }
}
