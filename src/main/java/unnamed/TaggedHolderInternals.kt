/*
 * Gives TaggedHolder its per-kind behaviour as extension functions over its two slots, primary and
 * secondary. Each init overload fills the slots for one kind and each function casts them back, so
 * a function only works on a holder built by the matching init. The output-size path adds and
 * removes device-specific camera sizes using the quirk and camera id set by init(String). The
 * Gservices read needs the Context init to have stored a context and registered an observer, which
 * releaseSizeObserver later unregisters for the companion's instance. The view-bounds checks reuse
 * a single ScrollBounds, overwriting its fields on every test, and the id cache pairs a
 * SparseIntArray with a CacheIdProvider.
 */
package unnamed

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.InputConfiguration
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.UserManager
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.View
import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashSet
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment

/*
 * Rule 3: the library roles R8 merged into TaggedHolder, moved here verbatim (constructors,
 * overrides and the companion written as extensions/an object): CameraX's camera2 internals
 * (kinds 4, 9, 10, 13: capture sessions, output sizes quirks, surface processor callbacks,
 * output configuration checks), Play services' Gservices reader and its content observer (the
 * Context constructor), ML Kit's natural-language client (kind 18), Firebase remote config
 * rollouts parsing, RecyclerView's ViewBoundsCheck (kind 14), ConstraintLayout's solver row
 * toString (kind 11), a cached id table (kind 15) and an interceptor chain (kind 16). Nothing in
 * the app builds a TaggedHolder for these roles (SettingsSpecInternals and
 * ViewHolderBindingInternals, which do, are rule 3 too). This file stays out of the build.
 */

internal fun TaggedHolder.init(kind : Int, flag: Boolean) { /* : this(kind, null, null) */ }
/**
 * Kind 15 gets an empty id table plus the shared CacheIdProvider that fills misses in
 * resolveCachedId. Kind 16 gets two sorted maps, primary for the interceptors and secondary for
 * the listeners that applyInterceptors walks in key order. Every other kind leaves both slots
 * null.
 */
internal fun TaggedHolder.init(kind: Int) { /* : this(kind, null, null) */
    when (kind) {
        15 -> {
            val provider = CacheIdProvider.instance
            primary = SparseIntArray()
            secondary = provider
        }

        16 -> {
            primary = TreeMap<Any?, Any?>()
            secondary = TreeMap<Any?, Any?>()
        }

        else -> {
            primary = null
            secondary = null
        }
    }
}

/**
 * Tagged 11
 */
internal fun TaggedHolder.init(row: PriorityRow) { /* : this(11, null, row) */ }
internal fun TaggedHolder.init(device: CameraDevice, snapshot: ConfigSnapshot2) { /* : this(4, device, snapshot) */ }
internal fun TaggedHolder.init(s: String) { /* : this(10, null, null) */
    // primary is null when the registry has no ExtraSupportedOutputSizeQuirk, and then
    // excludeProblematicSizes adds no extra sizes. The string becomes the camera id that is
    // compared with "0" and "1" there.
    primary = QuirkRegistry.quirks.get(ExtraSupportedOutputSizeQuirk::class.java) as ExtraSupportedOutputSizeQuirk?
    secondary = CameraIdInfo(s)
}

/**
 * Only secondary is set here: a ScrollBounds with its flags cleared, which findChildInRange and
 * isViewFullyVisible fill before each test. Those functions cast primary to LayoutHelper, so
 * primary must hold the helper.
 */
internal fun TaggedHolder.init(helper: LayoutHelper) { /* : this(14, helper, null) */
    val bounds: ScrollBounds = ScrollBounds()
    bounds.flags = 0
    secondary = bounds
}

internal fun TaggedHolder.init(group: FabGroup, info: SurfaceNodeInfo) { /* : this(13, info, group) */ }

/**
 * Kind 18 builds the natural-language client with a counter starting at -1. Any other kind keeps
 * the context and registers a SettingsObserver on the Gservices content uri, descendants included.
 * releaseSizeObserver unregisters that observer only for the holder stored in
 * TaggedHolderCompanion.instance.
 */
internal fun TaggedHolder.init(context: Context, kind: Int) { /* : this(kind, context, null) */
    when (kind) {
        18 -> {
            this.secondary = AtomicLong(-1)
            val options: ClientOptions = ClientOptions("mlkit:natural_language")
            this.primary = NaturalLanguageClient(context, null, NaturalLanguageClient.api, options, ApiSettings.defaults)
        }

        else -> {
            this.primary = context
            val observer = SettingsObserver(null)
            this.secondary = observer
            context.contentResolver.registerContentObserver(GservicesContract.contentUri, true, observer)
        }
    }
}

/**
 * Returns a new array and leaves the input array unchanged. It first appends the quirk's extra
 * sizes for one device model, then removes the sizes listed for the current build, camera id and
 * format value i. For example, on a listed model with camera "0" and i 256, [4160x3120, 1920x1080]
 * comes back as [1920x1080].
 */
fun TaggedHolder.excludeProblematicSizes(sizes: Array<Size?>, i: Int): Array<Size?> {
    val list = ArrayList<Size?>(Arrays.asList(*sizes))
    val extraSupportedOutputSizeQuirk: ExtraSupportedOutputSizeQuirk? = primary as ExtraSupportedOutputSizeQuirk?
    if (extraSupportedOutputSizeQuirk != null) {
        val sizeArr: Array<Size?>
        // Extra sizes are added only when the quirk is present, the brand and model both match,
        // and i is 34. Every other case adds nothing.
        if (i == 34 && "motorola".equals(
                Build.BRAND,
                ignoreCase = true
            ) && "moto e5 play".equals(
                Build.MODEL,
                ignoreCase = true
            )
        ) {
            sizeArr = arrayOf<Size?>(
                Size(1440, 1080), Size(960, 720)
            )
        } else {
            sizeArr = arrayOf<Size?>()
        }
        if (sizeArr.size != 0) {
            list.addAll(Arrays.asList(*sizeArr))
        }
    }
    val cameraInfo = secondary as CameraIdInfo
    cameraInfo.javaClass
    val arrayList: List<Size?>
    // Without ExcludedSupportedSizesQuirk nothing is removed. With it, the brand and device
    // strings choose the list; they are compared ignoring case and tried in order, so a build that
    // matches an earlier branch never reaches c() or b().
    if (QuirkRegistry.quirks.get(ExcludedSupportedSizesQuirk::class.java) as ExcludedSupportedSizesQuirk? == null) {
        arrayList = ArrayList<Size>()
    } else {
        val cameraId = cameraInfo.cameraId
        val s = Build.BRAND
        val arrayList2: ArrayList<Size>
        if ("OnePlus".equals(s, ignoreCase = true) && "OnePlus6".equals(
                Build.DEVICE,
                ignoreCase = true
            )
        ) {
            arrayList2 = ArrayList<Size>()
            if (cameraId == "0" && i == 256) {
                arrayList2.add(Size(4160, 3120))
                arrayList2.add(Size(4000, 3000))
            }
            arrayList = arrayList2
        } else if ("OnePlus".equals(s, ignoreCase = true) && "OnePlus6T".equals(
                Build.DEVICE,
                ignoreCase = true
            )
        ) {
            arrayList2 = ArrayList<Size>()
            if (cameraId == "0" && i == 256) {
                arrayList2.add(Size(4160, 3120))
                arrayList2.add(Size(4000, 3000))
            }
            arrayList = arrayList2
        } else if ("HUAWEI".equals(s, ignoreCase = true) && "HWANE".equals(
                Build.DEVICE,
                ignoreCase = true
            )
        ) {
            val arrayList3: ArrayList<Size?> = ArrayList<Size?>()
            if (cameraId == "0" && (i == 34 || i == 35)) {
                arrayList3.add(Size(720, 720))
                arrayList3.add(Size(400, 400))
            }
            arrayList = arrayList3
        } else if (ExcludedSupportedSizesQuirk.c()) {
            arrayList2 = ArrayList<Size>()
            if (cameraId == "0") {
                // Here i 34 removes eight sizes and i 35 removes seven, all but the first. Any
                // other i removes nothing for camera "0".
                if (i != 34) {
                    if (i == 35) {
                        arrayList2.add(Size(4128, 2322))
                        arrayList2.add(Size(3088, 3088))
                        arrayList2.add(Size(3264, 2448))
                        arrayList2.add(Size(3264, 1836))
                        arrayList2.add(Size(2048, 1536))
                        arrayList2.add(Size(2048, 1152))
                        arrayList2.add(Size(1920, 1080))
                    }
                } else {
                    arrayList2.add(Size(4128, 3096))
                    arrayList2.add(Size(4128, 2322))
                    arrayList2.add(Size(3088, 3088))
                    arrayList2.add(Size(3264, 2448))
                    arrayList2.add(Size(3264, 1836))
                    arrayList2.add(Size(2048, 1536))
                    arrayList2.add(Size(2048, 1152))
                    arrayList2.add(Size(1920, 1080))
                }
            } else if (cameraId == "1" && (i == 34 || i == 35)) {
                arrayList2.add(Size(3264, 2448))
                arrayList2.add(Size(3264, 1836))
                arrayList2.add(Size(2448, 2448))
                arrayList2.add(Size(1920, 1920))
                arrayList2.add(Size(2048, 1536))
                arrayList2.add(Size(2048, 1152))
                arrayList2.add(Size(1920, 1080))
            }
            arrayList = arrayList2
        } else if (ExcludedSupportedSizesQuirk.b()) {
            arrayList2 = ArrayList<Size>()
            if (cameraId == "0") {
                // In this branch i 34 removes the same eight sizes as the branch above, while i 35
                // removes only the last three.
                if (i != 34) {
                    if (i == 35) {
                        arrayList2.add(Size(2048, 1536))
                        arrayList2.add(Size(2048, 1152))
                        arrayList2.add(Size(1920, 1080))
                    }
                } else {
                    arrayList2.add(Size(4128, 3096))
                    arrayList2.add(Size(4128, 2322))
                    arrayList2.add(Size(3088, 3088))
                    arrayList2.add(Size(3264, 2448))
                    arrayList2.add(Size(3264, 1836))
                    arrayList2.add(Size(2048, 1536))
                    arrayList2.add(Size(2048, 1152))
                    arrayList2.add(Size(1920, 1080))
                }
            } else if (cameraId == "1" && (i == 34 || i == 35)) {
                arrayList2.add(Size(2576, 1932))
                arrayList2.add(Size(2560, 1440))
                arrayList2.add(Size(1920, 1920))
                arrayList2.add(Size(2048, 1536))
                arrayList2.add(Size(2048, 1152))
                arrayList2.add(Size(1920, 1080))
            }
            arrayList = arrayList2
        } else if ("REDMI".equals(s, ignoreCase = true) && "joyeuse".equals(
                Build.DEVICE,
                ignoreCase = true
            )
        ) {
            val arrayList4: ArrayList<Size?> = ArrayList<Size?>()
            if (cameraId == "0" && i == 256) {
                arrayList4.add(Size(9280, 6944))
            }
            arrayList = arrayList4
        } else {
            Logger.warn(
                "ExcludedSupportedSizesQuirk",
                "Cannot retrieve list of supported sizes to exclude on this device."
            )
            // A device with the quirk but no matching branch only gets the warning, and nothing is
            // removed.
            arrayList = Collections.emptyList<Size>()
        }
    }
    if (!arrayList.isEmpty()) {
        // removeAll drops every occurrence of a listed size, matching on width and height.
        list.removeAll(arrayList)
    }
    // An empty result is only logged, never replaced, so callers can receive an empty array.
    if (list.isEmpty()) {
        Logger.warn(
            "OutputSizesCorrector",
            "Sizes array becomes empty after excluding problematic output sizes."
        )
    }
    return list.toTypedArray()
}

/**
 * Returns null when no context is stored, when DirectBootUtils.isDirectBootMode() holds and the
 * user is not found unlocked, or when the read throws one of the three caught exceptions.
 * Otherwise it returns the resolved value as a String.
 */
fun TaggedHolder.getGservicesValue(key: String): Any? {
    var result: Any? = null
    val context: Context = primary as Context? ?: return null
    if (DirectBootUtils.isDirectBootMode()) {
        var unlocked = true
        // The unlocked answer is cached in DirectBootUtils.userUnlocked and checked again inside
        // the class lock. Once it is true, later calls skip the UserManager entirely.
        if (!DirectBootUtils.userUnlocked) {
            synchronized(DirectBootUtils::class.java) {
                if (!DirectBootUtils.userUnlocked) {
                    var i = 1
                    // At most two attempts are made. A NullPointerException drops the cached
                    // manager and retries; after the second failure i is 3 and the user counts as
                    // locked. A user who is locked but not running still counts as unlocked.
                    while (true) {
                        if (i <= 2) {
                            if (DirectBootUtils.userManager == null) {
                                DirectBootUtils.userManager = context.getSystemService<UserManager>(
                                    UserManager::class.java
                                )
                            }
                            val userManager: UserManager = DirectBootUtils.userManager ?: break
                            try {
                                if (!userManager.isUserUnlocked() && userManager.isUserRunning(
                                        android.os.Process.myUserHandle()
                                    )
                                ) {
                                    unlocked = false
                                }
                            } catch (e: NullPointerException) {
                                Log.w("DirectBootUtils", "Failed to check if user is unlocked.", e)
                                DirectBootUtils.userManager = null
                                i++
                                continue
                            }
                        } else {
                            unlocked = false
                        }
                        // The manager is kept only while the user is still locked. Once unlocked,
                        // the cached flag stops this block from running again, so the manager is
                        // not needed.
                        if (unlocked) {
                            DirectBootUtils.userManager = null
                        }
                        break
                    }
                    if (unlocked) {
                        DirectBootUtils.userUnlocked = unlocked
                    }
                }
            }
        }
        if (!unlocked) {
            return null
        }
    }
    try {
        // The lookup itself is done by a MultiTypeHolder2 of kind 12 that holds this holder and
        // the key.
        val holder:MultiTypeHolder2 = MultiTypeHolder2(12, false)
        holder.primary = this
        holder.secondary = key
        try {
            result = holder.resolve()
        } catch (e2: SecurityException) {
            // retry with the caller's identity cleared
            val token = Binder.clearCallingIdentity()
            try {
                result = holder.resolve()
            } finally {
                // Restoring in finally puts the thread's binder identity back even when the retry
                // throws. A second SecurityException then reaches the outer catch and the method
                // returns null.
                Binder.restoreCallingIdentity(token)
            }
        }
        // A result that is not a String throws ClassCastException, which none of the catches below
        // handle.
        return result as String?
    } catch (e3: IllegalStateException) {
        Log.e("GservicesLoader", "Unable to read GServices for: $key", e3)
    } catch (e3: SecurityException) {
        Log.e("GservicesLoader", "Unable to read GServices for: $key", e3)
    } catch (e3: NullPointerException) {
        Log.e("GservicesLoader", "Unable to read GServices for: $key", e3)
    }
    return null
}

@Throws(CameraSessionException::class)
fun TaggedHolder.createCaptureSession(sessionConfig: CaptureSessionConfig) {
    val callback: SessionStateCallback
    val device: CameraDevice = this.primary as CameraDevice
    TaggedHolderCompanion.checkOutputConfigurations(device, sessionConfig)
    val config = sessionConfig.config
    callback = SessionStateCallback(config.executor(), config.stateCallback())
    val list: ArrayList<Surface> = TaggedHolderCompanion.extractOutputSurfaces(config.outputConfigurations())
    val snapshot = this.secondary as ConfigSnapshot2
    val handler: Handler = snapshot.handler
    val inputConfig: MultiTypeHolder? = config.inputConfiguration()
    try {
        if (inputConfig != null) {
            val inputConfiguration: InputConfiguration = inputConfig.compat.inputConfiguration
            device.createReprocessableCaptureSession(inputConfiguration, list, callback, handler)
            return
        }
        if (config.sessionType() == 1) {
            device.createConstrainedHighSpeedCaptureSession(list, callback, handler)
            return
        }
        try {
            device.createCaptureSession(list, callback, handler)
            return
        }catch (e3: CameraAccessException){
            throw CameraSessionException(e3)
        }
    } catch (e2: CameraAccessException) {
        throw CameraSessionException(e2)
    }
}

@Throws(RolloutParseException::class)
fun TaggedHolder.parseRolloutsState(payload: ConfigPayload): RolloutsSnapshot {
    val rollouts: JSONArray = payload.rolloutMetadata
    val revision: Long = payload.revision
    var i: Int = 0
    val hashSet: HashSet<Any?> = HashSet<Any?>()
    while (i < rollouts.length()) {
        try {
            val jsonObject: JSONObject = rollouts.getJSONObject(i)
            val string: String? = jsonObject.getString("rolloutId")
            val jsonArray: JSONArray = jsonObject.getJSONArray("affectedParameterKeys")
            if (jsonArray.length() > 1) {
                Log.w(
                    "FirebaseRemoteConfig",
                    String.format(
                        "Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s",
                        string,
                        jsonArray
                    )
                )
            }
            // An empty key array gives "", so a rollout with no affected keys is still kept, with
            // an empty parameter key.
            val s: String? = jsonArray.optString(0, "")
            val active: ConfigPayload? =
                (this.primary as ConfigSnapshot).latest()
            var string1: String? = null
            if (active != null) {
                try {
                        // getString throws JSONException for a missing key. It is caught here so
                        // the lookup falls through to the fallback config.
                        string1 = active.configs.getString(s)
                } catch (e: JSONException) {
                }
            }
            if (string1 == null) {
                val fallback: ConfigPayload? =
                    (this.secondary as ConfigSnapshot).latest()
                var string2: String? = null
                if (fallback != null) {
                    try {
                        string2 = fallback.configs.getString(s)
                    } catch (e2: JSONException) {
                    }
                }
                if (string2 != null) {
                    string1 = string2
                } else {
                    // A key found in neither config gets an empty value rather than null. A key
                    // present only in the fallback config takes the fallback's value.
                    string1 = ""
                }
            }
            val schemaVersion = RolloutSchema.version
            val entry: RolloutEntryBuilder = RolloutEntryBuilder()
            if (string == null) {
                throw NullPointerException("Null rolloutId")
            }
            entry.rolloutId = string
            val string3: String? = jsonObject.getString("variantId")
            if (string3 == null) {
                throw NullPointerException("Null variantId")
            }
            entry.variantId = string3
            if (s == null) {
                throw NullPointerException("Null parameterKey")
            }
            entry.parameterKey = s
            entry.parameterValue = string1
            entry.revision = revision
            entry.setFlags = (entry.setFlags.toInt() or 1).toByte()
            hashSet.add(entry.build())
            i++
        } catch (e3: JSONException) {
            // One malformed rollout discards every entry parsed so far.
            throw RolloutParseException("Exception parsing rollouts metadata to create RolloutsState.", e3)
        }
    }
    return RolloutsSnapshot(hashSet)
}



/**
 * Walks positions from fromIndex toward toIndex, in either direction, without reaching toIndex.
 * The first child that matches preferredFlags is returned at once. Otherwise the method returns
 * the last child walked that matches acceptableFlags, or null; a flag set of 0 skips its test. For
 * example, walking 0 to 3 where children 0 and 2 match only acceptableFlags returns child 2.
 */
fun TaggedHolder.findChildInRange(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {

    val bounds: ScrollBounds = secondary as ScrollBounds
    val helper: LayoutHelper = this.primary as LayoutHelper
    val parentStart = helper.parentStart()
    val parentEnd = helper.parentEnd()
    val step = if (toIndex > fromIndex) 1 else -1
    var view: View? = null
    var pos = fromIndex
    while (pos != toIndex) {
        val child: View? = helper.childAt(pos)
        val childStart: Int = helper.childStart(child)
        val childEnd: Int = helper.childEnd(child)

        // The single shared ScrollBounds is refilled for each child, so no earlier child's values
        // stay in it.
        bounds.parentStart = parentStart;
        bounds.parentEnd = parentEnd
        bounds.childStart = childStart
        bounds.childEnd = childEnd
        if (preferredFlags != 0) {
            bounds.flags = preferredFlags
            if (bounds.matches()) {
                return child
            }
        }
        if (acceptableFlags != 0) {
            bounds.flags = acceptableFlags
            if (bounds.matches()) {
                view = child
            }
        }
        pos += step
    }
    return view

}

/**
 * Runs the same bounds test as findChildInRange, but for one view and with a fixed flag set.
 */
fun TaggedHolder.isViewFullyVisible(view: View): Boolean {
    val bounds: ScrollBounds = secondary as ScrollBounds
    val helper: LayoutHelper = this.primary as LayoutHelper
    val parentStart = helper.parentStart()
    val parentEnd = helper.parentEnd()
    val childStart: Int = helper.childStart(view)
    val childEnd: Int = helper.childEnd(view)

    bounds.parentStart = parentStart;
    bounds.parentEnd = parentEnd
    bounds.childStart = childStart
    bounds.childEnd = childEnd
    // bit mask of the accepted bound relations
    bounds.flags = 24579
    return bounds.matches()

}

/**
 * A cached id is returned straight away. On a miss, 0 is reused if a larger key already maps to 0;
 * otherwise the provider computes the id. Either way the result is stored for key. For example,
 * with {5:0}, key 3 gets 0 without computeId, while with {2:0}, key 3 calls computeId.
 */
fun TaggedHolder.resolveCachedId(context: Context, provider: CacheKeyProvider): Int {
    NullChecks.checkNotNull(context)
    NullChecks.checkNotNull(provider)
    val key = provider.cacheKey()
    val cached = lookupCachedId(key)
    if (cached != -1) {
        return cached
    }
    val ids : SparseIntArray = primary as SparseIntArray
    synchronized(ids) {
        // 0 is reused when a larger key is already mapped to 0
        var i = 0
        var i1 = 0
        while (true) {
            // Reaching the end without finding such a key means no reuse, so computeId is called.
            if (i1 >= ids.size()) {
                i = -1
                break
            }
            val keyAt = ids.keyAt(i1)
            if (keyAt > key && ids.get(keyAt) == 0) {
                break
            }
            i1++
        }
        if (i == -1) {
            // computeId runs while the table's lock is held, so other lookups and resolves on this
            // table wait for it.
            i = (secondary as CacheIdProvider).computeId(context, key)
        }
        ids.put(key, i)
        return i
    }
}

/**
 * @return The id stored for {@code key} or -1 if none has been stored.
 */
fun TaggedHolder.lookupCachedId(i: Int): Int {
    val ids = this.primary as SparseIntArray
    // Locks the same table as resolveCachedId, so a read never overlaps a put. The -1 default
    // marks a miss.
    synchronized(ids) { return ids[i, -1] }
}

/**
 * Interceptors run in ascending key order. When an interceptor's result code is 2, or its result
 * is not a ResultSuccess (code -1), the group's properties are reset to the copy taken before that
 * interceptor ran. Listeners then run in key order, and their results change nothing.
 */
fun TaggedHolder.applyInterceptors(i : ConfigSet, group: FabGroup){
    val listeners = secondary as TreeMap<Int, Any>
    val callback: Callback2 = Callback2(group)
    val interceptors: TreeMap<Int, Any> = primary as TreeMap<Int, Any>
    for (integer in interceptors.keys) {
        // A fresh clone is taken before each interceptor, so a restore undoes only that
        // interceptor's changes and keeps the earlier ones.
        val saved: PropertyBag = (group.properties as PropertyBag).clone() as PropertyBag
        val inte = interceptors[integer] as Interceptor2
        val gq = inte.intercept(i, listOf(callback))

        val i1: Int = if (gq is ResultSuccess) ResultCodes.codeOf((gq as ResultSuccess).value) else -1
        if (i1 == 2 || i1 == -1) {
            group.properties = saved
        }
    }
    for (integer in listeners.keys) {
        val inte2 = listeners[integer] as Interceptor2
        val gq2 = inte2.intercept(i, listOf(callback))
        if (gq2 is ResultSuccess) ResultCodes.codeOf((gq2 as ResultSuccess).value)
    }
}

/**
 * Kind 9 treats any failure as a broken invariant and throws. Other kinds only log, and a
 * CancellationException for target 2 is logged at debug level instead of as an error.
 */
fun TaggedHolder.onFailure(e: Throwable) {
    when (kind) {
        9 -> throw IllegalStateException("Future should never fail. Did it get completed by GC?", e)
        else -> {
            val target: Int = (primary as SurfaceNodeInfo).target
            if (target == 2 && e is CancellationException) {
                Logger.debug("SurfaceProcessorNode")
            } else {
                Logger.error("SurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + TargetNames.nameOf(target), e)
            }
        }
    }
}

/**
 * Kind 9 releases both the surface and its texture once the future completes. Other kinds close
 * the output at once when the task is already closed; otherwise they submit it to the task.
 */
fun TaggedHolder.onSuccess(o1: Any?) {
    when (kind) {
        9 -> {
            val v: Void? = o1 as Void?
            (primary as Surface).release()
            (secondary as SurfaceTexture).release()
        }
        else -> {
            val output: ProcessedSurfaceOutput = o1 as ProcessedSurfaceOutput
            output.javaClass
            val task:TaskBase = (secondary as FabGroup).task as TaskBase
            if (task.closed.get()) {
                output.close()
            } else {
                val runnable:DeferredTaskRunnable = DeferredTaskRunnable(2, task, output)
                Objects.requireNonNull(output)
                task.submit(runnable, ActionRunnable(output,27))
             }
            }
    }

}

/**
 * Kind 11 writes the variable's strengths at indices 0 to 8 between brackets, then appends the
 * variable itself. The strengths array must have at least nine entries. A null variable skips the
 * loop.
 */
fun TaggedHolder.toString(): String {
    when (kind) {
        11 -> {
            val variable: WeightedVariable? = primary as WeightedVariable?
            var s: String = "[ "
            if (variable != null) {
                for (i in 0..8) {
                    s = StringFormatter.builderOf(s).append((primary as WeightedVariable?)!!.strengths[i]).append(" ").toString()
                }
            }
            return TextBuilders.builderOf(s, "] ").append(primary as WeightedVariable?)
                .toString()
        }
        else -> return javaClass.name + "@" + Integer.toHexString(hashCode())
    }
}

internal object TaggedHolderCompanion {

    @JvmStatic
    fun checkOutputConfigurations(device: CameraDevice, sessionConfig : CaptureSessionConfig)  {
        device.javaClass
        val config = sessionConfig.config
        config.stateCallback().javaClass
        val list = config.outputConfigurations()
        if (list == null) {
            throw IllegalArgumentException("Invalid output configurations")
        } else if (config.executor() == null) {
            throw IllegalArgumentException("Invalid executor")
        } else {

            val id = device.getId()

            for (physicalOutput:PhysicalOutput in list) {
                val s:String? = physicalOutput.output.physicalCameraId()
                if (s != null && s.isNotEmpty()) {
                    Logger.warn(
                        "CameraDeviceCompat",
                        StringUtils.concat(
                            "Camera ",
                            id,
                            ": Camera doesn't support physicalCameraId ",
                            s,
                            ". Ignoring."
                        )
                    );
                }
            }
        }

    }

    @JvmField
    var instance: TaggedHolder? = null

    @JvmStatic
    fun extractOutputSurfaces(list: List<PhysicalOutput>): ArrayList<Surface> {
          // Keeps the configurations' order, so surface i comes from output i.
          val list1 = ArrayList<Surface>(list.size)
        for (physicalOutput:PhysicalOutput in list) {
            list1.add(physicalOutput.output.surface())
        }
         return list1
       }

    /**
     * Unregisters the observer only when the stored instance has both a context and an observer.
     * instance is cleared in every case, so a second call does nothing.
     */
    @Synchronized
    @JvmStatic
    fun releaseSizeObserver() {
            val current  = instance
        if (current != null) {
            val context : Context? = current.primary as Context?
            if (context != null && (current.secondary as SettingsObserver?) != null) {
                context.contentResolver.unregisterContentObserver(current.secondary as SettingsObserver)
            }
        }
        instance = null
        }
}

// Kind 8, the phone sign-in screen's phone-number hint launcher: not a library role, but nothing
// builds it and the screen holds that role in PhoneHintHelper and PhoneNumberHintBlock now.
internal fun TaggedHolder.init(fragment: SigninPhoneFragment, callback: SigninPhoneFragment) { /* : this(8, null, null) */
    // A weak reference keeps the holder from keeping the fragment alive.
    primary = WeakReference(fragment)
    // registerForActivityResult has to be called before the fragment reaches the CREATED state, so
    // this init must run early in the fragment's lifecycle.
    val launcher = fragment.registerForActivityResult(PickContract(3), ResultHandler(1, fragment, callback))
    secondary = launcher
}
