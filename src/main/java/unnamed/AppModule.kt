/*
 * Bundles several small adapters behind one class, and its kind field, set by a constructor or
 * taken from the companion's shared instances, only changes what toString reports. The adapters
 * turn byte arrays into ByteBuffers or copied slices, write Glide GIF resources to cache files,
 * and act as a Firebase component factory that turns a qualified Executor into a coroutine
 * dispatcher. Next to them sit app helpers that read shared singletons. Address formatting and
 * car-image loading consult ActiveServiceTracker, image URLs come from
 * ServerManager.restoredState, and the device id is cached in DeviceIdCache under its lock.
 * getCurrentProcess builds on getSameUidProcesses, and every failed path in loadCarImage falls
 * back to getPlaceholderResId.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.content.Context
import android.media.Image
import android.os.Build
import android.util.Log
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options as CacheOptions
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.util.ByteBufferUtil
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

class AppModule(val kind : Int) : ByteDataConverter, ByteRangeCopier, InstanceFactory, FileEncoder, ValueCallback, ComponentFactory<Any>, Runnable, ArrayWriter {

    /**
     * Tells callers that convert produces ByteBuffer instances.
     */
    override fun getDataClass() : Class<*> {
        return ByteBuffer::class.java
    }

    override fun copyRange(
        bytes: ByteArray,
        offset: Int,
        length: Int
    ): ByteArray{
        // Copies length bytes from offset into a fresh array: offset 2 and length 3 give source
        // bytes 2, 3 and 4. A negative length throws NegativeArraySizeException, and offset plus
        // length past the source end makes System.arraycopy throw IndexOutOfBoundsException.
        val dest = ByteArray(length)
        System.arraycopy(bytes, offset, dest, 0, length)
        return dest
    }

    override fun convert(bytes: ByteArray): Any {
        // Wrapping does not copy, so later changes to bytes show through the returned buffer.
        return ByteBuffer.wrap(bytes)
    }

    override fun run() {
    }

    override fun get(): Any = ProvidedValue()

    override fun create(container: ComponentContainer): Any {
        // Looks up the Executor registered under the ExecutorQualifier annotation, and the
        // returned dispatcher runs coroutines on that executor.
        val executor = container.get(Qualified.qualified(ExecutorQualifier::class.java, Executor::class.java))
        return (executor as Executor).asCoroutineDispatcher()
    }

    override fun toString(): String {
        // Only kinds 21 and 26 have fixed names, and every other kind falls back to the default
        // class-and-hash string.
        return when(kind) {
            21 -> "EmptyAction"
            26-> "internal:health-check-consumer-listener"
            else -> super.toString()
        }
    }

    override fun encode(
        resource: Any,
        file: File,
        options: CacheOptions
    ): Boolean {
        // Expects a Resource wrapping a GifDrawable. Other contents throw ClassCastException,
        // which the IOException handler below does not catch.
        val drawable = (resource as Resource<*>).get() as GifDrawable
        try {
            // A read-only view is written, so the write moves that view's position and leaves the
            // drawable's own buffer position and limit alone.
            ByteBufferUtil.toFile(
                drawable.buffer
                    .asReadOnlyBuffer(), file
            )
        } catch (e: IOException) {
            // Write failures are logged only when warnings are enabled for the GifEncoder tag, and
            // they are reported as false rather than thrown.
            if (Log.isLoggable(
                    "GifEncoder",
                    Log.WARN
                )
            ) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            return false
        }
        return true
    }

    override fun onValue(value: Any?) {
    }

    // A purely numeric entrance gets a localized word in front of it.
    fun formatAddress(highway: String, house: String, enter: String): String {
        // The entrance must be non-empty and all digits: "3" gets a prefix, while "3a" and "" are
        // used as they are.
        var enterSpecial = enter.isNotEmpty() && enter.all { it.isDigit() }
        val withPrefix = if (enterSpecial) {
            val context: Context? = AppContextProvider.getContext()
            val serviceId = ActiveServiceTracker.currentServiceId
            // Service ids 0, 16 and 1 take one string resource, and every other id takes the
            // other. A null context turns the prefix into an empty string.
            val prefix = if (serviceId != 0 && serviceId != 16 && serviceId != 1) {
                context?.getString(2131886364)
            } else {
                context?.getString(2131886366)
            }
            GeneralHelpers.joinThree(prefix ?: "", " ", enter)
        } else {
            enter
        }
        // Empty parts are dropped before joining. Highway "Main", an empty house and entrance "B"
        // give "Main, B".
        return listOf(highway, house, withPrefix)
            .filter{it.isNotEmpty()}
            .joinToString(", ")
    }

    fun getCurrentProcess(context: Context): ProcessDetails {
        val myPid = android.os.Process.myPid()
        // Prefers the running-process entry whose pid matches ours. If the system list lacks it, a
        // record is built from the current pid with importance 0 and defaultProcess false.
        return getSameUidProcesses(context).find { myPid == it.pid } ?: run {
            // The name comes from Process.myProcessName on API 33 and up, from
            // Application.getProcessName on 28 to 32, and is empty below 28.
            val currentProcessName = if (Build.VERSION.SDK_INT >= 33) {
                android.os.Process.myProcessName()
            } else if (Build.VERSION.SDK_INT >= 28) {
                Application.getProcessName() ?: ""
            } else {
                ""
            }
            val le = ProcessInfoBuilder()
            le.processName = currentProcessName
            le.pid = myPid
            // Each field assignment is paired with a bit ORed into initFlags (1 with pid, then 2
            // and 4 after importance and defaultProcess), so all three bits are set before build,
            // as in getSameUidProcesses.
            le.initFlags = (le.initFlags.toInt() or 1).toByte()
            le.importance = 0
            le.defaultProcess = false
            le.initFlags = (le.initFlags.toInt() or 2 or 4).toByte()
            le.build()
        }
    }

    fun getPlaceholderResId(thumbnail: Boolean): Int {
        return if (thumbnail) {
            R.drawable.taxi_loading
        } else {
            R.drawable.container_car_place_holder
        }
    }

    override fun getImageType(options: CacheOptions): Int {
        return 1
    }

    fun setCardRadius(features: CardView, padding: Float) {
        // CardView hands the value and its two flags to its rounded background drawable and then
        // recomputes the view padding.
        features.maxCardElevation = padding
    }

    fun updateCardPadding(features: CardView) {
        // Setting the same maximum elevation again makes CardView recompute its shadow padding.
        features.maxCardElevation = features.maxCardElevation
    }

    fun loadCarImage(image: MoversCount, thumbnail: Boolean, view: TariffImageView) {
        // The resolved number becomes a directory segment of the image path, and null sends the
        // view straight to the placeholder.
        val integer = ServiceIconResolver.resolveMarkerIcon(AppConfig.flavor, ActiveServiceTracker.currentServiceId, ActiveServiceTracker.currentService)
        if (integer != null) {
            val n = integer
            // Thumbnails use the porter_thumb folder with the density bucket in the file name, so
            // name "van" with bucket "xhdpi" becomes "van_xhdpi.png". Full images use the porter
            // folder and the bare name. Either key is null when ServerManager has no restored
            // state.
            val urlCacheKey = if (thumbnail) {
                val densityBucket = ProviderSupport.getDensityBucket()
                val restoredState = ServerManager.restoredState
                (if (restoredState != null) "https://" + restoredState.host + ":" + restoredState.minor else null)
                    ?.let { baseUrl ->
                        val fileName = image.name + "_" + densityBucket + ".png"
                        val switch = "/web_ac/taxi_spb/img/cars/mobile/" + n + "/porter_thumb/" + fileName
                        val fullUrl = StringFormatter.joinPath(baseUrl, switch)
                        // The MD5 is taken over the path alone, so the hash paired with the URL
                        // does not change with the host or port.
                        val calculateMd5Hex = Md5Utils.md5Hex(switch)
                        UrlCacheKey(fullUrl, calculateMd5Hex)
                    }
            } else {
                val restoredState2 = ServerManager.restoredState
                (if (restoredState2 != null) "https://" + restoredState2.host + ":" + restoredState2.minor else null)
                    ?.let { baseUrl ->
                        val path = "/web_ac/taxi_spb/img/cars/mobile/" + n + "/porter/" + image.name + ".png"
                        val fullUrl = StringFormatter.joinPath(baseUrl, path)
                        val calculateMd5Hex = Md5Utils.md5Hex(path)
                        UrlCacheKey(fullUrl, calculateMd5Hex)
                    }
            }
            AppLogger.log("MoversImageLoader", "load $urlCacheKey")
            if (urlCacheKey == null) {
                view.setImageResource(getPlaceholderResId(thumbnail))
            } else {
                val tariffImageTarget = TariffImageTarget(view, this, thumbnail)
                val context = view.getContext()
                // Loading is skipped for a view inside a destroyed Activity, because Glide.with
                // rejects destroyed activities. Views with non-Activity contexts always load.
                val activity = if (context is Activity) context else null
                if (activity == null || !activity.isDestroyed) {
                    // The placeholder is set before the request is built, so the view still shows
                    // it if Glide throws.
                    view.setImageResource(getPlaceholderResId(thumbnail))
                    try {
                        val request = Glide.with(context).asBitmap()
                            .load(DriverAvatarTransform(urlCacheKey))
                            .placeholder(getPlaceholderResId(thumbnail))
                        request.into(tariffImageTarget)
                    } catch (throwable: Throwable) {
                        // A failed load keeps the placeholder.
                    }
                }
            }
        } else {
            view.setImageResource(getPlaceholderResId(thumbnail))
        }
    }

    /**
     * Hands value, position and count to the sink and returns position advanced by count, so
     * position 4 with count 3 returns 7.
     */
    override fun writeArray(sink: ByteSink, count: Int, value: Any, position: Int): Int {
        sink.putBytes(value as ByteArray, position, count)
        return position + count
    }

    /**
     * Ignores the plane and creates a module of kind 9.
     */
    constructor(
        plane: Image.Plane
    ) : this(9)

    companion object {

        // Shared instances that differ only in kind.
        @JvmField val variantFive : AppModule = AppModule(5)
        @JvmField val variantFour : AppModule = AppModule(4)
        @JvmField val variantEight : AppModule = AppModule(8)
        @JvmField val variantSeven : AppModule = AppModule(7)
        @JvmField val variantThree : AppModule = AppModule(3)
        @JvmField val variantTwo : AppModule = AppModule(2)
        @JvmField val variantOne : AppModule = AppModule(1)

        @JvmStatic
        fun getFieldsForService(service: ServiceType, z: Boolean): List<CarouselItemType> {
            // Membership in lcvServiceIds and the app flavor choose one of four configured lists.
            // The z flag matters only outside the SECONDARY flavor, where it removes DATE and
            // ANOTHER_PASSENGER entries from the chosen list.
            val isLcvOnly = OrderFieldConfig.lcvServiceIds.contains(service)
            val flavor = AppConfig.flavor
            return if (flavor == AppFlavor.SECONDARY) {
                if (isLcvOnly) {
                    OrderFieldConfig.lazyThird.value
                } else {
                    OrderFieldConfig.lazyFourth.value
                }
            } else if (isLcvOnly) {
                if (z) {
                    val value = OrderFieldConfig.lazyFirst.value
                    // A new list is built, so the shared lazy list itself is never modified.
                    val arrayList = ArrayList<Any>()
                    for (obj in value) {
                        val fieldType = obj as CarouselItemType
                        if (fieldType != CarouselItemType.DATE && fieldType != CarouselItemType.ANOTHER_PASSENGER) {
                            arrayList.add(obj)
                        }
                    }
                    arrayList as List<CarouselItemType>
                } else {
                    OrderFieldConfig.lazyFirst.value
                }
            } else if (z) {
                val value2 = OrderFieldConfig.lazySecond.value
                val arrayList2 = ArrayList<Any>()
                for (obj2 in value2) {
                    val fieldType2 = obj2 as CarouselItemType
                    if (fieldType2 != CarouselItemType.DATE && fieldType2 != CarouselItemType.ANOTHER_PASSENGER) {
                        arrayList2.add(obj2)
                    }
                }
                arrayList2 as List<CarouselItemType>
            } else {
                OrderFieldConfig.lazySecond.value
            }
        }

        @JvmStatic
        fun getDeviceUuid(): String {
            return getOrCreateUuid(AppContextProvider.getContext())
        }

        // Cached id first, then the stored one; otherwise a new id is generated and stored.
        @JvmStatic
        fun getOrCreateUuid(context: Context): String {
            // The unlocked cache read is a fast path. Re-reading preferences inside the lock stops
            // two callers from each generating and storing a different id.
            val lock = DeviceIdCache.INSTANCE
            val salt = AppConfig.flavor.name
            val cached = DeviceIdCache.uuid
            if (!cached.isNullOrEmpty()) {
                return cached
            }
            return synchronized(lock) {
                // Every read and the write use the same private preferences file, since mode 0 is
                // MODE_PRIVATE.
                val sPrefs = context.getSharedPreferences("duidpr8", 0)
                val value = sPrefs.getString("uuid", null)
                if (!value.isNullOrEmpty()) {
                    DeviceIdCache.uuid = value
                    value
                } else {
                    val value2 = DeviceIdentity.getDeviceId(context, salt)
                    val sPrefs2 = context.getSharedPreferences("duidpr8", 0)
                    val edit = sPrefs2.edit()
                    edit.putString("uuid", value2)
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the next caller inside the lock already sees the stored id.
                    edit.apply()
                    DeviceIdCache.uuid = value2
                    value2
                }
            }
        }

        @JvmStatic
        fun getSameUidProcesses(context: Context): ArrayList<ProcessDetails> {
            val myUid = context.getApplicationInfo().uid
            val processName = context.getApplicationInfo().processName
            // A missing ActivityManager or a null process list gives an empty result rather than
            // an error, and null entries are dropped.
            val myRunningProcesses = (context.getSystemService("activity") as? ActivityManager)
                ?.runningAppProcesses
                ?: emptyList()
            val filterNotNull = myRunningProcesses.filterNotNull()
            val arrayList = ArrayList<Any?>()
            for (obj in filterNotNull) {
                // Keeps only processes that share the app's uid.
                if ((obj as RunningAppProcessInfo).uid == myUid) {
                        arrayList.add(obj)
                }
            }
            val arrayList2 = ArrayList<ProcessDetails>(arrayList.size)
            for (next in arrayList) {
                val runningAppProcessInfo = next as RunningAppProcessInfo
                val le = ProcessInfoBuilder()
                // A process without a name aborts the whole scan with a NullPointerException.
                val str = runningAppProcessInfo.processName ?: throw NullPointerException("Null processName")
                le.processName = str
                le.pid = runningAppProcessInfo.pid
                le.initFlags = (le.initFlags.toInt() or 1).toByte()
                le.importance = runningAppProcessInfo.importance
                le.initFlags = (le.initFlags.toInt() or 2).toByte()
                // defaultProcess is true only for the process whose name equals the application's
                // declared processName.
                le.defaultProcess = processName == str
                le.initFlags = (le.initFlags.toInt() or 4).toByte()
                arrayList2.add(le.build())
            }
            return arrayList2
        }
    }
}
