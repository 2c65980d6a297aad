package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View

/**
 * Gives the AR car position view's info block its white balloon background (arrow at the bottom
 * centre) once the block has been laid out, then stops listening.
 */
class ArrowLayoutListener(
    private val context: Context,
    private val arrowHeight: Int,
    private val arrowWidth: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        view.removeOnLayoutChangeListener(this)
        val balloon = BalloonDrawableFactory.create(context, TooltipGravity.BOTTOM_CENTER)
        val bubble = balloon.drawable
        bubble.paint.color = Color.WHITE
        bubble.arrowHeight = arrowHeight
        bubble.cornerRadius = context.resources.getDimensionPixelSize(2131166901)
        bubble.arrowWidth = arrowWidth
        view.background = balloon.build()
    }
}
