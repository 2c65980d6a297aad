package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

/** Starts a tooltip balloon background: a [BubbleDrawable] with its arrow on the given side. */
object BalloonDrawableFactory {
    @JvmStatic
    fun create(context: Context, gravity: TooltipGravity): BalloonBuilder = BalloonBuilder(BubbleDrawable(gravity))
}

/** A balloon background being set up: change [drawable]'s colour and sizes, then [build] it. */
class BalloonBuilder(val drawable: BubbleDrawable) {

    /**
     * Fixes the smallest size that still holds the rounded corners, the arrow base and the
     * shadow margins, and sets the shadow (black at 0x40 alpha, no offset, blurred by the
     * shadow radius).
     */
    fun build(): Drawable {
        drawable.minWidth = (drawable.cornerRadius * 2 + drawable.arrowWidth + drawable.shadowRadius * 2).toInt()
        drawable.minHeight = (drawable.cornerRadius * 2 + drawable.shadowRadius * 2).toInt()
        drawable.paint.setShadowLayer(drawable.shadowRadius, 0f, 0f, Color.parseColor("#40000000"))
        return drawable
    }
}
