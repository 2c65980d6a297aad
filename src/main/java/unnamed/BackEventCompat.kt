/*
 * Copies touch coordinates, progress and swipe edge from a platform BackEvent into public fields
 * set once at construction, so later reads never go back to the event.
 */
package unnamed

import android.window.BackEvent

public class BackEventCompat(backEvent: BackEvent) {
    @JvmField
    public val touchX: Float

    @JvmField
    public val touchY: Float

    @JvmField
    public val progress: Float

    @JvmField
    public val swipeEdge: Int

    init {
        this.touchX = backEvent.touchX
        this.touchY = backEvent.touchY
        this.progress = backEvent.progress
        this.swipeEdge = backEvent.swipeEdge
    }

    override fun toString(): String =
        "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
}
