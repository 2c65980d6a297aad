/*
 * A RecyclerView whose height can be capped in pixels; a cap of zero or less leaves measuring to
 * the parent's spec.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var maxHeight = 0

    /**
     * This only stores the cap, which takes effect on the next measure pass.
     */
    fun set_max_height(px: Int) {
        maxHeight = px
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced, not combined. With a 300 px cap, both an EXACTLY
        // 800 spec and an AT_MOST 200 spec measure up to 300.
        if (maxHeight > 0) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
