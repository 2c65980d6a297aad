package unnamed

import androidx.drawerlayout.widget.DrawerLayout
import android.view.View
import java.util.Calendar

/**
 * What the main map activity offers besides MainView: drawing the route and its decorations on
 * the map, the order price and arrival time, the city picker and its dialogs. It also listens to
 * the profile drawer, so only the open and close events need a body.
 */
interface MapActivityContract : DrawerLayout.DrawerListener {
    fun announceAddressForAccessibility()

    fun drawRoute(points: List<GeoPoint2>)

    fun removeRouteOverlay()

    fun resetRouteDecorations()

    fun invalidateRouteDecorations(activeCount: Int, editableCount: Int)

    fun setMapTilesUrl(url: String)

    fun setTimeOfArrival(minutes: Int)

    fun showOrderPrice(variant: QuoteBase, orderDate: Calendar)

    fun handleStatus(status: ViewBuilderHolder)

    fun openCitySelection()

    fun showConfirmDialog()

    fun showSecondaryDialog()

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerStateChanged(newState: Int) {}
}
