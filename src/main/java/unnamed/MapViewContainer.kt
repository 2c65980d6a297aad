/*
 * An abstract FrameLayout that passes map lifecycle calls, ready callbacks and touch and display
 * settings on to its mapViewController. A subclass supplies mapFactory. Every method here goes
 * through mapViewController, so it must be assigned before any of them runs. Each onMap method
 * relays one lifecycle event to the controller of the same name.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

abstract class MapViewContainer(context: Context) : FrameLayout(context) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and that
     * includes the setClickable override below.
     */
    lateinit var mapViewController: InsetsSession

    abstract val mapFactory: InsetsComputer

    /** [callback] gets the map once it is ready; a later call with the same [tag] replaces a waiting one. */
    fun runWhenReady(tag: String, callback: (MapObjectHandler) -> Any?) {
        // The controller passes back an untyped map, which is cast to MapObjectHandler; the cast
        // throws ClassCastException if it is any other type.
        mapViewController.doOnMapReadyTagged(tag) { map -> callback(map as MapObjectHandler) }
    }

    fun doOnMapReady(callback: (MapObjectHandler) -> Any?) {
        // This is the same cast as in runWhenReady, but without a tag.
        mapViewController.doOnMapReady { map -> callback(map as MapObjectHandler) }
    }

    fun onMapCreate(savedInstanceState: Bundle?) {
        mapViewController.onCreate(savedInstanceState)
    }

    fun onMapDestroy() {
        mapViewController.onDestroy()
    }

    fun onMapLowMemory() {
        mapViewController.onLowMemory()
    }

    fun onMapResume() {
        mapViewController.onResume()
    }

    fun onMapPause() {
        mapViewController.onPause()
    }

    fun onMapSaveInstanceState(outState: Bundle) {
        mapViewController.onSaveInstanceState(outState)
    }

    fun onMapStart() {
        mapViewController.onStart()
    }

    fun onMapStop() {
        mapViewController.onStop()
    }

    fun setMapZoomCentered(isZoomCentered: Boolean) {
        mapViewController.setMapZoomCentered(isZoomCentered)
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        // Keeps the inner map view's clickable state the same as this container's.
        mapViewController.getView().setClickable(clickable)
    }

    /**
     * Read from the controller on every access; it is not cached here.
     */
    val mapType: MapProvider
        get() = mapViewController.getMapProvider()

    fun setMapLogoParams(params: MapLogoParams) {
        mapViewController.applyParams(params)
    }

    fun setMapTouchable(touchable: Boolean) {
        mapViewController.setMapTouchable(touchable)
    }
    fun setMapMotionEventListener(listener: MapMotionListener) {
        mapViewController.setMapMotionEventListener(listener)
    }
}
