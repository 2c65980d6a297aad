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
        mapViewController.addTagCallback(tag, callback)
    }

    fun getMapAsync(callback: (Any) -> Any?) {
        mapViewController.getMapAsync(callback)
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
        mapViewController.setZoomCentered(isZoomCentered)
    }

    /**
     * The clickable state is mirrored onto the inner map view so the container and the map agree.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        mapViewController.getView().setClickable(clickable)
    }

    val mapType: MapStyleType
        get() = mapViewController.getCurrentMapType()

    fun setMapLogoParams(params: MapLogoParams) {
        mapViewController.setLogoParams(params)
    }

    fun setMapTouchable(touchable: Boolean) {
        mapViewController.setTouchable(touchable)
    }
    fun setMapMotionEventListener(listener: MapMotionListener) {
        mapViewController.enableMotionEvents()
    }
}
