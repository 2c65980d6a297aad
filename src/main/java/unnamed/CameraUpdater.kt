/*
 * Moves a map camera in response to CameraUpdate commands and forwards the camera's position and
 * state streams to optional listeners. applyCameraUpdate remembers the update, turns it into an
 * absolute position from the current camera position with computePosition, and sets that position
 * on the camera. The paddings listener replays the remembered update whenever screen paddings
 * change, so bounds-based views stay fitted to the visible area. The connection handles from both
 * channels are held in subscriptions.
 */
package unnamed

import ru.alneria.sdk.geometry.ComplexGeometry
import ru.alneria.sdk.geometry.PointGeometry
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapGlobal

public class CameraUpdater public constructor(
    private val dgisMap: Map,
    private val paddingsManager: MultiTypeHolder,
) {
    /**
     * Last applied update; it stays null until applyCameraUpdate is first called, and until then
     * paddings changes do nothing.
     */
    private var activeUpdate: MapCameraUpdateInfo? = null

    private val subscriptions = mutableListOf<Any?>()

    var positionListener: CameraChangeListener? = null
    var stateListener: CameraStartListener? = null
    var idleListener: CameraIdleListener? = null

    var gestureHandler: MainMapListener? = null

    init {
        // Listeners are read on each event, so assigning one later takes effect without
        // reconnecting; a null listener drops the event.
        subscriptions += dgisMap.camera.positionChannel.connect { position ->
            positionListener?.onCameraChange(position)
        }

        subscriptions += dgisMap.camera.stateChannel.connect { state ->
            stateListener?.onCameraStateChanged(state)
        }
        // Every paddings change applies the last update again, recomputed from the current camera
        // position, except relative zoom steps.
        paddingsManager.addPaddingsListener { _, _ ->
            activeUpdate?.takeIf { it.update != ZoomUpdates.IN && it.update != ZoomUpdates.OUT }
                ?.let { applyCameraUpdate(it.update) }
        }
    }

    /**
     * Возвращает новую позицию камеры для обновления с учетом паддингов
     */
    private fun computePosition(position: CameraPosition, update: CameraUpdate): CameraPosition {
        // ZoomUpdates.IN and OUT step the zoom one level from the current one, so zoom 14 becomes
        // 15 or 13. The LatLng cases replace only the fields they carry and keep the rest of the
        // position.
        return when (update) {
            ZoomUpdates.IN -> MapConversions.copyCameraPosition(
                position,
                zoom = position.zoom.value + 1.0f
            )
            ZoomUpdates.OUT -> MapConversions.copyCameraPosition(
                position,
                zoom = position.zoom.value + -1.0f
            )
            is NewLatLng -> MapConversions.copyCameraPosition(
                position,
                latLng = update.latLng
            )
            is NewLatLngZoom -> MapConversions.copyCameraPosition(
                position,
                latLng = update.latLng,
                zoom = update.zoom
            )
            is NewLatLngZoomBearing -> MapConversions.copyCameraPosition(
                position,
                latLng = update.latLng,
                zoom = update.zoom,
                bearing = update.bearing.toDouble()
            )
            is LatLngBoundsWithPadding -> {
                // The fitted area is the screen minus the manager's camera padding plus the
                // update's own padding on every side. With left padding 40 and update padding 16,
                // the bounds fit 56 units from the left edge; tilt and bearing stay as they are.
                val paddings = paddingsManager.getCameraPadding()
                MapGlobal.calcPosition(
                    dgisMap.camera,
                    ComplexGeometry(
                        listOf(
                            PointGeometry(
                                MapConversions.toGeoPoint(update.latLngBounds.southwest)
                            ),
                            PointGeometry(
                                MapConversions.toGeoPoint(update.latLngBounds.northeast)
                            )
                        )
                    ),
                    screenArea = MapConversions.toPadding(
                        PaddingInsets(
                            left = paddings.left + update.padding,
                            top = paddings.top + update.padding,
                            right = paddings.right + update.padding,
                            bottom = paddings.bottom + update.padding
                        )
                    ),
                    tilt = position.tilt,
                    bearing = position.bearing
                )
            }
            is LatLngBoundsPadding -> {
                // This is the same fit as LatLngBoundsWithPadding; the two update types are
                // handled identically.
                val paddings = paddingsManager.getCameraPadding()
                MapGlobal.calcPosition(
                    dgisMap.camera,
                    ComplexGeometry(
                        listOf(
                            PointGeometry(
                                MapConversions.toGeoPoint(update.latLngBounds.southwest)
                            ),
                            PointGeometry(
                                MapConversions.toGeoPoint(update.latLngBounds.northeast)
                            )
                        )
                    ),
                    screenArea = MapConversions.toPadding(
                        PaddingInsets(
                            left = paddings.left + update.padding,
                            top = paddings.top + update.padding,
                            right = paddings.right + update.padding,
                            bottom = paddings.bottom + update.padding
                        )
                    ),
                    tilt = position.tilt,
                    bearing = position.bearing
                )
            }
        }
    }

    public fun applyCameraUpdate(
        update: CameraUpdate
    ) {
        // Stored before the camera moves so a paddings change can replay it; a replay re-enters
        // here and recomputes the position, but the stored update stays the same.
        activeUpdate = MapCameraUpdateInfo(
            update,
            CameraAnimation.MOVE
        )

        val newPosition = computePosition(
            position = dgisMap.camera.position,
            update = update
        )

        dgisMap.camera.setPosition(
            position = newPosition
        )
    }

}
