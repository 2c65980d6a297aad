/*
 * A ProgressBar that caps each progress value at max before storing it; with max 100,
 * setProgress(150) stores 100.
 */
package ru.seltetia.cydera.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class AnimatedProgressBar : ProgressBar {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0){}

    override fun setProgress(progress: Int) {
        super.setProgress(if (progress < max) progress else max)
    }
}
