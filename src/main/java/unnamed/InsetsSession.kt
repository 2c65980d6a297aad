package unnamed

import android.os.Bundle
import android.view.View

/**
 * The controller of one map view inside MapViewContainer (Wrapper for Google Maps): it forwards
 * the host's lifecycle to the map view and hands out the map once it is ready.
 */
interface InsetsSession {
    fun getView(): View

    fun getMapProvider(): MapProvider

    /** [callback] gets the map once it is ready, right away if it already is. */
    fun doOnMapReady(callback: Function1<Any?, Unit>)

    /** As [doOnMapReady]; a later call with the same [tag] replaces the waiting callback. */
    fun doOnMapReadyTagged(tag: String?, callback: Function1<Any?, Unit>)

    fun setMapTouchable(touchable: Boolean)

    fun setMapZoomCentered(centered: Boolean)

    fun applyParams(params: MapLogoParams)

    fun setMapMotionEventListener(listener: MapMotionListener)

    fun onCreate(bundle: Bundle?)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onLowMemory()

    fun onSaveInstanceState(outState: Bundle)
}
