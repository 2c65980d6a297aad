/*
 * Shows the promo tooltip next to the promo button half a second after launch, but only if the
 * activity is still resumed. The tooltip helper is built once and kept on the activity, so later
 * runs only show it again. showTooltip styles the balloon background, measures the content, places
 * it beside the anchor according to its gravity and starts an auto-close timer.
 */
package unnamed

import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity

class PromoTooltipCoroutine(
    private val activity: MainActivity,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        delay(500)

        // If the activity left the resumed state during the delay, the tooltip is dropped rather
        // than shown later.
        if (activity.lifecycle.currentState != Lifecycle.State.RESUMED) return

        with(activity) {
            if (mapSettingsHelper == null) {
                val tooltip = MapSettingsHelper(this)
                val popupWindow = CustomPopupWindow(
                    this,
                    R.layout.promo_tooltip_sucursais
                ).apply {
                    isFocusable = false
                }
                tooltip.popup = popupWindow
                tooltip.gravity = TooltipGravity.LEFT

                tooltip.textView = popupWindow.contentView.findViewById(R.id.tooltip_text)

                popupWindow.contentView.findViewById<View>(R.id.closeButton)?.setOnClickListener {
                    tooltip.close()
                }
                tooltip.textView?.setText(R.string.cta_promo_tooltip)
                tooltip.timeoutMs = 5000L
                // This later assignment is the gravity that takes effect, so the tooltip is placed
                // with its arrow on the right.
                tooltip.gravity = TooltipGravity.RIGHT
                mapSettingsHelper = tooltip
            }
            mapSettingsHelper?.let { showTooltip(it, binding.promoButton) }
        }
    }

    private fun showTooltip(tooltip: MapSettingsHelper, anchor: View) {
        val popupWindow = tooltip.popup
        val content = popupWindow.contentView
        val context = tooltip.activity
        val background = BalloonDrawableFactory.create(context, tooltip.gravity)
        val shape = background.drawable
        shape.paint.color = context.getColor(2131099947)
        shape.arrowWidth = context.resources.getDimension(2131165716).toInt()
        shape.arrowHeight = context.resources.getDimension(2131165710).toInt()
        shape.cornerRadius = context.resources.getDimension(2131165717).toInt()
        shape.insetX = context.resources.getDimension(2131165714).toInt()
        shape.insetY = context.resources.getDimension(2131165715).toInt()
        content.background = background.build()
        // A spec of 0 means unspecified size, so measuredWidth and measuredHeight give the
        // content's natural size, which the positioning below needs.
        content.measure(0, 0)

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val point = Point()
        point.x = location[0]
        // This centres the tooltip vertically on the anchor. For example, an anchor at y = 100
        // with height 40 and content of height 60 gives 100 + 20 - 30 = 90.
        point.y = anchor.height / 2 + location[1] - content.measuredHeight / 2
        // Shift the tooltip next to the anchor depending on the side its arrow points from
        when (tooltip.gravity) {
            TooltipGravity.LEFT -> point.x += anchor.width
            TooltipGravity.RIGHT -> {
                // Mirror the content order so it faces the anchor
                (content as? LinearLayout)?.takeIf { it.getTag(R.id.tooltip_text) == null }?.let { group ->
                    group.setTag(R.id.tooltip_text, true)
                    // The tag marks the layout as already mirrored, so showing it again does not
                    // flip it back. Content that is not a LinearLayout is left unchanged.
                    val children = (0 until group.childCount).map { group.getChildAt(it) }
                    group.removeAllViews()
                    for (child in children.reversed()) {
                        group.addView(child)
                    }
                }
                // With the arrow on the right the tooltip sits left of the anchor, so x moves back
                // by the content width.
                point.x -= content.measuredWidth
            }
            // With the arrow on top the tooltip moves below the anchor.
            TooltipGravity.TOP_LEFT, TooltipGravity.TOP_CENTER, TooltipGravity.TOP_RIGHT -> point.y += anchor.height
            // This gravity keeps the anchor's left edge and the vertically centred position.
            TooltipGravity.BOTTOM_CENTER -> Unit
        }
        popupWindow.showAt(anchor, point)

        if (tooltip.timeoutMs > 0L) {
            if (tooltip.handler == null) {
                // The handler is created once on the main looper. Its callback closes the tooltip
                // and returns true to mark the message handled.
                tooltip.handler = Handler(Looper.getMainLooper()) {
                    tooltip.close()
                    true
                }
            }
            // Removing any pending message first restarts the countdown when the tooltip is shown
            // again before it expires.
            tooltip.handler?.removeMessages(0)
            tooltip.handler?.sendEmptyMessageDelayed(0, tooltip.timeoutMs)
        }
    }
}
