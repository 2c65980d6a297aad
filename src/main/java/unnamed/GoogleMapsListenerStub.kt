/*
 * Routes Google Maps listener callbacks that arrive as Binder transactions to app-side listeners.
 * Each constructor hands one Maps listener descriptor to BaseBinderStub and records a matching
 * kind with its target, so one class serves ten interfaces. handleTransaction switches on kind and
 * checks the transaction code. It reads any binder or int argument from the source parcel, calls
 * ParcelWriter.finishReading, invokes the listener, and writes a no-exception header to the reply,
 * plus a 1 or 0 result for marker clicks. Codes a kind does not handle return false with nothing
 * written.
 */
package unnamed

import android.os.Parcel

// kind selects which Maps listener interface this binder serves
class GoogleMapsListenerStub : BaseBinderStub {
    /**
     * Set only by the constructors, to a value from 0 to 9, so handleTransaction's else branch is
     * reached only for 9, the camera-idle kind.
     */
    val kind: Int
    /**
     * Holds the constructor's argument, and each branch casts it back to the type its constructor
     * took, so kind and target must change together.
     */
    val target: Any

    constructor(o: UpdateListener) : super("com.google.android.gms.maps.internal.IOnMarkerClickListener", 4) {
        this.kind = 0
        this.target = o
    }

    /**
     * The extra parameters are ignored. Their types only give this UpdateListener overload a
     * signature distinct from the others, and callers pick the interface by which ones they pass.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(o: UpdateListener, ignored: Short) : super("com.google.android.gms.maps.internal.IOnCameraMoveListener", 4) {
        this.kind = 7
        this.target = o
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(o: UpdateListener, ignored: Int) : super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener", 4) {
        this.kind = 6
        this.target = o
    }

    /**
     * Byte with Boolean selects camera-move-canceled, Byte with Byte selects camera-idle, and a
     * lone Byte selects circle click.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(o: UpdateListener, ignored: Byte, ignoredFlag: Boolean) : super("com.google.android.gms.maps.internal.IOnCameraMoveCanceledListener", 4) {
        this.kind = 8
        this.target = o
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(o: UpdateListener, ignored: Byte, ignoredExtra: Byte) : super("com.google.android.gms.maps.internal.IOnCameraIdleListener", 4) {
        this.kind = 9
        this.target = o
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(o: UpdateListener, ignored: Char) : super("com.google.android.gms.maps.internal.IOnPolygonClickListener", 4) {
        this.kind = 5
        this.target = o
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(o: UpdateListener, ignored: Byte) : super("com.google.android.gms.maps.internal.IOnCircleClickListener", 4) {
        this.kind = 4
        this.target = o
    }

    constructor(o: MultiTypeWrapper) : super("com.google.android.gms.maps.internal.IOnMarkerDragListener", 4) {
        this.kind = 3
        this.target = o
    }

    constructor(o: MapReadyCallback) : super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 4) {
        this.kind = 2
        this.target = o
    }

    constructor(o: CameraAnimationCallback) : super("com.google.android.gms.maps.internal.ICancelableCallback", 4) {
        this.kind = 1
        this.target = o
    }

    /**
     * Returns true after writing a reply for a code this kind handles; otherwise it returns false
     * and leaves the reply parcel untouched.
     */
    override fun handleTransaction(code: Int, source: Parcel, out: Parcel): Boolean {
        when (kind) {
            // Marker click, code 1: the argument is a marker delegate binder, and the listener's
            // Boolean answer follows the no-exception header as 1 for true and 0 for false.
            0 -> {
                if (code == 1) {
                    val binder = source.readStrongBinder()
                    val markerDelegate = MarkerDelegateStub.asInterface(binder)
                    ParcelWriter.finishReading(source)
                    val marker = RemoteMarkerHandle(markerDelegate)
                    // The UpdateListener's listener must be an AndroidContext, or this cast throws
                    // ClassCastException before any reply is written.
                    val handle = (target as UpdateListener).listener as AndroidContext
                    val result = handle.onMarkerClick(GoogleMarkerWrapper(marker))
                    out.writeNoException()
                    out.writeInt(if (result) 1 else 0)
                    return true
                }
                return false
            }
            // Cancelable callback: code 1 reports finish and code 2 reports cancellation, and
            // neither reads arguments; other codes return false.
            1 -> {
                val b = target as CameraAnimationCallback
                if (code == 1) {
                    b.onFinished()
                    out.writeNoException()
                    return true
                }
                if (code != 2) return false
                b.onCancel()
                out.writeNoException()
                return true
            }
            2 -> {
                if (code == 1) {
                    val binder = source.readStrongBinder()
                    // A null binder yields a null delegate, a local GoogleMapDelegateProxy is used
                    // as is, and any other binder is wrapped in a new proxy under the map delegate
                    // descriptor.
                    val googleMapDelegate = if (binder == null) null else {
                        val iface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate")
                        if (iface is GoogleMapDelegateProxy) iface else GoogleMapDelegateProxy(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 4)
                    }
                    ParcelWriter.finishReading(source)
                    val map = DelegateHolder(googleMapDelegate)
                    (target as MapReadyCallback).onMapReady(map)
                    out.writeNoException()
                    return true
                }
                return false
            }
            3 -> {
                // This cast runs before the code is checked, so a target of another type throws
                // even for codes this kind would reject.
                val base = (target as MultiTypeWrapper).target as AndroidContext
                // Marker drag codes 1, 2 and 3 are handled the same way: read the marker binder,
                // wrap it, look it up in the context's objects map, and reply.
                when (code) {
                    1 -> {
                        val binder = source.readStrongBinder()
                        val marker = MarkerDelegateStub.asInterface(binder)
                        ParcelWriter.finishReading(source)
                        val wrapper = GoogleMarkerWrapper(RemoteMarkerHandle(marker))
                        val coll = (base.objects as HashMap<GoogleMarkerWrapper, MarkerCollection>)[wrapper]
                        out.writeNoException()
                        return true
                    }
                    2 -> {
                        val binder = source.readStrongBinder()
                        val marker = MarkerDelegateStub.asInterface(binder)
                        ParcelWriter.finishReading(source)
                        val wrapper = GoogleMarkerWrapper(RemoteMarkerHandle(marker))
                        val coll = (base.objects as HashMap<GoogleMarkerWrapper, MarkerCollection>)[wrapper]
                        out.writeNoException()
                        return true
                    }
                    3 -> {
                        val binder = source.readStrongBinder()
                        val marker = MarkerDelegateStub.asInterface(binder)
                        ParcelWriter.finishReading(source)
                        val wrapper = GoogleMarkerWrapper(RemoteMarkerHandle(marker))
                        val coll = (base.objects as HashMap<GoogleMarkerWrapper, MarkerCollection>)[wrapper]
                        out.writeNoException()
                        return true
                    }
                    else -> return false
                }
            }
            4 -> {
                if (code == 1) {
                    val binder = source.readStrongBinder()
                    // Same resolution as the map delegate: null stays null, a local CircleDelegate
                    // is used directly, and anything else gets a CircleDelegateProxy.
                    val circleDelegate = if (binder == null) null else {
                        val iface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate")
                        if (iface is CircleDelegate) iface else CircleDelegateProxy(binder, "com.google.android.gms.maps.model.internal.ICircleDelegate", 4)
                    }
                    ParcelWriter.finishReading(source)
                    val circle = RemoteCircleHandle(circleDelegate)
                    val base = (target as UpdateListener).listener as AndroidContext
                    val wrapper = GoogleCircleWrapper(circle)
                    val coll = (base.objects as HashMap<GoogleCircleWrapper, CircleCollection>)[wrapper]
                    out.writeNoException()
                    return true
                }
                return false
            }
            5 -> {
                if (code == 1) {
                    val binder = source.readStrongBinder()
                    // Mirrors the circle case, using PolygonDelegate and PolygonDelegateProxy
                    // under the polygon delegate descriptor.
                    val polygonDelegate = if (binder == null) null else {
                        val iface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate")
                        if (iface is PolygonDelegate) iface else PolygonDelegateProxy(binder, "com.google.android.gms.maps.model.internal.IPolygonDelegate", 4)
                    }
                    ParcelWriter.finishReading(source)
                    val polygon = RemotePolygonHandle(polygonDelegate)
                    val base = (target as UpdateListener).listener as AndroidContext
                    val wrapper = GooglePolygonWrapper(polygon)
                    val coll = (base.objects as HashMap<GooglePolygonWrapper, PolygonCollection>)[wrapper]
                    out.writeNoException()
                    return true
                }
                return false
            }
            6 -> {
                if (code == 1) {
                    // Only 1 becomes true; 0, 2 or any other int passes false to onMoveStarted.
                    val flag = source.readInt()
                    ParcelWriter.finishReading(source)
                    val base = (target as UpdateListener).listener as CameraChangeListener
                    base.onMoveStarted(flag == 1)
                    out.writeNoException()
                    return true
                }
                return false
            }
            // Kinds 7, 8 and 9 take no arguments on code 1. Each casts the UpdateListener's
            // listener to a different type, so a mismatched listener throws.
            7 -> {
                if (code == 1) {
                    val listener = (target as UpdateListener).listener as CameraStartListener
                    listener.onCameraMove()
                    out.writeNoException()
                    return true
                }
                return false
            }
            8 -> {
                if (code == 1) {
                    val listener = (target as UpdateListener).listener as MainMapListener
                    listener.onCameraMoveCanceled()
                    out.writeNoException()
                    return true
                }
                return false
            }
            else -> {
                if (code == 1) {
                    val listener = (target as UpdateListener).listener as CameraIdleListener
                    listener.onCameraIdle()
                    out.writeNoException()
                    return true
                }
                return false
            }
        }
    }
}
