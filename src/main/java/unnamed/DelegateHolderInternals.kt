/*
 * Gives DelegateHolder a set of roles chosen by its integer kind field: each init overload sets
 * kind and fills the shared target and extra slots with the objects that role works on, and the
 * other extension functions cast those slots back, so a role's init has to run before its other
 * functions. The seek-bar role reads two progress attributes and rebuilds drawables as tiled,
 * clipped copies. The map role sends one parcel per call to a map delegate proxy. The lock role
 * counts threads per key and returns spent entries to a pool. accept and toStringLibrary switch on
 * kind, while the remaining functions assume the slots hold the right types and throw on a
 * mismatch.
 */
package unnamed

/*
 * Rule 3: the library roles R8 merged into DelegateHolder, moved here verbatim (constructors,
 * overrides and the companion written as extensions/an object): Play services' MessengerIpcClient
 * messenger (kind 18), Objects.ToStringHelper (kind 10) and the insets animation Bounds toString
 * (kind 15), the Maps IGoogleMapDelegate wrapper (kind 8, GoogleMap: its only builder is the rule-3
 * GoogleMapsListenerStub), Glide's disk-cache write locker (kind 7) and source-generator fetch
 * callbacks, a serial executor queue (kind 12), appcompat's progress/seek bar drawable tiling
 * (kind 1), the Play services location/API client request writers (accept), CameraX's session
 * configure callback and Crashlytics' analytics event receiver. Nothing in the app builds a
 * DelegateHolder for these roles and their types are not in the tree; the class no longer
 * implements FlagSource, BiCallback, DataCallback or PreferenceDelegate, which only these roles
 * needed. This file stays out of the build.
 */

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Shader
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.AttributeSet
import android.util.Log
import android.widget.AbsSeekBar
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.CameraPosition
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService

/**
 * Holds the attribute array that initFromAttributes passes to TypedValuesHolder.obtain.
 */
internal object DelegateHolderCompanion {
    /**
     * JvmField exposes the array as a plain static field. Its order fixes the indices read later:
     * 0 is the indeterminate drawable and 1 is the progress drawable.
     */
    @JvmField
    val progressAttrs = intArrayOf(android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable)
}

// Kind 0, a confirm dialog (layout 2131493102, positive button to DialogClickListener kind 25, which
// no listener has): nothing in the app builds it, and ConfirmListener and ThemedContext stand nowhere.
internal fun DelegateHolder.init(context: Context, on_confirmed: ConfirmListener) {
        kind = 0

        target = on_confirmed

        // The builder wraps the caller's context in ThemedContext before any view or button is
        // set.
        val builder = DialogBuilder(ThemedContext(context), 4)

        builder.setView(2131493102)

        // The positive button's listener gets this holder and the code 25, so the click is routed
        // back through the holder and its target, the confirm listener.
        builder.setPositiveButton(2131886166, DialogClickListener(this, 25))

        builder.setNegativeButton(2131886176, null)

        // The built dialog is kept in extra, so this role's target holds the listener and extra
        // holds the dialog.
        extra = builder.create()
    }

@Throws(RemoteException::class)
internal fun DelegateHolder.init(binder: IBinder) {
        // kind 18 marks the role that holds a messenger for a binder.
        kind = 18

        val interfaceDescriptor = binder.interfaceDescriptor
        // The descriptor decides which slot gets filled. A plain Messenger goes into target with
        // extra cleared, and the compat proxy goes into extra with target cleared. After a
        // successful call, exactly one of the two is non-null.
        if (interfaceDescriptor == "android.os.IMessenger") {
            target = Messenger(binder)
            extra = null
        } else {
            if (interfaceDescriptor != "com.google.android.gms.iid.IMessengerCompat") {
                // Any descriptor other than the two accepted ones is logged and turned into a
                // RemoteException, leaving kind set to 18 but neither slot assigned.
                Log.w(
                    "MessengerIpcClient",
                    "Invalid interface descriptor: " + interfaceDescriptor
                )

                throw RemoteException()
            }
            extra = MessengerCompatProxy(binder)
            target = null
        }
    }

internal fun DelegateHolder.init(owner: Any?) {
        // kind 10 marks the text-builder role: addEntry appends to target and toStringLibrary
        // reads it back.
        kind = 10

        // A null owner is rejected before it is stored, because toStringLibrary later calls
        // extra!!.javaClass on it.
        NullChecks.checkNotNull(owner)

        extra = owner
        // An empty list starts the entries, so an owner with no addEntry calls prints as just its
        // simple class name followed by empty braces.
        target = ArrayList<String>()
    }

internal fun DelegateHolder.init(proxy: MapDelegateProxy) {
        // kind 8 marks the map role, whose functions all cast target to MapDelegateProxy.
        kind = 8

        HashMap<Any, Any>()
        HashMap<Any, Any>()

        NullChecks.checkNotNull(proxy)

        target = proxy
    }

internal fun DelegateHolder.init() {
        // kind 7 marks the lock role: target maps each key to its LockEntry, and extra is the pool
        // that releaseLock returns finished entries to.
        kind = 7

        target = HashMap<String, Any?>()
        extra = LockPool(10)
    }

internal fun DelegateHolder.init(executor: ExecutorService) {
        // kind 12 pairs an empty PendingQueue in extra with the executor in target.
        kind = 12

        extra = PendingQueue(0)
        target = executor
    }

internal fun DelegateHolder.init(seekBar: AbsSeekBar) {
        // kind 1 marks the seek-bar role. target is read by initFromAttributes, and extra starts
        // out holding nothing until tileify stores the first bitmap it sees.
        kind = 1

        target = seekBar
    }

fun DelegateHolder.initFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // This requires the seek-bar init to have run, since target is cast straight to
        // AbsSeekBar.
        val seekBar: AbsSeekBar = target as AbsSeekBar
        val values = TypedValuesHolder.obtain(seekBar.context, attrs, progressAttrs, defStyleAttr)
        // Index 0 comes from the order in progressAttrs and gives the indeterminate drawable.
        var indeterminateDrawable: Drawable? = values.getDrawable(0)
        if (indeterminateDrawable != null) {
            // Only an AnimationDrawable is rebuilt frame by frame; any other indeterminate
            // drawable is set on the bar unchanged.
            if (indeterminateDrawable is AnimationDrawable) {
                val frameDrawable = indeterminateDrawable
                val frameCount = frameDrawable.numberOfFrames
                val newDrawable = AnimationDrawable()
                // The copy keeps the original's one-shot flag and each frame's duration, so only
                // the frame drawables differ.
                newDrawable.isOneShot = frameDrawable.isOneShot

                for (i in 0 until frameCount) {
                    val frame = tileify(
                        frameDrawable.getFrame(i),
                        true
                    )
                    // Each frame is tileified with clip true, so it may come back as a
                    // ClipDrawable. Level 10000 is the top of the 0 to 10000 drawable level range,
                    // at which a ClipDrawable shows its full width.
                    frame.setLevel(10000)
                    newDrawable.addFrame(frame, frameDrawable.getDuration(i))
                }
                // The rebuilt animation is also set to full level, so the clipped frames are not
                // cut down when shown as an indeterminate spinner.
                newDrawable.setLevel(10000)
                indeterminateDrawable = newDrawable
            }
            seekBar.indeterminateDrawable = indeterminateDrawable
        }

        val progressDrawable: Drawable? = values.getDrawable(1)
        if (progressDrawable != null) {
            // The progress drawable is tileified with clip false at the top level; clipping is
            // then decided per layer inside tileify.
            seekBar.progressDrawable = tileify(progressDrawable, false)
        }

        // The typed values are recycled only after both drawables have been read from them.
        values.recycle()
    }

fun DelegateHolder.tileify(drawable: Drawable, clip: Boolean): Drawable {
        // A TintableWrapper is returned as it came in, without being tiled.
        if (drawable is TintableWrapper) {
            (drawable as TintableWrapperImpl).javaClass
        } else {
            // Layer drawables are rebuilt recursively. Only layers whose id is progress or
            // secondaryProgress are tiled with clip true. For a background, secondaryProgress and
            // progress layer list, the background comes back unclipped and the other two come back
            // as horizontal ClipDrawables.
            if (drawable is LayerDrawable) {
                val d = drawable
                val n = d.numberOfLayers
                val layers = Array(n) { i ->
                    val id = d.getId(i)
                    tileify(
                        d.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress
                    )
                }
                val newLayerDrawable = LayerDrawable(layers)

                // The new LayerDrawable only receives the layer drawables, so each layer's id,
                // gravity, size and all six insets are copied across by index to keep the layout
                // the same as the source.
                for (i in 0 until n) {
                    newLayerDrawable.setId(i, d.getId(i))

                    newLayerDrawable.setLayerGravity(i, d.getLayerGravity(i))
                    newLayerDrawable.setLayerWidth(i, d.getLayerWidth(i))
                    newLayerDrawable.setLayerHeight(i, d.getLayerHeight(i))
                    newLayerDrawable.setLayerInsetLeft(i, d.getLayerInsetLeft(i))
                    newLayerDrawable.setLayerInsetRight(i, d.getLayerInsetRight(i))
                    newLayerDrawable.setLayerInsetTop(i, d.getLayerInsetTop(i))
                    newLayerDrawable.setLayerInsetBottom(i, d.getLayerInsetBottom(i))
                    newLayerDrawable.setLayerInsetStart(i, d.getLayerInsetStart(i))
                    newLayerDrawable.setLayerInsetEnd(i, d.getLayerInsetEnd(i))
                }

                return newLayerDrawable
            }
            if (drawable is BitmapDrawable) {
                val originalDrawable = drawable
                val bitmap = originalDrawable.bitmap

                // Only the first bitmap seen is kept in extra; later calls leave it as it is.
                if (extra as Bitmap? == null) {
                    extra = bitmap
                }

                // Eight values give an x and a y radius for each of the four corners, so every
                // corner is rounded by 5 pixels.
                val cornerRadius = floatArrayOf(5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f)
                val shape = RoundRectShape(cornerRadius, null, null)
                val shapeDrawable = ShapeDrawable(shape)

                // REPEAT across and CLAMP down tile the bitmap along the bar's width while
                // stretching its edge rows vertically.
                val bitmapShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
                shapeDrawable.paint.setShader(bitmapShader)
                // The original paint's color filter is copied so the tinting carries over to the
                // shape.
                shapeDrawable.paint.setColorFilter(originalDrawable.paint.colorFilter)

                if (clip) {
                    // Horizontal clipping makes the drawable's level set how much of the width is
                    // drawn, which is how progress layers show their fill.
                    return ClipDrawable(shapeDrawable, 3, ClipDrawable.HORIZONTAL)
                }
                return shapeDrawable
            }
        }

        // Drawables of any other type, and TintableWrappers, are returned unchanged.
        return drawable
    }

fun DelegateHolder.accept(valueEncoded: Any?, `object`: Any?) {
        when (kind) {
            // kind 16 sends a request through a request client; every other kind takes the
            // location-update branch below.
            16 -> {
                val holder = target as CallbackHolder
                val task = `object` as TaskSource
                val client = valueEncoded as RequestClient

                // The stub binds the callback holder to the task so the service's reply can
                // complete it. The binder has to be written before the payload and metadata,
                // because the parcel is read back in write order.
                val stub = CallbackStub(
                    holder,
                    task,
                    2
                )

                val proxy = client.getService() as RequestServiceProxy
                val payload = extra as RequestPayload
                val metadata = MetadataDefaults.create()
                val parcel = proxy.obtainParcel()
                parcel.writeStrongBinder(stub)
                RequestParcels.writeParcelable(
                    parcel,
                    payload
                )

                RequestParcels.writeParcelable(
                    parcel,
                    metadata
                )

                proxy.transactNoReply(
                    3,
                    parcel
                )
            }

            else -> {
                val task = `object` as TaskSource
                val client = valueEncoded as LocationClient

                val registration = target as CallbackRegistration
                val request = extra as LocationRequest
                val ref = registration.getListenerRef()

                // The listener reference's key identifies this registration in the client's
                // listener map, both for reusing an old bridge and for storing a new one.
                val key = ref.key as ListenerKey

                val features = client.getAvailableFeatures()

                var supportsCallback = false

                // Callback support needs a feature named location_updates_with_callback at version
                // 1 or higher. If the client reports no feature list, or the feature is absent or
                // older, the legacy path is used.
                if (features != null) {
                    var feature: Feature? = null
                    for (candidate in features) {
                        if ("location_updates_with_callback" == candidate.name) {
                            feature = candidate
                            break
                        }
                    }
                    if (feature != null && feature.version() >= 1L) {
                        supportsCallback = true
                    }
                }

                // Holding the listener map's lock across the lookup, the map update and the
                // transaction keeps a concurrent registration for the same key from interleaving.
                synchronized(client.listeners) {
                    var existing = client.listeners.get(key) as LocationCallbackBridge?
                    val bridge: LocationCallbackBridge

                    // Without callback support, an existing bridge is updated in place and reused,
                    // and existing is cleared so no old listener is reported. In every other case
                    // a new bridge replaces any old map entry. With support and an old bridge
                    // present, existing keeps the old one so the update request can carry both.
                    if (existing != null && !supportsCallback) {
                        existing.updateListener(ref)
                        bridge = existing
                        existing = null
                    } else {
                        bridge = LocationCallbackBridge(registration)
                        client.listeners.put(key, bridge)
                    }

                    if (supportsCallback) {
                        val proxy = client.getService() as LocationServiceProxy
                        val tag = key.tag()

                        // The update request carries the previous bridge, if any, and the new
                        // bridge under the key's tag. It is written before the location request
                        // and the status callback, matching the read order on the other side.
                        val update = ListenerUpdateRequest(
                            2,
                            existing,
                            bridge,
                            null,
                            tag
                        )

                        val statusCallback = StatusCallbackStub(
                            null,
                            task
                        )

                        val parcel = proxy.newParcel()
                        LocationParcels.writeParcelable(
                            parcel,
                            update
                        )

                        LocationParcels.writeParcelable(
                            parcel,
                            request
                        )

                        parcel.writeStrongBinder(statusCallback)
                        proxy.transactOneWay(
                            88,
                            parcel
                        )
                    } else {
                        val proxy = client.getService() as LocationServiceProxy
                        // On the legacy path the request is wrapped with all flags false and
                        // Long.MAX_VALUE as its last argument. A RegistrationCallback is then tied
                        // to the same task and bridge.
                        val internalRequest = LocationRequestInternal(
                            request,
                            null,
                            false,
                            false,
                            false,
                            false,
                            Long.MAX_VALUE
                        )

                        val registrationCallback = RegistrationCallback(
                            task,
                            bridge
                        )
                        val tag = key.tag()
                        val update = LocationUpdateRequest(
                            1,
                            internalRequest,
                            null,
                            bridge,
                            null,
                            registrationCallback,
                            tag
                        )

                        val parcel = proxy.newParcel()
                        LocationParcels.writeParcelable(
                            parcel,
                            update
                        )
                        proxy.transactOneWay(
                            59,
                            parcel
                        )
                    }
                }
            }
        }
    }

fun DelegateHolder.setMapType(n: Int) {
        // Every map call follows the same pattern: cast target to the proxy, fill a new parcel,
        // send it under a fixed transaction code, and rethrow any RemoteException as
        // RemoteCallException with code 7.
        try {
            val o = target as MapDelegateProxy
            val obj = o.newParcel()

            obj.writeInt(n)

            o.transactOneWay(
                16,
                obj
            )

        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }
    }

fun DelegateHolder.getMaxZoomLevel(): Float {
        try {
            val o = target as MapDelegateProxy
            val obj = o.transactWithReply(
                2,
                o.newParcel()
            )

            // The float is read before the reply parcel is recycled; reading after recycle would
            // use a returned parcel.
            val value = obj.readFloat()
            obj.recycle()

            return value
        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }
    }

fun DelegateHolder.getMinZoomLevel(): Float {
        try {
            val o = target as MapDelegateProxy
            val obj = o.transactWithReply(
                3,
                o.newParcel()
            )

            val value = obj.readFloat()
            obj.recycle()

            return value
        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }
    }

fun DelegateHolder.setMaxZoomPreference(f: Float) {
        try {
            val o = target as MapDelegateProxy

            val obj = o.newParcel()
            obj.writeFloat(f)

            o.transactOneWay(
                93,
                obj
            )
        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }
    }

fun DelegateHolder.setMinZoomPreference(f: Float) {
        try {
            val o = target as MapDelegateProxy

            val obj = o.newParcel()
            obj.writeFloat(f)

            o.transactOneWay(
                92,
                obj
            )
        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }
    }

fun DelegateHolder.transactSetting(ik: CameraCommand, value: Int, callback: CompletionCallback?) {
        try {
            val o = target as MapDelegateProxy
            val wrapper = ik.wrapper

            // A null callback is written as a null interface, so the call goes through without a
            // completion callback.
            val callbackStub = if (callback == null) {
                null
            } else {
                CompletionCallbackStub(
                    callback
                )
            }

            val obj = o.newParcel()

            // The camera command's wrapper, the int value and the optional callback stub are
            // written in this order, which is the order the delegate reads them.
            MapParcels.writeInterface(
                obj,
                wrapper
            )

            obj.writeInt(value)

            MapParcels.writeInterface(
                obj,
                callbackStub
            )

            o.transactOneWay(
                7,
                obj
            )
        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }
    }

fun DelegateHolder.transactWithStub(ik: CameraCommand) {
        try {
            val proxy = target as MapDelegateProxy
            val wrapper =
                ik.wrapper

            val obj = proxy.newParcel()
            MapParcels.writeInterface(
                obj,
                wrapper
            )

            proxy.transactOneWay(
                4,
                obj
            )

        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }

    }

fun DelegateHolder.getCameraPosition(): CameraPosition? {
        try {
            val o = target as MapDelegateProxy

            val obj = o.transactWithReply(
                1,
                o.newParcel()
            )

            // The camera position is read from the reply with CameraPosition.CREATOR and may come
            // back null.
            val position = MapParcels.readParcelable(
                obj,
                CameraPosition.CREATOR
            ) as CameraPosition?
            obj.recycle()

            return position
        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }
    }

fun DelegateHolder.getProjection(): ProxyHandle {
        try {
            val o = target as MapDelegateProxy
            val obj = o.transactWithReply(
                26,
                o.newParcel()
            )

            val binder = obj.readStrongBinder()

            // A null binder gives a null projection, which is still wrapped in a ProxyHandle. When
            // the binder is in the same process, its local interface is used directly instead of a
            // new proxy.
            val projection: ProjectionProxy? = if (binder == null) {
                null
            } else {
                val local =
                    binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate")

                if (local is ProjectionProxy) {
                    local
                } else {
                    ProjectionProxy(
                        binder,
                        "com.google.android.gms.maps.internal.IProjectionDelegate",
                        4
                    )
                }

            }
            obj.recycle()

            return ProxyHandle(projection, 8)

        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }

    }

fun DelegateHolder.getUiSettings(): UiSettingsHandle {
        try {
            // The UI settings handle is cached in extra. Only the first call makes the
            // transaction, and later calls return the same handle, even one that wraps a null
            // settings proxy.
            if (extra as UiSettingsHandle? == null) {
                val o = target as MapDelegateProxy
                val q = o.transactWithReply(
                    25,
                    o.newParcel()
                )

                val binder = q.readStrongBinder()

                val settings: UiSettingsProxy? = if (binder == null) {
                    null
                } else {
                    val local =
                        binder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate")

                    if (local is UiSettingsProxy) {
                        local
                    } else {
                        UiSettingsProxy(
                            binder,
                            "com.google.android.gms.maps.internal.IUiSettingsDelegate",
                            4
                        )
                    }

                }

                q.recycle()
                extra = UiSettingsHandle(
                    settings
                )
            }

            return extra as UiSettingsHandle
        } catch (e: RemoteException) {
            throw RemoteCallException(
                7,
                e
            )
        }
    }

fun DelegateHolder.addEntry(value: Any?, name: String) {
        // The builder is sized to exactly fit name, "=" and value. A null value prints as "null",
        // so addEntry(null, "id") adds "id=null".
        val length = name.length
        val valueText = value.toString()
        val length1 = valueText.length

        val text = StringHelpers.appendThreeStrings(
            StringBuilder(length + 1 + length1),
            name,
            "=",
            valueText
        )

        (target as ArrayList<Any?>).add(text)

    }

fun DelegateHolder.releaseLock(key: String) {
        // The count update and the map removal run under this holder's monitor, but the lock
        // itself is unlocked after the monitor is left.
        val entry = synchronized(this) {
            val locks = target as HashMap<String, Any?>
            val found = locks.get(key)
            ArgumentChecks.checkNotNull(found, "Argument must not be null")
            val lockEntry = found as LockEntry
            val held = lockEntry.interestedThreads
            // A key with no entry fails the null check, and an entry whose count is already below
            // 1 throws, so each release must match an earlier acquire of the same key.
            if (held < 1) {
                throw IllegalStateException(
                    "Cannot release a lock that is not held, safeKey: " + key +
                        ", interestedThreads: " + lockEntry.interestedThreads
                )
            }
            lockEntry.interestedThreads = held - 1
            // For example, a count of 2 drops to 1 and the entry stays in the map. A count of 1
            // drops to 0, and the entry is removed and offered back to the pool for reuse.
            if (lockEntry.interestedThreads == 0) {
                val removed = locks.remove(key) as LockEntry
                // The removed value is compared with the entry just decremented, to detect the map
                // having been changed for this key in between.
                if (removed != lockEntry) {
                    throw IllegalStateException(
                        "Removed the wrong lock, expected to remove: " + lockEntry +
                            ", but actually removed: " + removed + ", safeKey: " + key
                    )
                }
                (extra as LockPool).offer(removed)
            }
            lockEntry
        }
        entry.lock.unlock()
    }

fun DelegateHolder.onFailure(th: Throwable) {
        // For a closed-surface failure, the first attached session setup whose surfaces contain
        // that surface is looked up. If it has an error listener, a task for it is posted to the
        // main-thread executor; otherwise nothing more happens.
        if (th is ClosedSurfaceException) {
            val camera = extra as CameraSessionOwner
            val surface = th.surface

            var setup: SessionSetup?
            val iterator = camera.useCaseTracker.getAttachedConfigs().iterator()
            while (true) {
                if (!iterator.hasNext()) {
                    setup = null
                    break
                } else {
                    val next = iterator.next() as SessionSetup

                    if (next.getSurfaces().contains(surface)) {
                        setup = next
                        break
                    }
                }

            }

            if (setup != null) {
                val camera1 = extra as CameraSessionOwner
                val executor = ExecutorProvider.mainThreadExecutor()
                val listener = setup.errorListener
                if (listener != null) {
                    Throwable()
                    camera1.debugLog("Posting surface closed")
                    executor.execute(TaggedRunnable(12, listener, setup))
                    return
                }
            }

            return
        }

        // A cancelled configuration is only logged and does not change the camera state.
        if (th is CancellationException) {
            val camera = extra as CameraSessionOwner

            camera.debugLog("Unable to configure camera cancelled")

            return
        }

        // Any other failure moves a camera in state 9 into an error state carrying the throwable,
        // and the failure is then logged with the camera.
        if ((extra as CameraSessionOwner).state == 9) {
            val camera = extra as CameraSessionOwner

            camera.updateState(9, StateError(4, th), true)
        }

        CameraLog.error("Camera2CameraImpl", "Unable to configure camera " + (extra as CameraSessionOwner), th)

        val camera = extra as CameraSessionOwner

        // The pending session is reset only if it is the same session object as this holder's
        // target, so a failure from an older session leaves a newer one alone.
        if (camera.pendingSession === target as SessionHandle?) {
            camera.resetSession()
        }
    }

fun DelegateHolder.onError(e: Exception) {
        val job = extra as DataLoadJob

        val attempt = target as LoadAttempt
        val active = job
            .activeLoad
        // The error is passed on only while this attempt is still the job's active load, compared
        // by identity, so results from a replaced attempt are dropped.
        if (active != null && active === attempt) {
            val job1 = extra as DataLoadJob

            val attempt1 = target as LoadAttempt

            val callback = job1
                .callback
            val key = job1
                .originalKey
            val fetcher = attempt1
                .fetcher
            callback.onFetchFailed(
                key,
                e,
                fetcher,
                fetcher.dataSource()
            )
        }

    }

fun DelegateHolder.onDataReady(obj: Any?) {
        val job = extra as DataLoadJob

        val attempt = target as LoadAttempt
        val active = job
            .activeLoad
        // Uses the same identity check as onError, so only the current attempt delivers data.
        if (active != null && active === attempt) {
            val job1 = extra as DataLoadJob

            val attempt1 = target as LoadAttempt
            val strategy = job1.helper.cacheStrategy
            // Non-null data that the cache strategy marks cacheable for the fetcher's source is
            // kept in dataToCache, and the job is rescheduled instead of finishing now. Null or
            // uncacheable data goes straight to onFetchReady with the original key.
            if (obj != null && strategy.isDataCacheable(attempt1.fetcher.dataSource())) {
                job1.dataToCache = obj

                job1.callback.reschedule(
                    2
                )

                return
            }

            val callback = job1.callback
            val sourceKey = attempt1.sourceKey
            val fetcher = attempt1.fetcher
            callback.onFetchReady(
                sourceKey,
                obj,
                fetcher,
                fetcher.dataSource(),
                job1.originalKey
            )
        }

    }

fun DelegateHolder.onSuccess(p0: Any?) {
        val v = p0 as Void?
        val camera = extra as CameraSessionOwner

        // The camera moves to state 10 only when the session monitor reports status 2 and the
        // camera is in state 9; any other combination leaves it unchanged.
        if (camera.sessionMonitor.status == 2 && camera.state == 9) {
            (extra as CameraSessionOwner).moveToState(10)
        }
    }

fun DelegateHolder.toStringLibrary(): String {
        when (kind) {
            10 -> {
                // For example, an owner of class Foo with entries "x=1" and "y=2" produces
                // Foo{x=1, y=2}. The separator is skipped after the last entry, and an empty list
                // gives Foo{}.
                val builder = StringBuilder(100)
                builder.append(extra!!.javaClass.simpleName)
                builder.append('{')
                val entries = target as ArrayList<*>
                val size = entries.size
                for (i in 0 until size) {
                    builder.append(entries[i] as String?)

                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            15 -> {
                return "Bounds{lower=" + (target as InsetValues?) + " upper=" + (extra as InsetValues?) + "}"
            }
            else -> {
                // Any kind other than 10 or 15 falls back to the object's own toString.
                return toString()
            }
        }
    }

fun DelegateHolder.onMessageReceived(i: Int, bundle: Bundle) {
        val format = String.format(
            Locale.US,
            "Analytics listener received message. ID: %d, Extras: %s",
            i,
            bundle
        )
        // The formatted text is logged only when the tag is loggable at priority 2, which is
        // Log.VERBOSE.
        if (Log.isLoggable(
                "FirebaseCrashlytics",
                2
            )
        ) {
            Log.v(
                "FirebaseCrashlytics",
                format,
                null as Throwable?
            )
        }

        // A message without a name is ignored. A missing params bundle is replaced with an empty
        // one, so the receiver never gets null params.
        val string = bundle.getString("name")
        if (string != null) {
            var params = bundle.getBundle("params")
            if (params == null) {
                params = Bundle()
            }

            // The params bundle's "_o" value picks the receiver: "clx" sends the event to target,
            // and anything else sends it to extra. If the chosen slot is null, the event is
            // dropped.
            val receiver: AnalyticsEventReceiver? = if ("clx" == params.getString("_o")) {
                target as TypedValuesHolder?
            } else {
                extra as GeneralEventReceiver?
            }
            receiver?.onEvent(
                params,
                string
            )
        }
    }
