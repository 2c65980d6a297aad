package unnamed

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** A popup holding one inflated layout, sized to its content, shown at a point on the screen. */
class CustomPopupWindow(context: Context, layoutRes: Int) : PopupWindow(
    LayoutInflater.from(context).inflate(layoutRes, null, false),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    init {
        // The content draws its own balloon background.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Shows the popup with its top-left corner at [point], in screen coordinates. */
    fun showAt(anchor: View, point: Point) {
        showAtLocation(anchor, Gravity.NO_GRAVITY, point.x, point.y)
    }
}
