/*
 * Draws an image with a small filled dot in its top-right corner, surrounded by a ring where the
 * image is erased to transparent. The ring is painted first with clearPaint, and then the dot is
 * painted over it. Sizes are fixed in dp.
 */
package tgf.core.view.image

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.toColorInt

class BadgeImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatImageView(context, attributeSet) {
    private val badgePaint = Paint().apply {
        isAntiAlias = true
        color = "#D84315".toColorInt()
    }

    /**
     * Converts dp with the system density and truncates to whole pixels: at density 2.75, 3 dp
     * gives 8 px.
     */
    private val badgeRadius = (DEFAULT_BADGE_RADIUS_DP * Resources.getSystem().displayMetrics.density).toInt().toFloat()

    private val clearPaint =
        Paint().apply {
            isAntiAlias = true
            // SRC mode with a transparent colour replaces the pixels under the circle with
            // transparency instead of blending over them.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            color = Color.TRANSPARENT
        }

    private val ringWidth = (RING_WIDTH_DP * Resources.getSystem().displayMetrics.density).toInt().toFloat()

    var badgeVisible = true
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        setWillNotDraw(false)
        // Renders the view into its own offscreen software layer, so the ring cleared by
        // clearPaint erases only this view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(badgeVisible) {
            // The centre is inset by radius plus ring, so the outer circle touches the top and
            // right edges: with 8 px and 2 px the centre is (width - 10, 10).
            val cx = width - badgeRadius - ringWidth
            val cy = badgeRadius + ringWidth
            canvas.drawCircle(cx, cy, badgeRadius + ringWidth, clearPaint)
            canvas.drawCircle(cx, cy, badgeRadius, badgePaint)
        }
    }

    companion object {
        private const val DEFAULT_BADGE_RADIUS_DP = 3
        private const val RING_WIDTH_DP = 1
    }
}
