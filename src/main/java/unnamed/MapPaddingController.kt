package unnamed

import android.graphics.Rect
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * Keeps the main map's paddings: the top clears the route card, the bottom the panel below the
 * map. Each change that moves them reports the new paddings to [onPaddings].
 */
class MapPaddingController(
    private val activity: MainActivity,
    private val onPaddings: (Rect) -> Any?,
) {
    var mapWidth: Int = 0
    var mapHeight: Int = 0
    var bottomPadding: Int = 0
    /** The screen mode and bottom sheet the paddings were last computed for. */
    var mode: RouteMode? = null
    var fragmentType: BottomSheetState? = null
    private var routeCardHeight: Int = 0

    /** The paddings last reported. */
    val mapPadding = Rect()

    fun setRouteCardHeight(height: Int) {
        if (routeCardHeight != height) {
            routeCardHeight = height
            update()
        }
    }

    /**
     * Recomputes the paddings once the map has a size. The top is the bottom edge of the route
     * card; the bottom is cut so that both together never exceed the map's height.
     */
    fun update() {
        if (mapWidth <= 0 || mapHeight <= 0) return
        val top = if (routeCardHeight > 0) activity.binding.viewRouteParent.top + routeCardHeight else 0
        val bottom = bottomPadding.coerceIn(0, (mapHeight - top).coerceAtLeast(0))
        val padding = Rect(0, top, 0, bottom)
        if (padding == mapPadding) return
        mapPadding.set(padding)
        onPaddings(padding)
    }
}
