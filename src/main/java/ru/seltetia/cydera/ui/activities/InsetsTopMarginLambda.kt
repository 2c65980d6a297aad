package ru.seltetia.cydera.ui.activities

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import unnamed.qq3

object InsetsTopMarginLambda : Function3<View, qq3, Rect, Any> {
    // Moves the view below the top inset
    override operator fun invoke(view: View, insets: qq3, frame: Rect): Any {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Views without margin layout params are left untouched.
            topMargin = insets.k().b
        }
        // Returns the insets object as received.
        return insets
    }
}
