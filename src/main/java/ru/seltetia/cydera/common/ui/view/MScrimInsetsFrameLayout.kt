/*
 * Scrim frame layout that, on each window inset change, can pad its bottom by the system window
 * bottom inset and then reports the change. The padding applies when attribute 0 of its styleable
 * is true. One optional callback gets the bottom inset in pixels, then every entry in
 * insetsListeners gets the full insets, in the order they were added.
 */
package ru.seltetia.cydera.common.ui.view

import ru.seltetia.cydera.R
import android.content.Context
import android.util.AttributeSet
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.internal.ScrimInsetsFrameLayout

class MScrimInsetsFrameLayout(context: Context, attrs: AttributeSet?) : ScrimInsetsFrameLayout(context, attrs, 0) {
    private var insetsCallback: ((Int) -> Unit)? = null
    val insetsListeners = ArrayList<(MScrimInsetsFrameLayout, WindowInsetsCompat) -> Unit>()
    private var padBottomToInset = false

    init {
        // The material base reads its scrim drawable, draws all four edges and listens for
        // window insets, which reach onInsetsChanged.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MScrimInsetsFrameLayout)
            padBottomToInset = a.getBoolean(0, false)
            a.recycle()
        }

    }

    override fun onInsetsChanged(insets: WindowInsetsCompat) {
        @Suppress("DEPRECATION")
        val bottom = insets.systemWindowInsetBottom

        if (padBottomToInset) {
            // Keeps the other three paddings; each change replaces the bottom one, e.g. a 48 px
            // inset gives bottom padding 48.
            super.setPadding(paddingLeft, paddingTop, paddingRight, bottom)
        }
        insetsCallback?.invoke(bottom)
        insetsListeners.forEach { it(this, insets) }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
    }

    fun set_keyboard_callback(callback: ((Int) -> Unit)?) {
        insetsCallback = callback
    }
}
