/*
 * Wraps a PopupWindow around a layout that is inflated once at construction, and shows it at a
 * screen point, optionally dimming what lies behind it. The first show call builds the window from
 * the public settings, and later calls reuse it. On dismiss, a listener runs the dimmer callback
 * if one is set.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import ru.seltetia.cydera.R

class PopupHelper(val context: Context, layoutId: Int) {
    var animationStyle = R.style.Animations_GrowFromTop
    val contentView: View = LayoutInflater.from(context).inflate(layoutId, null)
    var dimBackgroundOnShow = false
    var dimmer: ActionRunner? = null
    var focusable = true
    val height: Int = LinearLayout.LayoutParams.WRAP_CONTENT
    var popupWindow: PopupWindow? = null
    var width: Int = LinearLayout.LayoutParams.WRAP_CONTENT

    /**
     * Adds FLAG_DIM_BEHIND at 0.6 to the window that hosts the popup's root view. show calls it
     * right after showAtLocation, so that window exists to update.
     */
    fun dimBackground() {
        if (popupWindow != null) {
            val container: View? = popupWindow!!.getContentView()!!.getRootView()
            val context = container!!.getContext()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val p = container.getLayoutParams() as WindowManager.LayoutParams
            p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            p.dimAmount = 0.6f
            wm.updateViewLayout(container, p)
        }
    }

    /**
     * Width, focusable and animationStyle are read only when the window is built on the first
     * call, and the upward shift is computed only then too. The caller's Point is changed in
     * place.
     */
    fun show(anchor: View, loc: Point) {
        if (popupWindow == null) {
            popupWindow = PopupWindow(context)
            popupWindow!!.setContentView(contentView)
            popupWindow!!.setWidth(width)
            popupWindow!!.setHeight(height)
            popupWindow!!.setFocusable(focusable)
            popupWindow!!.setBackgroundDrawable(ColorDrawable())
            popupWindow!!.setOnDismissListener(PopupDismissListener())
            popupWindow!!.setAnimationStyle(animationStyle)
            if (context is Activity) {
                val screenBounds: Point = DensityUtils.getScreenSize(context)
                contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(screenBounds.x, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screenBounds.y, View.MeasureSpec.AT_MOST)
                )
                val autocompleteHeight = contentView.getMeasuredHeight()
                // Show above the anchor point when the popup would run off the bottom of the screen
                if (loc.y + autocompleteHeight >= screenBounds.y - DensityUtils.dpToPx(30f)) {
                    loc.y -= autocompleteHeight
                }
            }
        }
        // Any exception from showing or dimming is caught and not rethrown.
        try {
            popupWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY, loc.x, loc.y)
            if (dimBackgroundOnShow) {
                dimBackground()
            }
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    internal inner class PopupDismissListener : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            if (dimmer != null) {
                dimmer!!.invoke()
            }
        }
    }
}
