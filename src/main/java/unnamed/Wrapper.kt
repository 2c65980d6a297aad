package unnamed

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.material.card.MaterialCardView
import java.util.Collections

/**
 * The meaning of first, second and third depends on the constructor used, and kind records which
 * one: kind 13 is the Google map controller of AppMapView (first the TouchMapView, second the
 * GoogleMapDelegate once the map is ready, third the callbacks waiting for it); kinds 2, 6, 7 and 8
 * are view bindings, kind 18 a price label (first, second, third). The tariff screens' price helper
 * (kind 22) is TariffsScreenPriceUtils; the library roles are in WrapperInternals.
 */
class Wrapper(
    @JvmField var first: Any?,
    @JvmField var second: Any?,
    @JvmField var third: Any?,
    @JvmField val kind: Int
) : InsetsSession, ViewBinding {

    constructor(kind: Int) : this(null, null, null, kind)

    constructor(context: BaseActivity, options: MapViewOptions) : this(null, null, null, 13) {
        val googleMapOptions = GoogleMapOptions()
        val camera = options.cameraPosition
        googleMapOptions.camera(CameraPosition(
            camera.target.toLatLng(),
            camera.zoom,
            camera.tilt,
            camera.bearing.toFloat()
        ))
        googleMapOptions.backgroundColor(options.backgroundColor)

        // The view builds its own pinch detector (MapZoomGestureListener, centred zoom mode).
        val view = TouchMapView(context, googleMapOptions)
        view.pinchStartSpan = -1.0f
        view.setMapTouchable(true)
        this.first = view
        // Holds callbacks queued before the map is ready; doOnMapReadyTagged also locks it
        // explicitly around remove-then-add.
        third = Collections.synchronizedList(ArrayList<Any?>())

        // The ready listener is registered at once only when attached; otherwise registration
        // waits for attachment.
        if (view.isAttachedToWindow) {
            view.getMapAsync(MapReadyListener(this))
        } else {
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    view.removeOnAttachStateChangeListener(this)
                    view.getMapAsync(MapReadyListener(this@Wrapper))
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
    }

    constructor(title: String?, subtitle: String?, demandType: DemandType) : this(title, subtitle, demandType, 18)

    override fun setMapTouchable(touchable: Boolean) {
        (first as TouchMapView).setMapTouchable(touchable)
    }

    override fun setMapMotionEventListener(listener: MapMotionListener) {
        (first as TouchMapView).setMapMotionEventListener(listener)
    }

    override fun getMapProvider(): MapProvider = MapProvider.GoogleMaps

    /**
     * Kinds 2, 6, 7 and 8 have the listed roots; every other kind is treated as a
     * ConstraintLayout.
     */
    override fun getRoot(): View {
        return when (kind) {
            2 -> first as RelativeLayout
            6 -> first as MaterialCardView
            7 -> first as LinearLayout
            8 -> first as MaterialCardView
            else -> first as ConstraintLayout
        }
    }

    override fun getView(): View = first as TouchMapView

    // Kind 6, the fastest sheet's tariff row (item_tariff_list): its card, check box and tariff block.
    val card: Any? get() = first
    val checkBox: Any? get() = second
    val content: Any? get() = third

    // Runs the callback at once when the map is ready; otherwise queues it, replacing earlier callbacks with the same tag.
    override fun doOnMapReadyTagged(tag: String?, callback: Function1<Any?, Unit>) {
        val map = second as GoogleMapDelegate?
        if (map != null) {
            callback.invoke(map)
            return
        }
        val callbacks = third as MutableList<Any?>
        synchronized(callbacks) {
            // A null tag never replaces anything, so untagged callbacks accumulate; a tag keeps at
            // most one queued callback.
            if (tag != null) {
                callbacks.removeAll { (it as PendingMapCallback).name == tag }
            }
            callbacks.add(PendingMapCallback(tag, callback))
        }
    }

    override fun doOnMapReady(callback: Function1<Any?, Unit>) {
        doOnMapReadyTagged(null, callback)
    }

    override fun setMapZoomCentered(centered: Boolean) {
        (first as TouchMapView).setMapZoomCentered(centered)
    }

    override fun applyParams(params: MapLogoParams) {
    }

    override fun onCreate(bundle: Bundle?) {
        (first as TouchMapView).onCreate(bundle)
    }

    override fun onStart() {
        (first as TouchMapView).onStart()
    }

    override fun onResume() {
        (first as TouchMapView).onResume()
    }

    override fun onPause() {
        (first as TouchMapView).onPause()
    }

    override fun onStop() {
        (first as TouchMapView).onStop()
    }

    override fun onDestroy() {
        (first as TouchMapView).onDestroy()
    }

    override fun onLowMemory() {
        (first as TouchMapView).onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        (first as TouchMapView).onSaveInstanceState(outState)
    }

}
