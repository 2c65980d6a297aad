/*
 * Keeps car markers on a map in step with each car list it is given, and runs a location-driven
 * update timer tied to a lifecycle. updateCars keeps only cars that have a group, drops any
 * outside the optional group-kind filter, and trims the list to 30, the nearest ones when a
 * location is known. It then removes markers for cars that are no longer shown and adds or moves
 * the rest. Short moves are collected and animated over 5 seconds, while long ones jump. onCreate
 * and onDestroy register and unregister with MarkerRegistry so icons can be refreshed. onStart and
 * onStop start and cancel the timer, and updateLocation feeds it.
 */
package ru.seltetia.cydera.common.helper.map

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import ru.seltetia.cydera.common.map.utils.MarkerAnimationHelper
import unnamed.CarItem
import unnamed.CarStatusRules
import unnamed.CarsCache
import unnamed.CategoryGroup
import unnamed.DistanceComparator
import unnamed.GeoLocation
import unnamed.GeoMath
import unnamed.LifecycleObserver
import unnamed.LifecycleOwner
import unnamed.MapFactory
import unnamed.MapMarker
import unnamed.MapMarkerFactory
import unnamed.MarkerIconFactory
import unnamed.MarkerOptions
import unnamed.MarkerRefresh
import unnamed.MarkerRegistry
import unnamed.UpdateTimer
import unnamed.log

open class BaseNearestCarsOnMapHelper(
        private val context: Context, lifecycle: Lifecycle,
        private val enabled: Boolean
) : MarkerRefresh.Listener, LifecycleObserver {


    private val TAG = "NearestCarsOnMapHelper"

    private var zoom: Float = 0f
    private var timer: UpdateTimer? = null
    /**
     * Holds -1 until the timer first starts; each start and each qualifying tick sets it to the
     * current time.
     */
    private val lastUpdateTime = AtomicLong(-1)
    /**
     * Set by updateLocation and read with getAndSet by the timer tick, so one flag forces at most
     * one tick.
     */
    private val pendingUpdate = AtomicBoolean(false)
    /**
     * True from startUpdates until onStop; a timer tick does nothing while it is false.
     */
    private val active = AtomicBoolean(false)
    private val paused = AtomicBoolean(false)

    private val counter = AtomicInteger(115)

    /**
     * Keyed by car id; every read and write in this class happens while synchronized on this map.
     */
    private val markers: MutableMap<String, MarkerEntry> = MapFactory.create()
    /**
     * Cleared at the start of each updateCars, filled by addOrUpdateMarker, then passed to the
     * animation helper.
     */
    private val movingMarkers = ArrayList<MarkerAnimationHelper.Move>()
    /**
     * Null means cars of every group kind are kept.
     */
    private var filter: CategoryGroup.GroupKind? = null

    private val animationHelper = MarkerAnimationHelper(lifecycle)

    private var markerFactory: MapMarkerFactory? = null

    private var currentLocation: GeoLocation? = null

    /**
     * Turns true on the first updateLocation; until then startUpdates sets active but creates no
     * timer.
     */
    private var hasLocation: Boolean = false

    /**
     * Last location that raised pendingUpdate; each new location is measured against it, not
     * against the previous call.
     */
    private var lastLocation: GeoLocation? = null

    private var cars: List<CarItem>? = null


    private var onCarsLoaded: ((List<CarItem>) -> Unit)? = null

    init {
        // Adding the observer here lets onCreate and the later lifecycle events reach this helper.
        lifecycle.addObserver(this)

    }


    override fun onCreate(owner: LifecycleOwner) {
        MarkerRegistry.instance.register(this)
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        MarkerRegistry.instance.unregister(this)
    }

    /**
     * Only markers whose stored city and uName both match get a new icon; all others keep theirs.
     */
    override fun refreshMarkers(city: Int, uName: Int) {
        log(TAG, "refresh markers city=$city u_name=$uName", true)
        synchronized(markers) {
            for (entry in markers) {
                if (entry.value.city == city && entry.value.uName == uName) {
                    entry.value.marker.setIcon(createMarkerIcon(entry.value.uName, entry.value.city))
                }
            }
        }
    }

    fun updateCars(list: List<CarItem>) {

        try {
            // Cars without a group are dropped; when filter is set, only cars whose group kind
            // equals it remain.
            val totalCategory = list.filter { it.group != null && (filter == null || it.group?.kind == filter) }

            // Count before trimming to 30; it is used only in the log line.
            val byCity = totalCategory.size

            var notEmpty: List<CarItem>? = totalCategory
            // Above 30 cars with a known location, the 30 nearest are kept; for example 45
            // matching cars become the 30 closest. Without a location, the first 30 matching
            // cars are taken.
            if (totalCategory.size > 30) {

                currentLocation?.also {
                    if (totalCategory.isNotEmpty() && totalCategory.size > 30) {
                        notEmpty = totalCategory.sortedWith(DistanceComparator(it)).subList(0, 30)
                    }

                    notEmpty = notEmpty ?: run {
                        totalCategory.subList(0, 30)
                    }
                } ?: run {
                    notEmpty = totalCategory.subList(0, 30)
                }

            }

            synchronized(markers) {
                movingMarkers.clear()

                // notEmpty starts as totalCategory and is only ever replaced by other lists, so it
                // is non-null here.
                if (notEmpty!!.isNotEmpty()) {
                    val updated = HashMap<String, MarkerEntry>()
                    // An existing marker survives only if its id is in the trimmed list and, with
                    // a filter set, its stored group kind matches. Other markers are removed from
                    // the map view.
                    for (entry in markers) {
                        var add = false
                        for (item in notEmpty!!) {
                            if (item.id == entry.key) {
                                add = true
                                break
                            }
                        }

                        if (add && filter != null) {
                            add = entry.value.carStatus?.kind == filter!!
                        }

                        if (add) {
                            updated[entry.key] = entry.value
                        } else {
                            entry.value.marker.remove()
                        }
                    }
                    // The map is a val, so its contents are replaced in place.
                    markers.clear()
                    markers.putAll(updated)
                } else {
                    // An empty trimmed list removes every marker.
                    for (entry in markers) {
                        entry.value.marker.remove()
                    }
                    markers.clear()
                }
            }

            if (notEmpty!!.isNotEmpty()) {
                for (item in notEmpty!!) {
                    if (item.group != null && (filter == null || item.group?.kind == filter)) {
                        addOrUpdateMarker(item)
                    }
                }

                // Only moves that addOrUpdateMarker judged short, over 0.02 and up to 0.3, are
                // collected here.
                if (movingMarkers.isNotEmpty()) {
                    animationHelper.animate(movingMarkers, 5000L)
                }
            }

            currentLocation?.also {
                if (enabled) {
                    // The full, unfiltered list is cached with the current location only when
                    // enabled is true and a location is known.
                    CarsCache.saveCars(list, it)
                }
            }

            // The callback gets the filtered, trimmed list, not the full input.
            onCarsLoaded?.invoke(notEmpty!!)

            log(TAG, "total=${list.size} by_city=${byCity} markers=${notEmpty!!.size} moved=${movingMarkers.size}", true)



        } catch (e: Exception) {
            // Any exception is printed and swallowed, so the update stops at the failing step
            // without reaching the caller.
            e.printStackTrace()
        }


    }

    fun addOrUpdateMarker(item: CarItem) {
        synchronized(markers) {
            val marker: MapMarker?
            var bearing: Float
            var distanceBetween: Double

            // An existing marker measures bearing and distance from where it is drawn now.
            if (markers.containsKey(item.id)) {
                val entry = markers[item.id]!!
                marker = entry.marker
                val previous = marker.getPosition()
                bearing = GeoMath.bearing(previous, item.location)
                distanceBetween = GeoMath.distance(previous, item.location)
            } else {
                val markerOptions = MarkerOptions()
                markerOptions.setIcon(createMarkerIcon(item.uName, item.city))
                // A new marker starts at the car's previous location, or at its current one when
                // none is given. It is turned toward the new location, so it can then slide there.
                var previous = item.previousLocation
                if (previous == null) {
                    previous = item.location
                }
                bearing = GeoMath.bearing(previous, item.location)
                distanceBetween = GeoMath.distance(previous, item.location)
                markerOptions.setAnchor(0.5f)
                markerOptions.setPosition(GeoLocation(previous.lat, previous.lon))
                markerOptions.setRotation(bearing)
                marker = markerFactory?.createMarker(context, markerOptions)
                // A marker is stored only if markerFactory is set and returns one; otherwise
                // nothing is added.
                marker?.let {
                    markers[item.id] = MarkerEntry(it, item.uName, item.city, item.group)
                }
            }

            marker?.also {
                // Cars that CarStatusRules considers active are opaque; all others are drawn at
                // half opacity.
                it.setAlpha(if (CarStatusRules.isActive(item)) {
                    1.0f
                } else {
                    0.5f
                })

                // Distances are in GeoMath.distance units. For example, 0.5 jumps straight to the
                // new position and 0.1 is queued for animation, while 0.01 leaves the marker where
                // it is.
                if (distanceBetween > 0.3) {
                    it.setPosition(item.location)
                    it.setRotation(bearing)
                } else if (distanceBetween > 0.02) {
                    movingMarkers.add(MarkerAnimationHelper.Move(it, item.location, bearing, null))
                }
            }
        }

    }

    override fun onStart(owner: LifecycleOwner) {
        startUpdates()
    }

    override fun onStop(owner: LifecycleOwner) {
        log(TAG, "stop", false)

        active.set(false)
        // Cancelling stops the ticks; the next startUpdates replaces a timer that is no longer
        // running.
        timer?.cancel()
    }

    fun startUpdates() {
        log(TAG, "start", false)
        active.set(true)
        if (hasLocation) {
            // Keeps at most one running timer; a new one is created only when there is none or it
            // has stopped.
            if (timer == null || !timer!!.isRunning()) {
                log(TAG, "start update", false)

                timer?.cancel()
                lastUpdateTime.set(System.currentTimeMillis())
                timer = UpdateTimer()
                // Ticks every 250 ms after a 1 ms delay. A tick counts only when a location is
                // set, updates are active and not paused, and the tick is forced, more than 50 s
                // have passed, or the clock went backwards. For example, with no force and 51 s
                // elapsed, lastUpdateTime is reset.
                timer!!.schedule(Runnable {
                    val force = pendingUpdate.getAndSet(false)
                    val elapsed = System.currentTimeMillis() - lastUpdateTime.get()

                    if (currentLocation != null && active.get() && !paused.get()
                            && (force || elapsed < 0 || elapsed > TimeUnit.SECONDS.toMillis(50))
                    ) {
                        lastUpdateTime.set(System.currentTimeMillis())
                    }
                }, 1L, 250L, TimeUnit.MILLISECONDS, null)
            }
        }
    }

    fun updateLocation(location: GeoLocation) {
        this.currentLocation = location
        this.hasLocation = true
        // Called on every location so that the timer starts as soon as the first location arrives.
        this.startUpdates()

        lastLocation?.also {
            // A location within 0.3 of the last accepted one raises no update and leaves the
            // anchor in place. Slow drift therefore builds up until it reaches 0.3 from that
            // anchor.
            if (!(GeoMath.distance(it, location) > 0.3)) {
                log(TAG, "add_to $location", false)
                return
            }
        }

        log(TAG, "add_to $location now", false)
        lastLocation = location
        pendingUpdate.set(true)
    }

    /**
     * The icon depends only on uName and city, passed straight to MarkerIconFactory.
     */
    fun createMarkerIcon(uName: Int, city: Int): Bitmap {
        val zoomLevel = if (zoom < 6.0f) -1 else if (zoom == 6.0f) 0 else 1
        return MarkerIconFactory.createIcon(context, uName, city)
    }

    /**
     * city and uName let refreshMarkers find the markers to re-icon; carStatus holds the group
     * that updateCars compares with the filter.
     */
    inner class MarkerEntry(val marker: MapMarker, val uName: Int, val city: Int, val carStatus: CategoryGroup.Group?)
}
