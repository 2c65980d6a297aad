/*
 * Serves as one callback type for several MainActivity listeners, with kind choosing the action.
 * The actions are order taps, route list row taps and action buttons, opening the route editor,
 * first map setup, placing route markers, fitting the camera to the route, and dialog callbacks.
 * Most branches read the route from PreparingOrderInteractorImpl.bookingState.addresses and work
 * through the activity's presenter and its view state. Row branches turn the clicked view into an
 * adapter position and do nothing for negative positions. The map branches share
 * activity.mapController, routeMarkers and the main map padding.
 */
package unnamed

import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity
import java.util.Random

class MainActivityClickHandler(val activity: MainActivity, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Only an order that is searching and also has a radar goes to the route state;
                // any other order opens its details.
                val order = value as TgfOrder
                activity.presenter.run {
                    if (order.status.isSearching() && order.radar != null) {
                        (viewState as MainView).showRouteState(order)
                    } else {
                        (viewState as MainView).openOrderDetails(order)
                    }
                }
            }
            1 -> {
                val v = value as View

                val binding = activity.binding
                val recyclerView = binding.viewRouteRecyclerView
                // getChildAdapterPosition returns a negative value for a view with no adapter
                // position, and the check below skips it.
                val position = recyclerView.getChildAdapterPosition(v)
                if (position >= 0) {
                    activity.presenter.run {
                        // Row 0 always calls selectOrder(0). Other rows call selectOrder(1) while
                        // the route holds at most one address, and open the route editor once it
                        // holds two or more.
                        if (position == 0) {
                            selectOrder(0)
                        } else {
                            // The cast throws if the interactor is another type; the addresses
                            // themselves come from the static bookingState.
                            preparingOrderInteractor as PreparingOrderInteractor
                            if (PreparingOrderInteractorImpl.bookingState.addresses.size <= 1) {
                                selectOrder(1)
                            } else {
                                viewState.openRouteEditor()
                            }
                        }
                    }
                }
            }
            2 -> {
                value as View

                // Starts the route editor directly, without going through the presenter.
                activity.startActivity(Intent(activity, RouteEditorActivity::class.java))
            }
            3 -> {
                val v = value as View

                val binding = activity.binding
                val recyclerView = binding.viewRouteRecyclerView
                val position = recyclerView.getChildAdapterPosition(v)
                if (position >= 0) {
                    activity.presenter.run {
                        AppLogger.log("MainActivity", "on_route_action_btn_click " + position)
                        // Row 0's action button detects the current location again. Any other row
                        // clears selectedOrderIndex and shows the order step with the address
                        // count as its second argument, for example 3 when there are three
                        // addresses.
                        if (position == 0) {
                            determinateUserCurrentLocation(true, true)
                        } else {
                            selectedOrderIndex = -1
                            val view = viewState
                            preparingOrderInteractor as PreparingOrderInteractor
                            view.showOrderStep(
                                null,
                                PreparingOrderInteractorImpl.bookingState.addresses.size,
                                null
                            )
                        }
                    }
                }
            }
            4 -> {
                val v = value as View

                val binding = activity.binding
                val recyclerView = binding.viewRouteRecyclerView
                val position = recyclerView.getChildAdapterPosition(v)
                if (position >= 0) {
                    activity.presenter.run {
                        preparingOrderInteractor as PreparingOrderInteractor
                        // getOrNull gives null for a position past the end of the list, so the
                        // view still receives the position with a null address.
                        val address =
                            PreparingOrderInteractorImpl.bookingState.addresses.getOrNull(position) as AddressEntity?
                        selectedOrderIndex = position
                        viewState.postZoneSelectionAt(position, address)
                    }
                }
            }
            5 -> {
                val map = value as MapObjectHandler

                // The map is stored first so that the listeners and zone drawing below can reach
                // it through mapController.
                activity.mapController = map
                // The compass and the zoom and scroll gestures keep their current state; the map's
                // own indoor picker, zoom buttons, location button, rotate and tilt gestures and toolbar go off.
                map.setUiSettings(
                    map.getUiSettings().copy(
                        isIndoorLevelPickerEnabled = false, isZoomControlsEnabled = false, isMyLocationButtonEnabled = false,
                        isRotateGesturesEnabled = false, isTiltGesturesEnabled = false, isMapToolbarEnabled = false
                    )
                )
                map.setMinZoom()
                map.setMaxZoom()
                // The camera starts from the location saved in preferences.
                map.moveCamera(MapItemFactory.createCircleOptions(16f, DefaultPreferences.instance.loadCameraLocation()))
                // A new listener instance is created for each event: MainMapListener handles idle,
                // map clicks and marker clicks, and CarsMapCallbacks handles move start and move.
                map.setOnCameraIdleListener(MainMapListener(activity))
                map.setOnCameraMoveStartedListener(CarsMapCallbacks(map, activity))
                map.setOnCameraMoveListener(CarsMapCallbacks(map, activity))
                map.setOnMapClickListener(MainMapListener(activity))
                map.setOnMarkerClickListener(MainMapListener(activity))
                map.setOnMapLoadedListener(PaddingListener(activity, 2))

                // The current-location marker and the cars mover attach to the map only after its
                // settings and listeners are in place.
                val currentLocationMarker = activity.currentLocationMarker
                currentLocationMarker.attachMap(map)

                val carsMover = activity.carsMover
                carsMover.attachMap(map)

                // Zones are drawn only when the flag is on and cached city settings exist, and the
                // regions are sorted with ItemComparator before drawing.
                if (FeatureFlags.zonesEnabled.getValue() as Boolean) {
                    val citySettingsInteractor = activity.citySettingsInteractor
                    citySettingsInteractor.loadFromCache()?.let { settings ->
                        val sortedRegion = settings.regions.filterIsInstance<CityRegion>().sortedWith(ItemComparator(13))
                        if (sortedRegion.isNotEmpty()) {
                            val rnd = Random()

                            for (regionSettings in sortedRegion) {
                                val zone = regionSettings.zone
                                val zoneCoords = zone.polygon
                                //не отображаем зоны, имеющие меньше трех точек
                                if (zoneCoords.size >= 3) {
                                    // Each channel is a random value from 150 to 219, and the
                                    // alpha of 130 out of 255 makes the fill about half opaque;
                                    // the colors change on every map setup.
                                    val r = rnd.nextInt(70) + 150
                                    val g = rnd.nextInt(70) + 150
                                    val b = rnd.nextInt(70) + 150
                                    val color = Color.argb(130, r, g, b)
                                    // Polygons get a black outline one dp wide, with the zone's
                                    // sortOrder passed last.
                                    activity.mapController?.addPolygon(
                                        MapPolygonOptions(
                                            zoneCoords,
                                            emptyList(),
                                            color,
                                            Color.BLACK,
                                            DensityUtils.dpToPx(1f).toFloat(),
                                            zone.sortOrder
                                        )
                                    )

                                    // Center of the zone as the mean of its points
                                    val zoneCoordsSize = zoneCoords.size
                                    // Example: a triangle at (0,0), (0,3) and (3,0) gives the
                                    // center (1,1). The empty and single-point cases cannot be
                                    // reached here, because the check above requires at least
                                    // three points.
                                    val regionCenter: GeoPoint2? = when {
                                        zoneCoordsSize <= 0 -> null
                                        zoneCoordsSize == 1 -> zoneCoords[0]
                                        else -> {
                                            var sumLat = 0.0
                                            var sumLng = 0.0
                                            for (point in zoneCoords) {
                                                sumLat += point.latitude
                                                sumLng += point.longitude
                                            }
                                            val size = zoneCoordsSize.toDouble()
                                            GeoPoint2(sumLat / size, sumLng / size)
                                        }
                                    }

                                    if (regionCenter != null) {
                                        val mapMarker = activity.mapController
                                            ?.addMarker(
                                                MapMarkerOptions(
                                                    BitmapFactory.decodeResource(
                                                        activity.resources,
                                                        2131231166
                                                    ), regionCenter,
                                                    anchor = MarkerAnchor(0.5f)
                                                )
                                            )

                                        // The tag links the marker to its region settings.
                                        mapMarker?.tag = KistochkiMarker(regionSettings)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            6 -> {
                val map = value as MapObjectHandler

                val interactor = activity.presenter.preparingOrderInteractor
                val markers = activity.routeMarkers
                interactor as PreparingOrderInteractor
                PreparingOrderInteractorImpl.bookingState.addresses.forEachIndexed { index, entity ->
                    val address = entity as AddressEntity
                    if (!address.hasNoLocation()) {
                        val icon = if (index == 0) {
                            activity.markerUtils.createPinBitmap(
                                activity,
                                index
                            )
                        } else {
                            activity.markerUtils.createPinBitmap(
                                activity,
                                index
                            )
                        }

                        // Pins are anchored with MarkerAnchor(1f); the first address gets zIndex
                        // 100 so it draws above the others, which get 1.
                        val markerOptions =
                            MapMarkerOptions(
                                icon,
                                address.location,
                                anchor = MarkerAnchor(1f),
                                zIndex = if (index == 0) 100 else 1
                            )
                        val marker = map.addMarker(
                            markerOptions
                        )

                        // The tag keeps the address index, which also counts addresses skipped for
                        // having no location, so the tags can skip numbers, for example 0 and 2.
                        marker.tag = RouteMarkerTag(index)

                        // Markers are appended to routeMarkers and the list is not cleared here,
                        // so the camera fit below counts every marker the list already holds.
                        markers.add(marker)
                    }
                }

                //двигаем камеру для отображения всех маркеров
                if (markers.size > 1) {
                    // With two or more markers the camera fits their bounds inside the main map
                    // padding, with one it centers on that marker, and with none it stays where it
                    // is.
                    val points = LatLngBoundsBuilder()
                    points.includePoints(markers.map { it.position })
                    val cameraPadding = BoundsWithPadding(points.toBounds(), activity.mainMapPaddingController.mapPadding)
                    map.animateCamera(cameraPadding)
                } else if (markers.size == 1) {
                    val position = markers.first().position
                    map.animateCamera(CenterOnPoint(position))
                }
            }
            7 -> {
                val map = value as MapObjectHandler

                // Fits the camera in the same way as kind 6, but takes the points straight from
                // the addresses and adds no markers.
                val points = ArrayList<GeoPoint2>()
                activity.presenter.preparingOrderInteractor as PreparingOrderInteractor
                PreparingOrderInteractorImpl.bookingState.addresses.forEachIndexed { _, entity ->
                    val address = entity as AddressEntity
                    if (!address.hasNoLocation()) {
                        points.add(address.location)
                    }
                }

                //двигаем камеру для отображения всех маркеров
                if (points.size >= 2) {
                    val bounds = LatLngBoundsBuilder()
                    bounds.includePoints(points)
                    val cameraPadding = BoundsWithPadding(bounds.toBounds(), activity.mainMapPaddingController.mapPadding)
                    map.animateCamera(cameraPadding)
                } else if (points.size == 1) {
                    val point = points.first()
                    map.animateCamera(CenterOnPoint(point))
                }
            }
            8 -> {
                value as DialogInterface

                // Kind 8 and every kind not handled above run this same action; value must be a
                // DialogInterface, or the cast throws.
                activity.presenter.showHelpIfNeeded()
            }
            else -> {
                value as DialogInterface

                activity.presenter.showHelpIfNeeded()
            }
        }
    }
}
