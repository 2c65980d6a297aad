package unnamed

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

abstract class MapViewContainer(context: Context) : FrameLayout(context) {
    /**
     * Must be assigned before any method here is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapViewController: InsetsSession

    abstract val mapFactory: InsetsComputer

    fun addTagCallback(tag: String, callback: (Any) -> Any?) {
        mapViewController.doOnMapReadyTagged(tag) { map -> callback(map as Any) }
    }

    fun getMapAsync(callback: (Any) -> Any?) {
        mapViewController.doOnMapReady { map -> callback(map as Any) }
    }

    fun onMapCreate(savedInstanceState: Bundle?) {
        mapViewController.onCreate(savedInstanceState)
    }

    fun destroyMap() {
        mapViewController.onDestroy()
    }

    fun handleLowMemory() {
        mapViewController.onLowMemory()
    }

    fun resumeMap() {
        mapViewController.onResume()
    }

    fun pauseMap() {
        mapViewController.onPause()
    }

    fun saveMapState(outState: Bundle) {
        mapViewController.onSaveInstanceState(outState)
    }

    fun startMap() {
        mapViewController.onStart()
    }

    fun stopMap() {
        mapViewController.onStop()
    }

    fun setMapZoomCentered(isZoomCentered: Boolean) {
        mapViewController.setMapZoomCentered(isZoomCentered)
    }

    /**
     * The clickable state is mirrored onto the inner map view so the container and the map agree.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        mapViewController.getView().setClickable(clickable)
    }

    val mapType: MapProvider
        get() = mapViewController.getMapProvider()

    fun setMapLogoParams(params: MapLogoParams) {
        mapViewController.applyParams(params)
    }

    fun setMapTouchable(touchable: Boolean) {
        mapViewController.setMapTouchable(touchable)
    }
    fun setMapMotionEventListener(listener: MapMotionListener) {
        mapViewController.enableMotionEvents()
    }
}
