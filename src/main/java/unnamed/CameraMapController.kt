package unnamed

import android.graphics.Bitmap
import androidx.core.view.children
import ru.alneria.sdk.DGis
import ru.alneria.sdk.Duration
import ru.alneria.sdk.coordinates.Latitude
import ru.alneria.sdk.coordinates.Longitude
import ru.alneria.sdk.geometry.Elevation
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.map.CameraZoomRestrictions
import ru.alneria.sdk.map.CompassControl
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.Gesture
import ru.alneria.sdk.map.IndoorControl
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapDirection
import ru.alneria.sdk.map.MapObjectManager
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.map.MyLocationControl
import ru.alneria.sdk.map.Opacity
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.TrafficSource
import ru.alneria.sdk.map.Zoom
import ru.alneria.sdk.map.ZoomControl
import ru.alneria.sdk.map.imageFromBitmap

/**
 * Контроллер карты на основе 2GIS SDK
 *
 */
@Suppress("unused")
class CameraMapController(val mapView: MapView, dgisMap: Map) : AbstractMapAdapter(),
    MapControlApi, MapLongTapCallback, DragListener {

    override val mapStyle: MapProvider = MapProvider._2Gis

    /**
     * Sdk 2gis карта
     *
     */
    val map: Map = dgisMap

    /**
     * Cлои отрисовки и отрисовщики различных объектов
     *
     */
    private val mapObjects = MapObjectLayer(dgisMap, MapObjectManager(dgisMap))

    /**
     * Сборщики объектов
     */
    private val objectSupplier = listOf(
        MapObjectSupplier(mapObjects, 1),
        MapObjectSupplier(mapObjects, 3),
        MapObjectSupplier(mapObjects, 2),
        MapObjectSupplier(mapObjects, 0)
    )

    /**
     * Источник данных о пробках
     *
     */
    private var trafficSource: TrafficSource? = null

    /**
     * Кешированный признак готовности видимой области карты
     *
     */
    private var viewportReady = false

    /**
     *
     * Хранилище паддингов [paddingHolder]
     *
     */
    private val paddingHolder = MultiTypeHolder(dgisMap)

    /**
     * Контроллер камеры сцены
     *
     */
    private val cameraController = CameraController(dgisMap, paddingHolder)

    /**
     * Проверка видимой прямоугольной области ([ViewportChecker]) для операций
     * позиционирования.
     *
     */
    private val viewportChecker = ViewportChecker(mapView, dgisMap, paddingHolder)

    /**
     * [MarkerController] с [MarkerCollection] для работы с 2GIS-маркерами
     */
    private val markerController = MarkerController(objectSupplier[0])

    /**
     * [MarkerController] с [PolylineCollection] для работы с полилиниями
     */
    private val polylineController = MarkerController(objectSupplier[1], 0.toByte())

    /**
     * [PolygonController] с [PolygonCollection]
     */
    private val polygonController = PolygonController(objectSupplier[2])

    /**
     * [CircleController] с [CircleCollection]
     */
    private val circleController = CircleController(objectSupplier[3], 0)


    /**
     * Зарегистрировать слушатель-камеры [CameraMoveListener]
     * @param listener
     */
    override fun setCameraListener(listener: CameraMoveListener) {
        // Only one position listener is kept. Setting a new one replaces the old.
        cameraController.positionListener = listener
    }

    /**
     * Зарегистрировать слушатель-маркеров с помощью класса [MarkerListener]
     *
     * @param listener - слушатель маркеров
     */
    override fun setMarkerListener(listener: MarkerListener) {
        // The cast throws if the delegate is not a MarkerCollection. The receiver is replaced, not
        // added to.
        val markerCollection = markerController.delegate as MarkerCollection
        markerCollection.receiver = listener
    }

    /**
     * Дополнительные отступы для удобства позиционирования
     */
    override fun setPadding2(left: Int?, top: Int?, right: Int?, bottom: Int?) = with(paddingHolder) {
        // A null side keeps the current cameraPadding value for that side. For example,
        // setPadding2(10, null, null, 20) with cameraPadding (0, 5, 0, 0) gives (10, 5, 0, 20).
        val extraPaddings = MapPadding(
            left = left ?: cameraPadding.left,
            top = top ?: cameraPadding.top,
            right = right ?: cameraPadding.right,
            bottom = bottom ?: cameraPadding.bottom
        )

        // Listeners get the new paddings twice. applyPaddingsRemotely runs before the camera
        // padding changes, and applyPaddings runs after both the camera and extra hold the new
        // values. Reordering these steps changes what each callback sees. Both loops lock
        // paddingsListener so the list is not changed while it is walked.
        synchronized(paddingsListener) {
            for (consumer in paddingsListener as List<PaddingListener>) {
                consumer.applyPaddingsRemotely(extraPaddings)
            }
        }
        (primary as Map).camera.padding = extraPaddings.toPadding() // применяем дополнительный отступ
        this.extra = extraPaddings // сохраняем текущие отступы

        synchronized(paddingsListener) {
            for (consumer in paddingsListener as List<PaddingListener>) {
                consumer.applyPaddings(extraPaddings)
            }
        }
    }

    /**
     * "Удалить" канал трафика с карты
     *
     */
    override fun removeTrafficSource() {
        // This does nothing when no source is held, so calling it twice is harmless.
        trafficSource?.let {
            map.removeSource(it)
            trafficSource = null
        }
    }

    /**
     * Применить настройки элементов управления и жестов к [mapView]
     *
     * @param settings - конфигурация [MapSettings]
     */
    override fun applyMapSettings(settings: MapSettings): Unit = with(mapView) {
        // A control is added only when no child of that type exists, so repeated calls do not
        // stack duplicates. find returns the first match, so removal takes out one instance only.
        if (settings.indoorControl) {
            val indoorControl = children.find { it is IndoorControl }
            if (indoorControl == null) addView(IndoorControl(context))
        } else {
            children.find { it is IndoorControl }?.let { removeView(it) }
        }

        if (settings.zoomControl) {
            val zoomControl = children.find { it is ZoomControl }
            if (zoomControl == null) addView(ZoomControl(context))
        } else {
            children.find { it is ZoomControl }?.let { removeView(it) }
        }

        if (settings.compassControl) {
            val compassControl = children.find { it is CompassControl }
            if (compassControl == null) addView(CompassControl(context))
        } else {
            children.find { it is CompassControl }?.let { removeView(it) }
        }

        if (settings.myLocationControl) {
            val myLocationControl = children.find { it is MyLocationControl }
            if (myLocationControl == null) addView(MyLocationControl(context))
        } else {
            children.find { it is MyLocationControl }?.let { removeView(it) }
        }

        // With no gestureManager, none of the four gesture settings are applied and nothing
        // reports it.
        if (settings.rotationGesture) gestureManager?.enableGesture(Gesture.ROTATION) else
            gestureManager?.disableGesture((Gesture.ROTATION))
        if (settings.tiltGesture) gestureManager?.enableGesture(Gesture.TILT) else
            gestureManager?.disableGesture((Gesture.TILT))
        if (settings.scalingGesture) gestureManager?.enableGesture(Gesture.SCALING) else
            gestureManager?.disableGesture((Gesture.SCALING))
        if (settings.shiftGesture) gestureManager?.enableGesture(Gesture.SHIFT) else
            gestureManager?.disableGesture((Gesture.SHIFT))
    }

    /**
     * Обновить параметры круга на [Map]
     *
     * @param circle - 2Gis [CircleHandle]
     * @param geoPoint - геопозиция
     * @param metres - радиус окружности
     */
    override fun updateCircle(circle: CircleHandle, geoPoint: GeoPoint2?, metres: Double?) {
        circle.setCenter(geoPoint)
        circle.setRadius(metres)
    }

    /**
     * Обновить параметры маркера на [Map]
     *
     * @param marker - 2Gis [MapMarker]
     * @param geoPoint - геопозиция
     * @param rotationDeg - угол поворота
     * @param alpha - прозрачность
     * @param bitmap - иконка маркера
     */
    override fun updateMarker(
        marker: MapMarker, geoPoint: GeoPoint2?, rotationDeg: Float?,
        alpha: Float?, bitmap: Bitmap?
    ) {
        // Markers that are not MarkerWrapper are ignored without error. For the rest, each null
        // argument leaves that property as it was.
        if (marker is MarkerMapObject) {
            geoPoint?.let {
                // Elevation is always set to 0, whatever the marker had before.
                marker.marker.position =
                    GeoPointWithElevation(
                        latitude = Latitude(it.latitude),
                        longitude = Longitude(it.longitude),
                        elevation = Elevation(0f)
                    )
            }

            rotationDeg?.let { marker.marker.iconMapDirection = MapDirection(it) }

            alpha?.let { marker.marker.iconOpacity = Opacity(it) }

            // A new image is built from the bitmap on every call that passes one.
            bitmap?.let { marker.marker.icon = imageFromBitmap(DGis.context(), it) }
        }
    }

    /**
     * Обработка события карты (ничего не делает)
     *
     * @param mapStyleChange - событие [MapEvent]
     */
    override fun onMapEvent(mapStyleChange: MapEvent) { }

    /**
     * Задать предельное приближение камеры
     *
     */
    override fun setMaxZoom() {
        // 19 is already inside 0..20, so the coerce leaves it at 19. If maxZoom already equals it,
        // the restrictions are not reassigned. The current minZoom is carried over unchanged.
        val fixedMaxZoom = 19f.coerceIn(0f, 20f)
        cameraController.map.apply {
            if (camera.zoomRestrictions.maxZoom.value == fixedMaxZoom) return@apply

            camera.zoomRestrictions = CameraZoomRestrictions(
                Zoom(camera.zoomRestrictions.minZoom.value),
                Zoom(fixedMaxZoom)
            )
        }
    }

    /**
     * Задать предельное отдаление камеры
     *
     */
    override fun setMinZoom() {
        // 6 is already inside 0..20. If minZoom already equals it, nothing is reassigned. The
        // current maxZoom is carried over unchanged.
        val fixedMinZoom = 6f.coerceIn(0f, 20f)
        cameraController.map.apply {
            if (camera.zoomRestrictions.minZoom.value == fixedMinZoom) return@apply

            camera.zoomRestrictions = CameraZoomRestrictions(
                Zoom(fixedMinZoom),
                Zoom(camera.zoomRestrictions.maxZoom.value)
            )
        }
    }

    /**
     * Создание нового круга и добавление в слой с кругами
     *
     */
    override fun addCircle2(circleOptions: CircleOptions) = with(circleController.collection) {
        // The factory creates the circle and it is then added to the collection, so removeCircle
        // can find it later.
        supplier.factory.addCircle(circleOptions).also { add(it) }
    }

    /**
     * Получить проекцию текущей камеры
     *
     */
    override fun getProjection2() = ProjectionWrapper((viewportChecker.map as Map).camera.projection)

    /**
     * Подписка на сообщения об изменении отступов
     *
     * @param listener - наш слушатель [PaddingListener]
     */
    override fun addPaddingListener(listener: PaddingListener): Unit = with(paddingHolder) {
        addPaddingsListener(listener)
    }

    /**
     * Получение [MarkerCollection] из [MarkerController] и добавление в него маркера
     *
     */
    override fun addMarker2(markerOptions: MarkerOptions) = with(markerController.delegate as MarkerCollection) {
        // The marker is created through the collection's factory and then added, so removeMarker
        // can reach it.
        context.factory.addMarker(markerOptions).also { add(it) }
    }

    /**
     * Получение [PolygonCollection] из [PolygonController] и
     * добавление в него полигона
     */
    override fun addPolygon2(polygonOptions: PolygonOptions) = with(polygonController.target as PolygonCollection) {
        // The polygon is created and then added to the collection, so removePolygon can reach it.
        supplier.factory.addPolygon(polygonOptions).also { add(it) }
    }

    /**
     * Получить настройки карты
     */
    override fun getMapSettings() = MapSettings(
        indoorControl = mapView.children.find { it is IndoorControl } != null,
        zoomControl = mapView.children.find { it is ZoomControl } != null,
        compassControl = mapView.children.find { it is CompassControl } != null,
        myLocationControl = mapView.children.find { it is MyLocationControl } != null,
        rotationGesture = mapView.gestureManager?.gestureEnabled(Gesture.ROTATION) ?: false,
        tiltGesture = mapView.gestureManager?.gestureEnabled(Gesture.TILT) ?: false,
        scalingGesture = mapView.gestureManager?.gestureEnabled(Gesture.SCALING) ?: false,
        shiftGesture = mapView.gestureManager?.gestureEnabled(Gesture.SHIFT) ?: false,
        trafficControl = false
    )

    /**
     * Получить позицию камеры сцены [CameraPositionData] в понятной для конечного пользователя интерпретации
     *
     */
    override fun getCameraPosition() = cameraController.map.camera.position.run {
        // SDK wrapper types are unwrapped into plain numbers for CameraPositionData.
        val geo = with(point) { GeoPoint2(latitude.value, longitude.value) }
        val zm = zoom.value // приближение камеры
        val tl = tilt.value // наклон камеры
        val br = bearing.value // азимут

        CameraPositionData(geo, zm, tl, br)
    }

    /**
     * Готовность стиля карты; всегда false
     *
     */
    override fun isStyleLoaded(): Boolean {
        return false
    }

    /**
     * Добавить полилинию (не менее двух точек)
     *
     */
    override fun addPolyline(polylineOptions: PolylineOptions): Polyline2? = with(polylineController.delegate as PolylineCollection) {
        // Fewer than two points returns null and adds nothing to the collection.
        if (polylineOptions.points.size < 2)
            return null

        supplier.factory.createPolyline(polylineOptions).also { add(it) }
    }

    /**
     * Проверить, что видимая область карты готова; положительный результат кешируется
     *
     */
    override fun isViewportReady(): Boolean {
        // Используем кешированное значение
        if (viewportReady) return true

        // Ready needs a non-zero view size and a visible rect whose corners are not both at (0,
        // 0). Only a true result short-circuits later calls, so a false result is checked again on
        // every call.
        val checker = viewportChecker.view
        val hasSize = checker.width != 0 && checker.height != 0
        var ready = hasSize
        if (hasSize) {
            val visibleRect = (viewportChecker.map as Map).camera.visibleRect
            val emptyTopRight = visibleRect.northEastPoint.latitude.value.equals(0.0)
                    && visibleRect.northEastPoint.longitude.value.equals(0.0)
            val emptyBottomLeft = visibleRect.southWestPoint.latitude.value.equals(0.0)
                    && visibleRect.southWestPoint.longitude.value.equals(0.0)
            // Both corners at exactly (0, 0) count as an empty viewport. One zero corner alone
            // still counts as ready.
            ready = !(emptyTopRight && emptyBottomLeft)
        }
        viewportReady = ready
        return ready
    }

    /**
     * Удалить полигон
     *
     * @param polygon - 2Gis [Polygon2]
     */
    override fun removePolygon(polygon: Polygon2) = with(polygonController.target) {
        (this as PolygonCollection).remove(polygon)
    }

    /**
     * Удалить круг с [mapObjects]
     *
     * @param circle - наш [CircleHandle]
     */
    override fun removeCircle(circle: CircleHandle) = with(circleController.collection) {
        remove(circle)
    }

    /**
     * Удалить полилинию
     *
     * @param polyline - 2Gis [Polyline2]
     */
    override fun removePolyline(polyline: Polyline2) =
        with(polylineController.delegate) {
            (this as PolylineCollection).remove(polyline)
        }

    /**
     * Удалить маркер
     *
     * @param marker - 2Gis [MapMarker]
     */
    override fun removeMarker(marker: MapMarker) {
        (markerController.delegate as MarkerCollection).remove(marker)
    }

    /**
     * Перегон камеры сцены
     *
     */
    override fun moveCamera(cameraUpdate: CameraUpdate) =
        with(cameraController) {
            // activeUpdate is assigned before camera.move starts, so it is already in place when
            // either completion handler runs.
            activeUpdate = CameraMove(cameraUpdate, CameraAnimation.ANIMATE)

            map.apply {
                val targetPos = computePosition(this.camera.position, cameraUpdate)
                // This move uses CameraDefaults.duration. Its handler codes 4 and 5 differ from
                // the 2 and 3 used in animateCamera.
                camera.move(targetPos, CameraDefaults.duration, CameraDefaults.animationType).onComplete(
                    CameraEventHandler(this@with, 4),
                    CameraEventHandler(this@with, 5)
                )
            }
        }

    /**
     * Перегон камеры сцены с заданной длительностью
     *
     */
    override fun animateCamera(cameraUpdate: CameraUpdate, duration: Int) =
        with(cameraController) {
            activeUpdate = CameraMove(cameraUpdate, CameraAnimation.ANIMATE)

            with(map) {
                val targetPos = computePosition(this.camera.position, cameraUpdate)
                // duration is read as milliseconds, so 500 gives a half-second move.
                camera.move(targetPos, Duration.ofMilliseconds(duration), CameraDefaults.animationType).onComplete(
                    CameraEventHandler(cameraController, 2),
                    CameraEventHandler(cameraController, 3)
                )
            }
        }

    /**
     * Зарегистрировать слушатель-конца камеры
     *
     */
    override fun setCameraIdleListener(listener: CameraIdleListener) {
        // Only one idle listener is kept. Setting a new one replaces the old.
        cameraController.moveListener = listener
    }

    /**
     * Установить (зарегистрировать) обработчик жестов.
     *
     * @param listener - наш слушатель [GestureListener]
     */
    override fun setGestureListener(listener: GestureListener) {
        // Only one gesture listener is kept. Setting a new one replaces the old.
        cameraController.gestureHandler = listener
    }

    /**
     * Установить (зарегистрировать) слушатель начала движения камеры.
     *
     * @param listener - наш слушатель [CameraStartListener]
     */
    override fun setCameraStartListener(listener: CameraStartListener) {
        // Only one start listener is kept. Setting a new one replaces the old.
        cameraController.stateListener = listener
    }

    /**
     * Установить параметры камеры
     *
     * @param cameraUpdate - апдейт камеры
     */
    override fun setCameraUpdate(cameraUpdate: CameraUpdate) {
        cameraController.applyCameraUpdate(cameraUpdate)
    }

    /**
     * Обработчик нажатия на карту
     *
     * @param point точка на экране
     */
    override fun onMapTap(point: ScreenPoint) {
        // Taps are passed on to the object layer, which holds every collection drawn here.
        mapObjects.onTap(point)
    }

    /**
     * Начало перетаскивания
     *
     * @param data данные начала перетаскивания
     */
    override fun onDragBegin(data: DragBeginData) {
        // Drag events are passed on as they arrive. Begin, move and end go to the same mapObjects.
        mapObjects.onDragBegin(data)
    }

    /**
     * Конец перетаскивания
     */
    override fun onDragEnd() {
        mapObjects.onDragEnd()
    }

    /**
     * Перемещение при перетаскивании
     *
     */
    override fun onDragMove(point: ScreenPoint) {
        mapObjects.onDragMove(point)
    }

}
