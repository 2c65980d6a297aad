/*
 * Callback for OrderDetailsActivity whose action depends on kind. With 0 it configures the map
 * handler it receives, with 1 or 2 it forwards an OrderDetailsAction to presenter.onActionClick,
 * and with any other value it reports a message box click. The argument is cast to the type that
 * kind expects, so a mismatched object throws ClassCastException.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.view.MMessageBox

class OrderDetailsCallback2(
    private val activity: OrderDetailsActivity,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val mapObjectHandler = obj as MapObjectHandler
                mapObjectHandler.clear()
                mapObjectHandler.setUiSettings(UiSettingsState.copyOf(mapObjectHandler.getUiSettings(), 388))
                // Null when the cache is empty or the city or its mapTiles are missing, and the
                // overlay is then set to null.
                val tileOverlayOptions = activity.citySettingsInteractor.loadFromCache()?.city?.mapTiles
                val formatted = tileOverlayOptions?.let { AddressFormatter.format(it) }
                // The injector is only queried when there is something to show
                mapObjectHandler.setTileOverlay(
                    formatted?.let { TileOverlayOptionsSource(it, Injector.getInstance(activity).config) }
                )
                mapObjectHandler.setListener(MapListener(28))
                // The dimension is converted to whole pixels and used both as the bottom padding
                // and as the base of the logo offset.
                val intValue = activity.resources.getDimension(2131165370).toInt()
                mapObjectHandler.setPaddings(bottom = intValue)
                val mapProvider = activity.mapView.mapType
                val marginBottom = MapProvider._2Gis
                // The logo is repositioned only for the _2Gis provider: an 8dp margin, and a
                // bottom of the padding minus activity.requestCode. For example, a padding of 200
                // and a requestCode of 50 give 150.
                if (mapProvider == marginBottom) {
                    val logoMargin = DensityUtils.dpToPx(8.0f)
                    val logoBottom = intValue - activity.requestCode
                    activity.mapView.mapLogoParams = MapLogoParams(logoMargin, logoBottom)
                }
                return Unit
            }
            1 -> {
                val orderAction = obj as OrderDetailsAction
                activity.presenter.onActionClick(orderAction)
                return Unit
            }
            // Behaves exactly like kind 1.
            2 -> {
                val orderAction = obj as OrderDetailsAction
                activity.presenter.onActionClick(orderAction)
                return Unit
            }
            else -> {
                // The cast only checks the type; the presenter receives nothing from the box.
                val mMessageBox = obj as MMessageBox
                activity.presenter.onMessageBoxClick()
                return Unit
            }
        }
    }
}
