/*
 * Shows the user's position on a map as a marker, plus an accuracy circle on providers other than
 * Mapbox. setLocation keeps a copy of each location and draws only once a map is attached, while
 * attachMap stores a weak reference and replays that copy, so either call may come first. The
 * first draw creates the circle and the marker; later draws hand both to LocationMarkerAnimator.
 * saveState and restoreState carry position, rotation and radius through a Bundle.
 */
package unnamed

import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.seltetia.cydera.R
import tgf.core.sensors.compass.TGFCompassSensor
import java.lang.ref.WeakReference

@Suppress("MemberVisibilityCanBePrivate")
class LocationTracker(
    private val context: Activity,
    private val options: EncoderFactory,
    lifecycle: Lifecycle,
    withCompass: Boolean
) : DefaultLifecycleObserver {

    private var marker: MapMarker? = null
    private var circle: CircleHandle? = null
    /**
     * Weak, so the tracker does not keep the map alive; once the map is collected, get() gives
     * null and the drawing calls are skipped.
     */
    private var mapRef: WeakReference<AbstractMapAdapter>? = null
    private var lastLocation: Location? = null
    private val overlay = LocationMarkerAnimator(lifecycle)

    /**
     * Heading used only when a marker is created; restoreState falls back to 70 when none was
     * saved.
     */
    var rotation: Float = 70.toFloat()

    init {
        val compassSensor = TGFCompassSensor(context, lifecycle)
        val scope = ScopeFactory.create()
        lifecycle.addObserver(this)
        if (withCompass) {
            compassSensor.compassData.onEach(::onCompassDataChanged).launchIn(scope)
        }
    }

    fun updateLocation(
        lat: Double,
        lng: Double,
        accuracy: Double
    ) {
        // A NullPointerException anywhere in this block is swallowed, so a draw can stop partway,
        // for example with a circle added but no marker.
        try {
            val point = GeoPoint2(lat, lng)
            val c = marker

            if (c != null) {
                val map = mapRef?.get()
                val m = marker
                if (map != null && m != null) {
                    overlay.update(map, m, circle, point, accuracy)
                }
            } else {
                // First draw. If the map is gone or addMarker yields null, marker stays null and
                // the next call lands in this branch again.
                val map = mapRef?.get()
                val type = map?.getMapType()
                val isMapbox = type == MapProvider.Mapbox
                if (!isMapbox) {
                    // Example: accuracy 12.5 adds a circle of radius 12.5, while accuracy 0
                    // removes any circle already held.
                    if (accuracy > 0) {
                        // The two literals in the strokeWidth condition differ, so the width is
                        // always 3.
                        val circleOptions = MapCircleOptions(
                            center = point,
                            strokeColor = context.getColor(R.color.colorViolet),
                            fillColor = context.getColor(R.color.colorVioletLight),
                            // thinner stroke on Huawei AppGallery builds
                            strokeWidth = if ("ruStore" == "huaweiAppGallery") 1.5.toFloat() else 3.toFloat(),
                            radius = if (accuracy > 0) accuracy else 0.0
                        )
                        circle = mapRef?.get()?.addCircle(circleOptions)
                    } else {
                        circle?.let { c -> mapRef?.get()?.removeCircle(c) }
                    }
                }
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_location_man)
                val markerOptions = MapMarkerOptions(bitmap, point, rotation, MarkerAnchor(0.5.toFloat()))
                marker = mapRef?.get()?.addMarker(markerOptions)
            }
        } catch (e: NullPointerException) {
            // ignored
        }
    }

    override fun onCreate(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}

    fun restoreState(savedInstanceState: Bundle) {
        // -1 is the missing-key default and ends the method without drawing; a missing accuracy
        // becomes 0, so no circle is added.
        val lat = savedInstanceState.getDouble(ARG_LAT, -1.toDouble())
        val lng = savedInstanceState.getDouble(ARG_LNG, -1.toDouble())
        val accuracy = savedInstanceState.getDouble(ARG_ACCURACY, 0.toDouble())
        rotation = savedInstanceState.getFloat(ARG_ROTATION, 70.toFloat())

        if (lat == -1.toDouble()) {
            return
        }

        if (lng == -1.toDouble()) {
            return
        }

        setLocation(Location("gps").apply {
            latitude = lat
            longitude = lng
            this.accuracy = accuracy.toFloat()
        })
    }

    /**
     * Writes nothing before the first marker exists; rotation is read from the marker, and the
     * accuracy key is written only while a circle exists.
     */
    fun saveState(outState: Bundle?) {
        val c = marker
        if (c != null) {
            val point = c.position
            if (outState != null) {
                outState.putDouble(ARG_LAT, point.latitude)
                outState.putDouble(ARG_LNG, point.longitude)
                outState.putFloat(ARG_ROTATION, c.rotation)
                circle?.let { outState.putDouble(ARG_ACCURACY, it.getRadius()) }
            }
        }
    }

    fun setLocation(location: Location) {
        // A copy, so later changes to the caller's object do not alter what attachMap replays.
        lastLocation = Location(location)
        if (mapRef != null) {
            updateLocation(location.latitude, location.longitude, location.accuracy.toDouble())
        }
    }

    fun attachMap(map: AbstractMapAdapter) {
        mapRef = WeakReference(map)
        lastLocation?.let {
            updateLocation(it.latitude, it.longitude, it.accuracy.toDouble())
        }
    }

    private fun onCompassDataChanged(data: TGFCompassSensor.CompassData) {
    }

    private companion object {
        const val ARG_LAT = "arg_lat"
        const val ARG_LNG = "arg_lng"
        const val ARG_ACCURACY = "arg_accuracy"
        const val ARG_ROTATION = "arg_rotation"
    }
}
