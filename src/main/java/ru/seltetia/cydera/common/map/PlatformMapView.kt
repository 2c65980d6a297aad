/*
 * A map view that requests its map during construction and adds its own touch handling, tile
 * overlay, style and zoom limits on top of the controller held in map. dispatchTouchEvent keeps
 * pointer, scaling and drag state in touchHandler and decides whether the base view sees each
 * event. Zoom limits and the tile overlay reach the map through parcel transactions on the
 * controller's delegate, and a RemoteException there is rethrown as RemoteCallException. Code that
 * needs the loaded map goes through whenMapReady, which runs the callback at once when loadedMap
 * is set and otherwise queues it in mapCallbacks.
 */
package ru.seltetia.cydera.common.map

import android.content.Context
import android.os.Build
import android.os.RemoteException
import android.util.AttributeSet
import android.view.MotionEvent
import java.util.Collections
import java.util.Locale
import kotlin.jvm.internal.Ref
import unnamed.ApiCompat
import unnamed.LoadedMap
import unnamed.MapCallback
import unnamed.MapController
import unnamed.MapGestureListener
import unnamed.MapMoveTracker
import unnamed.MapReadyHandler
import unnamed.MapStyleConfig
import unnamed.MapTheme
import unnamed.MapTouchHandler
import unnamed.MapViewBase
import unnamed.ParcelHelper
import unnamed.RemoteCallException
import unnamed.RemoteInterfaceProxy
import unnamed.RemoteProxy
import unnamed.ScaleFractionProvider
import unnamed.ThreadChecks
import unnamed.TileOverlayDelegate
import unnamed.TileOverlayHandle
import unnamed.TileOverlaySettings
import unnamed.TileProviderBinder
import unnamed.TileUrlProvider

open class PlatformMapView : MapViewBase, ScaleFractionProvider {
    /**
     * Controller for every map call made here; while it is null, style and zoom changes are only
     * stored in fields.
     */
    var map:    MapController?   = null
    /**
     * Once this is non-null, whenMapReady runs callbacks immediately instead of queueing them.
     */
    var loadedMap:  LoadedMap?     = null

    /**
     * Set while an overlay added by refreshTileOverlay is on the map; refreshTileOverlay adds no
     * second overlay while this is set.
     */
    var tileOverlay:        TileOverlayHandle? = null
    var tile_url:           String? = null
    var map_style:          MapStyleConfig?    = null
    /**
     * The last bounds passed to applyZoomLimits, which compares new values against these to skip
     * unchanged ones.
     */
    var minZoom = DEFAULT_MIN_ZOOM
    var maxZoom = 6f

    val touchHandler:       MapTouchHandler                           = MapTouchHandler(context, this)
    /**
     * The list is synchronized, and whenMapReady also locks it so that its remove-then-add pair
     * happens as one step.
     */
    val mapCallbacks:       MutableList<Pair<String, MapCallback>> = Collections.synchronizedList(ArrayList<Pair<String, MapCallback>>())

    override fun get_scale_fraction(): Float { return 1.7f }
    constructor(context: Context, attr: AttributeSet?) : super(context, attr){}

    init {
        // Ask for the map; hand the callback over now if the delegate exists, queue it otherwise
        val readyHandler = MapReadyHandler(this)
        // The map request below is made from the constructor, so the view has to be created on the
        // main thread to pass this check.
        ThreadChecks.checkMainThread("getMapAsync() must be called on the main thread")
        val holder = mapDelegateHolder
        val delegate = holder.delegate
        if (delegate != null) {
            delegate.getMapAsync(readyHandler)
        } else {
            holder.pendingCallbacks.add(readyHandler)
        }
    }

    companion object {
        /**
         * On API 22 both defaults are 16; on every other level the minimum default is 19 and the
         * maximum default is 19.5.
         */
        val DEFAULT_MIN_ZOOM = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) 16f else 19f

        val DEFAULT_MAX_ZOOM = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) 16f else 19.5f
    }

    /**
     * Returns true without calling the base view when touches are blocked, or when the zoom
     * wrapper is on and a pinch is running; every other event goes to the base view after the
     * bookkeeping below.
     */
    final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handler = touchHandler
        var consume = false

        if (!handler.isBlocked) {
            // Masking strips the pointer index so secondary-pointer events match; only ACTION_UP,
            // the last finger lifting, or ACTION_CANCEL clears the count and ends scaling.
            when (ev.action and MotionEvent.ACTION_MASK) {
                // Example: a down followed by two pointer downs gives a count of 3, so the scale
                // detector stops getting events until one finger lifts.
                MotionEvent.ACTION_DOWN -> handler.pointerCount = 1
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    handler.pointerCount = 0
                    handler.isScaling = false
                }
                MotionEvent.ACTION_POINTER_DOWN -> handler.pointerCount++
                MotionEvent.ACTION_POINTER_UP -> handler.pointerCount--
            }

            // The scale detector sees events only while exactly two pointers are down; once it
            // reports handling one, isScaling stays set until ACTION_UP or ACTION_CANCEL.
            if (handler.pointerCount == 2 && handler.scaleDetector.onTouchEvent(ev)) {
                handler.isScaling = true
            }

            // Tell the gesture listener when dragging starts and stops
            if (ev.action == MotionEvent.ACTION_MOVE) {
                if (!handler.isMoving) {
                    handler.isMoving = true
                    val listener = handler.onMapGestureListener
                    if (listener != null) {
                        (listener as MapMoveTracker).setMoving(true)
                    }
                }
            } else if (handler.isMoving) {
                handler.isMoving = false
                val listener = handler.onMapGestureListener
                if (listener != null) {
                    (listener as MapMoveTracker).setMoving(false)
                }
            }

            // With the wrapper on, the gesture detector gets events only while no pinch is
            // running; during a pinch the event is swallowed, so the base view never sees it.
            if (handler.zoomWrapperEnabled) {
                if (!handler.isScaling) {
                    handler.gestureDetector.onTouchEvent(ev)
                } else {
                    consume = true
                }
            }
        } else {
            consume = true
        }

        if (!consume) {
            return super.dispatchTouchEvent(ev)
        }

        return true
    }

    /**
     * Runs the callback synchronously when the map is loaded; otherwise it is queued, and a
     * non-empty key replaces any earlier queued callback with the same key.
     */
    fun whenMapReady(key: String?, callback: MapCallback) {
        val current = loadedMap
        if (current != null) {
            callback.invoke(current)
            return
        }

        synchronized(mapCallbacks) {
            if (!key.isNullOrEmpty()) {
                mapCallbacks.removeAll { pair -> pair.first == key }
                mapCallbacks.add(Pair(key, callback))
            } else {
                // Null and empty keys are stored as an empty key and never replace anything, so
                // each such call adds another entry.
                mapCallbacks.add(Pair("", callback))
            }
        }
    }

    fun
    /**
     * Sends each bound only when it differs from the stored one, minimum first (code 93), then
     * maximum (code 92). The stored value changes even when googleMap is null, so a later call
     * with a controller and the same value sends nothing.
     */
    applyZoomLimits(googleMap: MapController?, maxZoom: Float, minZoom: Float) {
        if (this.minZoom != minZoom) {
            this.minZoom = minZoom
            if (googleMap != null) {
                try {
                    val proxy = googleMap.delegate
                    val data = proxy.obtainData()
                    data.writeFloat(minZoom)
                    proxy.transactOneWay(93, data)
                } catch (e: RemoteException) {
                    throw RemoteCallException(5, e)
                }
            }
        }
        if (this.maxZoom != maxZoom) {
            this.maxZoom = maxZoom
            if (googleMap != null) {
                try {
                    val proxy = googleMap.delegate
                    val data = proxy.obtainData()
                    data.writeFloat(maxZoom)
                    proxy.transactOneWay(92, data)
                } catch (e: RemoteException) {
                    throw RemoteCallException(5, e)
                }
            }
        }
    }

    /**
     * With a non-blank URL and a map, this adds a tile overlay once and keeps it on later calls.
     * Otherwise it sets map type 1, resets the minimum zoom to DEFAULT_MIN_ZOOM, and removes and
     * forgets any existing overlay.
     */
    fun refreshTileOverlay() {
        val tileUrl = tile_url
        var overlay: TileOverlayHandle? = null

        if (tileUrl != null && tileUrl.trim().isNotEmpty() && map != null) {
            if (tileOverlay == null) {
                // Fill the tile size and language placeholders of the URL template
                val url = Ref.ObjectRef<String>()
                url.element = tileUrl
                // Example: the template a/{s}/{l} on a German locale becomes a/256/de.
                val sizedUrl = tileUrl.replace("{s}", 256.toString())
                url.element = sizedUrl
                // API 24 and later use the first entry of the configuration's locale list; earlier
                // levels use the single locale field.
                val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ApiCompat.firstLocale(context.resources.configuration.locales)!!
                } else {
                    context.resources.configuration.locale!!
                }
                val language = locale.language.lowercase(Locale.ROOT)
                url.element = sizedUrl.replace("{l}", language)
                val tileProvider = TileUrlProvider(url)
                map?.setMapType(0)
                applyZoomLimits(map, maxZoom, DEFAULT_MAX_ZOOM)
                val googleMap = map
                if (googleMap != null) {
                    val options = TileOverlaySettings()
                    options.visible = true
                    options.fadeIn = true
                    options.transparency = 0f
                    options.tileProvider = TileProviderBinder(tileProvider)
                    try {
                        val proxy = googleMap.delegate
                        val data = proxy.obtainData()
                        ParcelHelper.writeParcelable(data, options)
                        // Transaction 13 carries the parcelled overlay settings, and its reply
                        // holds the new overlay's binder.
                        val reply = proxy.transactWithReply(13, data)
                        val binder = reply.readStrongBinder()
                        // A binder from this process is used directly, a remote binder is wrapped
                        // in a proxy for the tile overlay delegate interface, and a missing binder
                        // leaves overlay null.
                        val overlayDelegate: TileOverlayDelegate? = if (binder == null) {
                            null
                        } else {
                            val local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate")
                            if (local is TileOverlayDelegate) {
                                local
                            } else {
                                RemoteInterfaceProxy(binder, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate", 4)
                            }
                        }
                        reply.recycle()
                        if (overlayDelegate != null) {
                            overlay = TileOverlayHandle(overlayDelegate)
                        }
                    } catch (e: RemoteException) {
                        throw RemoteCallException(5, e)
                    }
                }
                tileOverlay = overlay
            }
            // An existing overlay is kept as it is, so changing tile_url while one is present does
            // not rebuild it.
            return
        }

        map?.setMapType(1)
        applyZoomLimits(map, maxZoom, DEFAULT_MIN_ZOOM)
        val currentOverlay = tileOverlay
        if (currentOverlay != null) {
            try {
                val proxy: RemoteProxy = currentOverlay.delegate as RemoteInterfaceProxy
                proxy.transactOneWay(1, proxy.obtainData())
            } catch (e: RemoteException) {
                throw RemoteCallException(5, e)
            }
        }
        tileOverlay = null
    }

    open
    fun set_map_gesture_listener(listener: MapGestureListener) {
        // dispatchTouchEvent reports drag start and stop to this listener through setMoving.
        touchHandler.onMapGestureListener = listener
    }

    open fun set_zoom_wrapper_enabled(enabled: Boolean) {
        touchHandler.zoomWrapperEnabled = enabled
    }

    open fun set_map_style(style: MapTheme){
        // Both themes hide country border strokes; DARK also inverts lightness, removes saturation
        // and draws water black.
        val styleJson = when(style) {
            MapTheme.DARK    ->
            """[{"stylers":[{"hue":"#ff1a00"},{"invert_lightness":true},{"saturation":-100},{"lightness":33},{"gamma":0.5}]},{"featureType":"water","elementType":"geometry","stylers":[{"color":"#000000"}]},{"featureType":"administrative.country","elementType":"geometry.stroke","stylers":[{"visibility":"off"}]}]"""
            else        -> """[{"featureType":"administrative.country","elementType":"geometry.stroke","stylers":[{"visibility":"off"}]}]"""
        }

        map_style = if (styleJson.isEmpty()) null else MapStyleConfig(styleJson)
        map?.setMapStyle(map_style)
    }

    open fun set_map_tile_url(tile_url: String?){
        // A null or blank URL removes any overlay; a new non-blank URL takes effect only when no
        // overlay exists yet.
        this.tile_url = tile_url
        refreshTileOverlay()
    }

    open fun set_map_touch_locked(locked: Boolean) {
        // While locked, dispatchTouchEvent returns true for every event without updating gesture
        // state or reaching the map.
        touchHandler.isBlocked = locked
    }

    open fun set_debug_mode_enabled(enabled: Boolean) {
        // Stores the new maxZoom and sends it to the map when it differs from the stored one.
        applyZoomLimits(map, if (enabled) 5f else 6f, minZoom)
    }
}
