/*
 * Keeps one map marker per car, keyed by car id, fed from the cars flow of a
 * NearestCarsInteractorImpl while tracking runs. updateCarMarker creates a marker at a car's start
 * position on first sighting; each later call rotates it and then moves it at once, queues a
 * MarkerAnimation or leaves it where it is. Markers of cars that don't fit the current booking
 * state are dimmed. Lifecycle callbacks start and stop tracking and register the helper with
 * MapHelperRegistry. refreshMarkers rebuilds the icons for one city and car type.
 */
package ru.seltetia.cydera.common.helper.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import ru.seltetia.cydera.common.map.utils.MarkerAnimationHelper

import unnamed.AppLogger
import unnamed.Car
import unnamed.CarDistanceComparator
import unnamed.CarIconType
import unnamed.CarMarkerHolder
import unnamed.CarsListener
import unnamed.CarsRefreshListener
import unnamed.CollectionFactory
import unnamed.DefaultValues
import unnamed.EtaInteractor
import unnamed.GeoUtils
import unnamed.InteractorHolder
import unnamed.LatLngPoint
import unnamed.MapHelperRegistry
import unnamed.MapMarkerOptions
import unnamed.MapWrapper
import unnamed.MarkerAnimation
import unnamed.MarkerUtils
import unnamed.NearestCarsInteractor
import unnamed.NearestCarsInteractorImpl
import unnamed.OptionType
import unnamed.PaymentMethod
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.g63
import unnamed.hh8
import unnamed.lh1
import unnamed.o51
import unnamed.o63
import unnamed.q86
import unnamed.t71

class NearestCarsMapHelper(
        val context: Context,
        lifecycle: g63,
        val greyscaleEnabled: Boolean,
        val preparingOrderInteractor: PreparingOrderInteractor,
        val nearestCarsInteractor: NearestCarsInteractor,
        val etaInteractor: EtaInteractor,
        val markerUtils: MarkerUtils) : CarsRefreshListener, lh1 {
    /**
     * Set before collection starts and cleared first in stopTracking, so car lists emitted after a
     * stop never reach carsListenerCallback.
     */
    val running = AtomicBoolean(false)
    val animations = ArrayList<MarkerAnimation>()
    /**
     * Maps car id to holder; all access is inside synchronized(markers), so refreshMarkers never
     * iterates during an insert.
     */
    val markers: MutableMap<String, CarMarkerHolder> = CollectionFactory.newMap()
    val animationHelper = MarkerAnimationHelper(lifecycle)
    var carsListenerCallback: ((List<Car>) -> Unit)? = null
    var carsJob: q86? = null
    var carsListener: CarsListener? = null
    var map: MapWrapper? = null
    var subscribed: Boolean = false
    val saturationEnabled = InteractorHolder.interactor.isGreyscaleEnabled()
    val scope: o51 = t71.b()

    init {
        lifecycle.a(this)
    }

    companion object {
        // Keeps at most 30 cars: non-busy ones first, the rest filled up with busy ones
        @JvmStatic
        fun limitCars(nPoints: List<Car>, targetPoint: LatLngPoint): List<Car> {
            if (nPoints.isEmpty()) {
                return nPoints
            }

            // Example: 40 cars with 25 free and 15 busy give the 25 free ones in input order plus
            // the first 5 busy ones in CarDistanceComparator(1) order. With 35 free, the first 30
            // free ones in CarDistanceComparator(0) order are kept and no busy car is.
            return if (nPoints.size <= 30) {
                nPoints
            } else {
                val speedPoints: MutableList<Car> = ArrayList()
                val noSpeedPoints: MutableList<Car> = ArrayList()

                for (n in nPoints) {
                    if (n.busy) {
                        noSpeedPoints.add(n)
                    } else {
                        speedPoints.add(n)
                    }
                }

                if (speedPoints.size > 30) {
                    speedPoints.sortedWith(CarDistanceComparator(0, targetPoint)).subList(0, 30)
                } else {
                    val result = ArrayList<Car>()
                    result.addAll(speedPoints)
                    val spaceLeft = 30 - result.size
                    if (noSpeedPoints.size > spaceLeft) {
                        val sorted = noSpeedPoints.sortedWith(CarDistanceComparator(1, targetPoint)).subList(0, spaceLeft)
                        result.addAll(sorted)
                    } else {
                        result.addAll(noSpeedPoints)
                    }
                    result
                }
            }
        }
    }

    override fun refreshMarkers(cityId: Int, carTypeId: Int) {
        AppLogger.log("NearestCarsOnMapHelper", "refresh markers city=$cityId u_name=$carTypeId", true)
        // Only holders stored with this exact city and car type are redrawn, from their stored
        // busy flag, so busy cars keep their desaturated icon.
        synchronized(markers) {
            for ((_, value) in markers) {
                if (value.cityId == cityId && value.carTypeId == carTypeId) {
                    val bitmap = createCarBitmap(value.carTypeId, value.cityId, value.iconStyle, value.busy)
                    value.marker.setIcon(bitmap)
                }
            }
        }
    }

    /**
     * For a busy car the icon is copied through a zero-saturation matrix into a new ARGB_8888
     * bitmap of equal size, so the bitmap fetched from MapHelperRegistry is not drawn on.
     */
    fun createCarBitmap(carTypeId: Int, cityId: Int, carIconStyleMap: CarIconType, noSpeed: Boolean): Bitmap {
        var carBitmap = MapHelperRegistry.instance.getCarBitmap(context, carTypeId, cityId, carIconStyleMap)
        // Busy cars are drawn without colour
        if (saturationEnabled && noSpeed) {
            val sepiaBitmap = Bitmap.createBitmap(carBitmap.width, carBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(sepiaBitmap)
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0F)
            val filter = ColorMatrixColorFilter(colorMatrix)
            paint.colorFilter = filter
            canvas.drawBitmap(carBitmap, 0F, 0F, paint)
            carBitmap = sepiaBitmap
        }
        return carBitmap
    }

    /**
     * A new car whose marker can't be added (map null or addMarker returning null) isn't stored,
     * so the next call for it retries creation.
     */
    fun updateCarMarker(car: Car) {
        synchronized(markers) {
            val holder: CarMarkerHolder?
            val distanceInMeters: Double
            val rotate: Float
            if (markers.containsKey(car.id)) {
                holder = markers[car.id]
                val markerCoordinate = holder!!.marker.getPosition()
                // Known car: bearing and distance run from the marker's current position to the
                // reported one.
                rotate = GeoUtils.bearing(markerCoordinate, car.position)
                distanceInMeters = GeoUtils.distance(markerCoordinate, car.position)
            } else {
                val options = MapMarkerOptions()
                options.icon(createCarBitmap(car.carTypeId, car.cityId ?: DefaultValues.cityId, car.iconStyle, car.busy))
                // New car: placed at startPosition with its course, then the distance to position
                // decides the move below; a null cityId becomes DefaultValues.cityId in icon and
                // holder alike.
                val carCoordinate = car.startPosition
                rotate = car.course
                distanceInMeters = GeoUtils.distance(carCoordinate, car.position)
                options.anchor(0.5f)
                options.position(LatLngPoint(carCoordinate.latitude, carCoordinate.longitude))
                options.params.rotation = rotate
                val newMarker = map?.addMarker(context, options)
                if (newMarker != null) {
                    val carInfo = CarMarkerHolder(newMarker, car.carTypeId, car.cityId
                            ?: DefaultValues.cityId, car.iconStyle, car.busy)
                    markers[car.id] = carInfo
                    holder = carInfo
                } else {
                    return
                }
            }

            holder?.let {
                val state = PreparingOrderInteractorImpl.bookingState
                val needAdditionalOptions = state.orderParams.optionIds
                val payByCard = state.payment.currentMethod() == PaymentMethod.CARD_IN_CAR
                val needDriverHelp = state.option.type == OptionType.DRIVER_HELP
                val minCarCapacity = state.option.minCapacity
                // The marker is fully opaque only if card acceptance, driver help, capacity and
                // all required option ids meet the booking state; e.g. minCapacity 4 and car
                // capacity 3 give alpha 0.5.
                val conditionsSatisfied = (!payByCard || car.acceptsCard) &&
                        (!needDriverHelp || car.hasDriverHelp) &&
                        minCarCapacity <= car.capacity &&
                        (needAdditionalOptions.isEmpty() || car.optionIds.containsAll(needAdditionalOptions))

                it.marker.setAlpha(if (conditionsSatisfied) 1.0f else 0.5f)
                val distance = distanceInMeters
                // Far moves jump directly, short ones are animated
                if (distance > 0.3) {
                    it.marker.setPosition(car.position)
                    it.marker.setRotation(rotate)
                } else if (distance > 0.02) {
                    animations.add(MarkerAnimation(it.marker, car.position, rotate, null))
                }
            }
        }
    }

    /**
     * The interactor must be a NearestCarsInteractorImpl, or the casts here and in stopTracking
     * throw.
     */
    fun startTracking() {
        AppLogger.log("NearestCarsOnMapHelper", "start", false)
        running.set(true)
        // A new collection starts only when carsJob is null or its b() is not true; carsListener
        // is subscribed only while subscribed is true.
        if (carsJob == null || carsJob?.b() != true) {
            carsJob = hh8.i(hh8.k((nearestCarsInteractor as NearestCarsInteractorImpl).carsFlow) { cars: List<Car> ->
                if (running.get()) {
                    carsListenerCallback?.invoke(cars)
                }
            }, scope)
        }
        if (subscribed) {
            carsListener?.let {
                (nearestCarsInteractor as NearestCarsInteractorImpl).subscribe(it)
            }
        }
    }

    fun stopTracking() {
        AppLogger.log("NearestCarsOnMapHelper", "stop", false)
        running.set(false)
        // Reverses startTracking: the job gets c(null), the interactor loses its subscriber and
        // has updates disabled.
        carsJob?.c(null)
        val interactor = nearestCarsInteractor as NearestCarsInteractorImpl
        interactor.subscriber = null
        interactor.setUpdatesEnabled(false)
    }

    override fun onStart(owner: o63) {
        startTracking()
    }

    override fun onStop(owner: o63) {
        stopTracking()
    }

    /**
     * The helper stays registered with MapHelperRegistry from here until onDestroy unregisters it.
     */
    override fun z(owner: o63) {
        MapHelperRegistry.instance.register(this)
    }

    override fun onDestroy(owner: o63) {
        MapHelperRegistry.instance.unregister(this)
    }

}
