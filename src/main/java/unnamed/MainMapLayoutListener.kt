/*
 * Single-use layout listener for MainActivity: mode 0 passes the map view's size to the padding
 * controller and the car mover, and any other mode passes the route card's height to the padding
 * controller.
 */
package unnamed

import android.view.View
import androidx.cardview.widget.CardView
import ru.seltetia.cydera.ui.screens.main.MainActivity

class MainMapLayoutListener(
    val activity: MainActivity,
    val mode: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (mode) {
            0 -> {
                // Removed first so the listener acts only on the first layout after it was added.
                v.removeOnLayoutChangeListener(this)
                val paddingController = activity.mainMapPaddingController
                val height = v.height
                val width = v.width
                // update() runs only when the size actually changed.
                if (paddingController.mapWidth != width || paddingController.mapHeight != height) {
                    paddingController.mapWidth = width
                    paddingController.mapHeight = height
                    paddingController.update()
                }
                val moverTracker = activity.carsMover
                // setMapSize takes height before width.
                moverTracker.setMapSize(v.height, v.width)
            }
            else -> {
                v.removeOnLayoutChangeListener(this)
                val paddingController = activity.mainMapPaddingController
                val bindings = activity.binding
                paddingController.setRouteCardHeight(bindings.viewRouteParent.height)
            }
        }
    }
}
