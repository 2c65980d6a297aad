package unnamed

import android.window.BackEvent

/**
 * Copies the fields of a platform back gesture event into public fields.
 */
public class BackEventCompat(backEvent: BackEvent) {
    @JvmField
    public val touchX: Float

    @JvmField
    public val touchY: Float

    @JvmField
    public val progress: Float

    @JvmField
    public val swipeEdge: Int

    /**
     * Values are read once at construction and never change afterwards.
     */
    init {
        this.touchX = R6.d(backEvent)
        this.touchY = R6.e(backEvent)
        this.progress = R6.b(backEvent)
        this.swipeEdge = R6.c(backEvent)
    }

    override fun toString(): String =
        "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
}
