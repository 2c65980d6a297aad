/*
 * Sets a view's top margin to the system bars' top inset and returns the insets unchanged; views
 * without margin layout params keep their margins.
 */
package ru.seltetia.cydera.ui.activities

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat

object InsetsTopMarginLambda : Function3<View, WindowInsetsCompat, Rect, Any> {
    // Moves the view below the top inset
    override operator fun invoke(view: View, insets: WindowInsetsCompat, frame: Rect): Any {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
        }
        return insets
    }
}
