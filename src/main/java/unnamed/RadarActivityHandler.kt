/*
 * A function object that handles callbacks for RadarActivity. caseId is fixed when it is built and
 * picks the branch. invoke casts its argument to the type that branch expects, so a wrong type
 * throws ClassCastException. The branches handle these events: setting up a newly ready map, the
 * first driver list of a search, two dialog buttons, numbered order actions, an auction driver id,
 * map padding, a message-box retry, and the default branch, which takes a TgfOrder. Most branches
 * go through activity.presenter and its view state or coroutine jobs.
 */
package unnamed

import android.content.DialogInterface
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.MMessageBox
import java.util.concurrent.TimeUnit

class RadarActivityHandler(
    val activity: RadarActivity,
    val caseId: Int
): (Any) -> Unit {
    override fun invoke(p1: Any) {
        when (caseId) {
            0 -> {
                val map = p1 as MapObjectHandler

                // The map is stored on the activity first and then cleared of any earlier objects
                // before it is configured.
                activity.mapController = map
                map.clear()
                // The compass and the zoom and scroll gestures keep their current state; the map's
                // own indoor picker, zoom buttons, location button, rotate and tilt gestures and toolbar go off.
                map.setUiSettings(
                    map.getUiSettings().copy(
                        isIndoorLevelPickerEnabled = false, isZoomControlsEnabled = false, isMyLocationButtonEnabled = false,
                        isRotateGesturesEnabled = false, isTiltGesturesEnabled = false, isMapToolbarEnabled = false
                    )
                )
                // The camera starts at the location DefaultPreferences has saved, which is passed
                // with 16.0f to MapItemFactory.createCircleOptions.
                val userLocation = MapItemFactory.createCircleOptions(16.0f, DefaultPreferences.instance.loadCameraLocation())
                map.moveCamera(userLocation)
                // Marker taps are consumed, so the map neither centres on a route marker nor opens its info window.
                map.setOnMarkerClickListener { true }
                // Camera-move, camera-idle and map-click events go back to the activity through
                // adapters built with codes 20, 29 and 3.
                map.setOnCameraMoveListener(CallbackAdapter(activity, 20))
                map.setOnCameraIdleListener(MultiplexCallback(29, map, activity))
                map.setOnMapClickListener(PaddingListener(activity, 3))
                // The marker helpers are attached here, so they can only draw once the map exists.
                activity.currentLocationMarker.attachMap(map)
                activity.carsMover.attachMap(map)
                val carMarker = activity.carMarker

                // Both the car marker and its location overlay need the map set separately.
                carMarker.map = map
                carMarker.locationOverlay.map = map

                // Стартуем после инициализации карты
                activity.routeZoomController?.apply {
                    // The pin bitmap's height becomes mapHeight for the zoom controller. Math.max
                    // keeps it from going below 0.
                    val markerHeight = activity.markerUtils.createPinBitmap(activity, 0).height
                    AppLogger.log("RadarZoom", "set_map")
                    this.mapController = map
                    this.mapHeight = Math.max(0, markerHeight)
                    this.animate(true)
                }

                // Отладочная панель
                if (
                    FlagInteractorHolder.interactor.isPrivileged() &&
                    activity.binding.debugStub.parent != null
                ) {
                    // The listener is set before inflate() so it sees this inflation. A ViewStub
                    // leaves its parent once inflated, so the parent check above blocks a second
                    // inflate.
                    activity.binding.debugStub.setOnInflateListener(ViewStubInflateListener(activity, 1))
                    activity.binding.debugStub.inflate()
                    return
                }
                return
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val location = p1 as List<DriverStatus>
                val presenter = activity.presenter
                val aveSearchTimer = presenter.selectionTimer
                // This runs only once per search, and only while SONAR (the driver search). The flag is
                // set before the list is checked, so an empty list or a missing user point still
                // uses up the attempt.
                if (aveSearchTimer.active ||
                    aveSearchTimer.selection != SelectionPhase.SONAR
                ) {
                    return
                }
                aveSearchTimer.active = true
                if (location.isEmpty()) {
                    return
                } else {
                    // Without a user point the branch stops, but active is already true, so this
                    // search gets no later attempt.
                    val userPoint = aveSearchTimer.callback ?: return
                    // Ищем ближайшую к пользователю машину
                    val nearestUser = location.minByOrNull { userLocation ->
                        GeoUtils.distanceMetersRaw(
                            userPoint.latitude,
                            userPoint.longitude,
                            userLocation.location.latitude,
                            userLocation.location.longitude
                        )
                    }
                        ?: return

                    // Despite the names, userLocation holds the nearest driver's location and
                    // nearestUserPoint holds the user's point.
                    val userLocation = nearestUser.location
                    val nearestUserPoint = userPoint
                    // selectionStamp is set one second (1000 ms) ahead of now.
                    aveSearchTimer.selectionStamp.set(System.currentTimeMillis() + 1000)
                    val distLat = nearestUserPoint.latitude
                    val distLong = nearestUserPoint.longitude
                    val userToNearestDriverPoint = userLocation

                    // Точка, симметричная машине относительно пользователя
                    val nearestDriverPoint = GeoPoint2(
                        distLat - userToNearestDriverPoint.latitude + distLat,
                        distLong - userToNearestDriverPoint.longitude + distLong
                    )
                    // Three markers are shown: the mirrored point, the user and the nearest
                    // driver.
                    aveSearchTimer.ui.viewState.showRouteMarkers(
                        listOf(
                            nearestDriverPoint,
                            nearestUserPoint,
                            userLocation
                        )
                    )

                }
            }
            2 -> {
                val dialogInterface = p1 as DialogInterface
                activity.finish()
            }
            3 -> {
                val dialogInterface = p1 as DialogInterface
                // Unlike case 2, which finishes the activity, this button keeps the screen and
                // asks the presenter to refresh.
                activity.presenter.refresh()
            }
            4 -> {
                // Action codes 0 to 7. Most act only on OrderSource.USER_ORDER with a TgfOrder state
                // and are ignored otherwise. Action 3 works on any phase but BY_LINK, and actions
                // 6 and 7 have no phase check.
                val action = p1 as Int
                when (action) {
                    0 -> {
                        val p = activity.presenter
                        if (p.currentMode() != OrderSource.USER_ORDER) return
                        val first = p.screen?.state()
                        if (first is TgfOrder) {
                            // Details open only when the screen state is a TgfOrder. Any other
                            // state is ignored.
                            p.viewState.openOrderDetails(first)
                        }
                    }
                    1 -> {
                        val presenter = activity.presenter
                        if (presenter.currentMode() != OrderSource.USER_ORDER) return
                        val tgfOrder = presenter.screen?.state() as? TgfOrder ?: return
                        val service = tgfOrder.service ?: return
                        val job = presenter.awaitJob
                        // Only one link load runs at a time. A request made while awaitJob is
                        // active is dropped.
                        if (job != null && job.isActive) return
                        presenter.awaitJob = CoroutineLauncher.launch(presenter.presenterScope, null, null, OrderLinkLoader(presenter, tgfOrder, service), 3)
                    }
                    2 -> {
                        val presenter = activity.presenter
                        if (presenter.currentMode() != OrderSource.USER_ORDER) return
                        val first = presenter.screen?.state()
                        if (first !is TgfOrder) return
                        presenter.viewState.showPaymentMethodDialog(first.orderId, first.cityId, first.payment.type, first.price.totalPrice, first.isRated)
                    }
                    3 -> {
                        val presenter = activity.presenter
                        if (presenter.currentMode() == OrderSource.BY_LINK) return
                        presenter.viewState.callOperator()
                    }
                    4 -> {
                        val presenter = activity.presenter
                        if (presenter.currentMode() != OrderSource.USER_ORDER) return
                        val tgfOrder = presenter.screen?.state() as? TgfOrder ?: return
                        // At least two addresses must have a location. Example: three addresses
                        // with one lacking a location count 2, so the load goes on; two with one
                        // lacking count 1, so toast code 0 is shown.
                        if (tgfOrder.getAllAddresses().count { address -> !address.hasNoLocation() } < 2) {
                            presenter.viewState.showToastCode(0)
                            return
                        }

                        // Иначе грузим
                        val job = presenter.secondJob
                        // Template creation keeps its own job in secondJob, so it does not block
                        // or get blocked by the link load in action 1.
                        if (job != null && job.isActive) return
                        presenter.secondJob = CoroutineLauncher.launch(presenter.presenterScope, null, null, CreateOrderTemplateCoroutine(presenter, tgfOrder), 3)
                    }
                    5 -> {
                        val presenter = activity.presenter
                        if (presenter.currentMode() != OrderSource.USER_ORDER) return
                        val tgfOrder = presenter.screen?.state() as? TgfOrder ?: return
                        // The order is repeated with false, then the main screen opens and this
                        // screen closes.
                        presenter.preparingOrderInteractor.repeatOrder(tgfOrder, false)
                        presenter.viewState.openMainScreen()
                        presenter.closeScreen()
                    }
                    6 -> {
                        val presenter = activity.presenter
                        // The same navigation as action 5, but with no mode check and no order
                        // repeat.
                        presenter.viewState.openMainScreen()
                        presenter.closeScreen()
                    }
                    7 -> {
                        activity.presenter.processPrimaryAction()
                    }
                    else -> {
                        // Action codes outside 0 to 7 do nothing.
                        return
                    }
                }
            }
            5 -> {
                val driverId = p1 as String
                val presenter = activity.presenter
                (presenter.screen as? RadarOrderHelper)?.let {
                    val order = it.currentOrder ?: return@let
                    val job = it.orderJob
                    // A new auction load starts only when no orderJob is running. A driver id that
                    // arrives during an active load is dropped.
                    if (job == null || !job.isActive) {
                        it.orderJob = CoroutineLauncher.launch(
                            it.scope,
                            null,
                            null,
                            AuctionOrderLoader(order, it, driverId, null),
                            3
                        )
                    }
                }
            }
            6 -> {
                val list = p1 as MapObjectHandler
                // The bottom padding is the driver card's height minus a dimension resource in
                // pixels, truncated to Int.
                list.setPaddings(bottom = activity.binding.viewMainContentParent.height - activity.resources.getDimension(2131165370).toInt())
            }
            7 -> {
                val mMessageBox = p1 as MMessageBox
                activity.binding.messageBox.let { view ->
                    // Если была ошибка соединения - повторяем запрос
                    if (view.current_state == "STATE_CONNECTION_ERROR") {
                        val csActivity = activity.presenter.screen
                        csActivity?.refreshOrder()
                    }
                }
            }
            else -> {
                // Every caseId not listed above lands here, so the argument must be a TgfOrder.
                val second = p1 as TgfOrder
                val first = activity.presenter

                // Если заказ начнется меньше чем через 15 минут, сразу выбираем его
                val scheduledAt = second.type.isScheduled()
                if (scheduledAt) {
                    val plannedDepartureTime = second.date.timeInMillis
                    val departureCityId = second.cityId

                    val citySettingsInteractor = first.citySettingsInteractor

                    // The current time is taken for the order's city, not from the device clock
                    // directly.
                    val cityTimeMillis = citySettingsInteractor.currentTimeForRegion(departureCityId)

                    // Example: with departure 10 minutes ahead, 10 < 15, so tracking starts; with
                    // 20 minutes ahead, details open. A departure already past gives a negative
                    // gap and also starts tracking.
                    if (plannedDepartureTime - cityTimeMillis < TimeUnit.MINUTES.toMillis(15)) {
                        first.startTrackingByOrder(second)
                    } else {
                        first.viewState.openOrderDetails(second)
                    }
                } else {
                    // An order that is not scheduled always opens its details.
                    first.viewState.openOrderDetails(second)
                }
            }
        }
    }
}
