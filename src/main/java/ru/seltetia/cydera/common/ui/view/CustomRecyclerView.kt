/*
 * A RecyclerView whose height can be capped through set_max_height; without a cap it measures as a
 * plain RecyclerView.
 */
package ru.seltetia.cydera.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class  CustomRecyclerView : RecyclerView {
    private var maxHeight: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    override public fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (maxHeight > 0) {
            // The parent's height spec is replaced, not combined: with maxHeight 300, even an
            // exact 500 becomes at most 300.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
            super.onMeasure(widthSpec, heightSpec)
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    /**
     * Zero or a negative value turns the cap off.
     */
    fun set_max_height(maxHeightPixels: Int) {
        maxHeight = maxHeightPixels
    }
}
