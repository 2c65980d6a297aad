/*
 * Wraps one delegate object whose type is fixed by an integer kind chosen at construction, and
 * offers methods for several unrelated roles over it: an activation set, a synchronized callback
 * list, SharedPreferences, a memoizing map, a bitmap cache, a plain string and request building.
 * Each method casts delegate to the type it needs, so calling it on a wrapper of another kind
 * throws ClassCastException. The request methods need kind 2: buildImageUrl builds on
 * buildRequestParams, which reads auth data from the RequestsParams. The companion maps card and
 * payment types to IconState values by enum ordinal.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.InputStream
import java.util.Collections
import java.util.IdentityHashMap

abstract class BaseDataWrapper {

    /** Selects which kind of data [delegate] holds and which members apply to it. */
    @JvmField
    var kind: Int

    /**
     * Assigned once by a constructor. Kind 1 is a pool deque, 2 RequestsParams, 3 a synchronized
     * callback list, 4 a String, 5 and 6 BoundedCache, 7 an identity set, 8 a HashMap, 9
     * SharedPreferences, 10 ShimmerSettings, 11 a ServiceHost, 12 AnalyticsService, and any other value a
     * BooleanPref. Kinds 1, 10, 11 and 12 are library roles, in BaseDataWrapperInternals.kt.
     */
    @JvmField
    val delegate: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Only kinds 3, 5, 6, 7 and 8 get a dedicated delegate here. Every other kind except 1 and
        // 10, including 2, 4, 9, 11 and 12, falls to the else branch and gets a BooleanPref with
        // the key "dev_loading_stat" and true; the typed constructors below are the shown way to
        // build kinds 2, 4 and 9.
        when (kind) {
            // Kinds 1 (Glide's key pool) and 10 (Facebook Shimmer's builder) are library
            // internals, in BaseDataWrapperInternals.kt.
            1, 10 -> throw UnsupportedOperationException("BaseDataWrapper($kind)")
            // addCallback, removeCallback and snapshotCallbacks lock on this list itself, which is
            // the same lock Collections.synchronizedList uses internally.
            3 -> delegate = Collections.synchronizedList(ArrayList<MarkerImageCallback>())
            5 -> {
                // A tenth of the heap limit; with a 256 MiB limit, 268435456 / 10 gives 26843545.
                val maxSize = (Runtime.getRuntime().maxMemory() / 10).toInt()
                delegate = BoundedCache(maxSize, 2)
            }
            6 -> {
                // An eighth of the heap limit in KiB; with a 256 MiB limit, 262144 / 8 gives
                // 32768.
                val maxSize = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 8
                delegate = BoundedCache(maxSize, 3)
            }
            // Membership is by reference, so setActive counts two equal but distinct objects
            // separately.
            7 -> delegate = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            8 -> delegate = HashMap<Any?, Any?>()
            else -> delegate = BooleanPref(this, "dev_loading_stat", true)
        }
    }

    constructor(repository: RequestsParams) {
        kind = 2
        this.delegate = repository
    }

    constructor(prefs: SharedPreferences) {
        kind = 9
        this.delegate = prefs
    }

    /** The SharedPreferences of a kind 9 wrapper. */
    val preferences: SharedPreferences
        get() = delegate as SharedPreferences

    /**
     * Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    constructor(context: Context, fileName: String) : this(context.getSharedPreferences(fileName, 0))

    constructor(value: String) {
        kind = 4
        this.delegate = value
    }

    /**
     * Kind 7 only. onActive fires only when the set was empty before an add, and onInactive only
     * when a remove succeeded and the set held exactly one item, i.e. it is now empty. Example: on
     * an empty set, activating a calls onActive, activating b calls nothing, and deactivating a
     * then b calls onInactive once.
     */
    fun setActive(item: Any?, active: Boolean) {
        val items = this.delegate as MutableSet<Any?>
        // Read before the change so the empty-to-non-empty and non-empty-to-empty transitions can
        // be detected.
        val size = items.size
        if (active) {
            items.add(item)
            if (size == 0) {
                onActive()
                return
            }
        } else if (items.remove(item) && size == 1) {
            onInactive()
        }
    }

    fun addCallback(callback: MarkerImageCallback) {
        val callbacks = this.delegate as MutableList<MarkerImageCallback>
        // Locking the list explicitly keeps this consistent with snapshotCallbacks, which copies
        // under the same lock.
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }

    /**
     * apply() clears the in-memory values at once and writes the file asynchronously.
     */
    fun clearPrefs() {
        (this.delegate as SharedPreferences).edit().clear().apply()
    }

    /**
     * Kind 8 only. createValue runs while the map's lock is held, so concurrent calls for one key
     * create a single value, but a slow createValue blocks every other lookup.
     */
    fun getOrCreate(key: Any?): Any? {
        val store: HashMap<Any?, Any?> = this.delegate as HashMap<Any?, Any?>
        var result: Any?
        synchronized(store) {
            // containsKey rather than a null check, so a null from createValue is stored and later
            // calls return null without calling createValue again.
            if (!store.containsKey(key)) {
                result = this.createValue(key)
                store.put(key, result)
                return result
            }
            result = store.get(key)
        }
        return result
    }

    /**
     * Default used by getOrCreate; subclasses override it to build the value for a new key.
     */
    open fun createValue(key: Any?): Any? = null

    /**
     * Строит базовые(общие для всех серверных запросов) query-параметры.
     * Использовать для дополнительных отдельных запросов к вспомогательным ресурсам.
     *
     * @param serviceFilter фильтр по услугам
     *
     * @return query-параметры
     */
    fun buildRequestParams(serviceFilter: ArrayList<*>?): QueryParams {
        val params: QueryParams = QueryParams()
        val variant = AppConfig.flavor
        val flavor = variant
        // Both the login name and the pass depend on whether the flavor is SELTETIA.
        val login = if (flavor == AppFlavor.SELTETIA) "android" else "android_gf"
        QueryParams.putString(params, "name", login)
        val pin = if (variant == AppFlavor.SELTETIA) "API_PASS_PLACEHOLDER_1" else "API_PASS_PLACEHOLDER_2"
        QueryParams.putString(params, "pass", pin)
        QueryParams.putInt(params, "city", DefaultValues.cityId)
        QueryParams.putString(params, "udid", AppModule.getDeviceUuid())
        QueryParams.putString(params, "lang", (this.delegate as RequestsParams).getPushConfigId())
        QueryParams.putInt(params, "app_v", 559)
        QueryParams.putString(params, "app_n", variant.appName)
        QueryParams.putInt(params, "ULC", variant.ulcCode)

        // The device hash is computed once and cached for later requests.
        val deviceUuid = AppModule.getDeviceUuid()
        var deviceHash = DeviceIdGenerator.cachedDeviceId
        // A null or empty cached id triggers regeneration from the device UUID.
        if (deviceHash == null || deviceHash.length <= 0) {
            deviceHash = DeviceIdGenerator.generateDeviceId(deviceUuid)
            DeviceIdGenerator.cachedDeviceId = deviceHash
        }
        QueryParams.putString(params, "huesh", deviceHash)

        // The phone and code parameters are added only when non-null, so anonymous requests omit
        // them.
        val phone: String? = (this.delegate as RequestsParams).authPrefs.userPhone
        if (phone != null) {
            QueryParams.putString(params, "user_phone", phone)
        }

        val realPhone: String? = (this.delegate as RequestsParams).authPrefs.userCode
        if (realPhone != null) {
            QueryParams.putString(params, "user_code", realPhone)
        }

        // A non-empty filter is sent as comma-joined codes, e.g. types with codes "x" and "y" give
        // "x,y"; any element that is not a ServiceType throws ClassCastException. A null or empty
        // filter falls back to the current default service.
        if (serviceFilter != null && !serviceFilter.isEmpty()) {
            QueryParams.putString(params, "service", serviceFilter.joinToString(",") { (it as ServiceType).code })
            return params
        }
        QueryParams.putString(params, "service", DefaultValues.currentService.code)
        return params
    }

    /**
     * Returns a copy taken under the list's lock, so callers can iterate or invoke callbacks
     * without holding it.
     */
    fun snapshotCallbacks(): ArrayList<MarkerImageCallback> {
        val callbacks = this.delegate as MutableList<MarkerImageCallback>
        synchronized(callbacks) {
            return ArrayList(callbacks)
        }
    }

    /**
     * Генерация URL изображения по идентификатору.
     *
     * @param id идентификатор
     * @param type тип изображения
     *
     * @return URL или null
     */
    fun buildImageUrl(id: String, type: UserType): String? {
        val path = RequestType.IMG
        val endpoint = ServerManager.currentEndpoint
        val uri: String?
        if (endpoint != null) {
            val host: String = endpoint.host
            val port: Int = endpoint.minor
            val customPath = ServerConfig.cache.get(path) as String?
            uri = "https://" + host + ":" + port + ServerManager.getEndpoint(null, customPath ?: path.value)
        } else {
            uri = null
        }
        // Without a current endpoint no query parameters are built and the result is null.
        if (uri == null) {
            return null
        }

        val params: QueryParams = buildRequestParams(null)
        QueryParams.putString(params, "type_query", "get_image_" + type.code)
        QueryParams.putString(params, "id", id)
        // The hash is the MD5 hex of id, type code and "a" concatenated; for id "42" and code "c"
        // it is md5Hex("42ca").
        QueryParams.putString(params, "hash", Md5Utils.md5Hex(id + type.code + "a"))
        QueryParams.putInt(params, "w", 300)
        QueryParams.putInt(params, "echo_image", 1)

        // The query string is the string form of params appended after "?".
        return uri + "?" + params
    }

    /**
     * Card payments take the icon of the card's type; any other payment is mapped by its type with
     * no number, so ordinal 5 yields IconState(2131231237, true).
     */
    fun iconForPayment(payment: PaymentInfo): IconState {
        if (payment is CardPaymentMethod) {
            return iconForStatus(payment.card.type)
        }
        return iconForType(payment.type(), null)
    }

    val phone: String?
        get() = (this.delegate as RequestsParams).authPrefs.userPhone

    /** The common request parameters this request builder was made with. */
    val requestsSpecificParams: RequestsParams
        get() = this.delegate as RequestsParams

    /**
     * Kind 4 returns the wrapped string; every other kind uses the default Object form.
     */
    override fun toString(): String {
        when (kind) {
            4 -> return this.delegate as String
            else -> return super.toString()
        }
    }

    fun loadFlag(context: Context, isoName: String): Bitmap? {
        // Expects the delegate to be an LruCache of bitmaps keyed by ISO name; only hits and
        // successful loads touch the cache.
        val cache: LruCache<String, Bitmap?> = this.delegate as LruCache<String, Bitmap?>
        var result: Bitmap? = cache.get(isoName)
        if (result != null) {
            return result
        }

        result = null
        try {
            val inputStream: InputStream = context.getResources().getAssets().open("flags/" + isoName + "@2x.png")
            result = inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (ignored: Exception) {}

        // A missing asset or undecodable image leaves null, which is not cached, so later calls
        // try the asset again.
        if (result != null) {
            cache.put(isoName, result)
        }

        return result
    }

    fun isLoggedIn(): Boolean =
        (this.delegate as RequestsParams).authPrefs.isAuthorized

    fun removeCallback(callback: MarkerImageCallback) {
        val callbacks = this.delegate as MutableList<MarkerImageCallback>
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

    /** Called when the first item becomes active. */
    open fun onActive() {}

    /** Called when the last active item is removed. */
    open fun onInactive() {}

    companion object {
        /** Wraps the given path. */
        @JvmStatic
        fun wrapInRequest(platform: RequestType): EncryptedPath {
            return EncryptedPath(platform)
        }

        @JvmStatic
        fun iconForStatus(status: CardType): IconState {
            // Icons are chosen by enum ordinal, so reordering the CardType constants changes the
            // mapping.
            when (status.ordinal) {
                1 -> return IconState(2131231246, false)
                2 -> return IconState(2131231250, false)
                3 -> return IconState(2131231245, false)
                5 -> return IconState(2131231233, false)
                6 -> return IconState(2131231239, false)
                else -> return IconState(2131231237, true)
            }
        }

        @JvmStatic
        fun iconForType(type: PaymentType, number: String?): IconState {
            // Ordinals 3, 4, 14 to 16 and any above 18 fall to the else branch, which gives the
            // same icon as ordinal 1.
            when (type.ordinal) {
                0 -> return IconState(2131231094, true)
                1 -> return IconState(2131231238, true)
                2 -> return IconState(2131231236, true)
                17 -> return IconState(2131231278, true)
                18 -> return IconState(2131231240, true)
                // Only ordinal 5 uses the number: a non-empty one is mapped through the detected
                // card type, otherwise the result matches iconForStatus's else icon.
                5 -> {
                    if (number != null && number.length != 0) {
                        return iconForStatus(TariffHelper.detectCardType(number))
                    }
                    return IconState(2131231237, true)
                }
                6 -> return IconState(2131231249, true)
                7 -> return IconState(2131231232, true)
                8 -> return IconState(2131231242, true)
                9 -> return IconState(2131231234, false)
                10, 11 -> return IconState(2131231241, false)
                12 -> return IconState(2131231247, true)
                13 -> return IconState(2131231243, false)
                else -> return IconState(2131231238, true)
            }
        }

        /**
         * Same result as iconForType with a null number.
         */
        @JvmStatic
        fun iconForTypeWith(data: BaseDataWrapper, payment: PaymentType): IconState {
            return iconForType(payment, null)
        }
    }
}
