package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.InputStream
import java.util.ArrayDeque
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Holds one delegate whose runtime type depends on [kind]. Each member casts [delegate] to the
 * type it needs, so calling a member meant for another kind throws ClassCastException.
 */
abstract class BaseDataWrapper : ServiceHost {

    /** Selects which kind of data [delegate] holds and which members apply to it. */
    @JvmField
    var kind: Int

    /**
     * Assigned once by a constructor. Kind 1 is a pool deque, 2 RequestsParams, 3 a synchronized
     * callback list, 4 a String, 5 and 6 BoundedCache, 7 an identity set, 8 a HashMap, 9
     * SharedPreferences, 10 ShimmerSettings, 11 a ServiceHost, 12 AnalyticsService, and any other value a
     * PreferenceValue.
     */
    @JvmField
    val delegate: Any?

    constructor(service: ServiceHost) {
        kind = 11
        val serviceContext = service.context()
        val clock = service.clock()
        Checks.notNull(serviceContext)
        ArrayList<Any?>()
        Checks.notNull(clock)
        HashMap<Any?, Any?>()
        ArrayList<Any?>()
        delegate = service
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> {
                CharTable.chars
                delegate = ArrayDeque<PooledItem>(20)
            }
            // Every access to this list below locks on the list itself, so add, remove and
            // snapshot never interleave.
            3 -> delegate = Collections.synchronizedList(ArrayList<MarkerImageCallback>())
            5 -> {
                // One tenth of the heap limit. A 256 MiB limit gives 26843545.
                val maxSize = (Runtime.getRuntime().maxMemory() / 10).toInt()
                delegate = BoundedCache(maxSize, 2)
            }
            6 -> {
                // The heap limit is taken in KiB, then one eighth of it. A 256 MiB limit gives
                // 262144 / 8 = 32768.
                val maxSize = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 8
                delegate = BoundedCache(maxSize, 3)
            }
            // Membership is by identity, so two equal but distinct items count separately in
            // setActive.
            7 -> delegate = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            8 -> delegate = HashMap<Any?, Any?>()
            10 -> delegate = ShimmerSettings()
            else -> delegate = PreferenceValue(this, "dev_loading_stat", true)
        }
    }

    constructor(service: AnalyticsService?) {
        kind = 12
        Checks.notNull(service)
        delegate = service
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
     * Mode 0 is Context.MODE_PRIVATE.
     */
    constructor(context: Context, fileName: String) : this(context.getSharedPreferences(fileName, 0))

    constructor(value: String) {
        kind = 4
        this.delegate = value
    }

    /**
     * The size is read before the change so that only the 0 to 1 and 1 to 0 transitions fire.
     * Adding a duplicate never calls onActive again, and removing an absent item never calls
     * onInactive.
     */
    fun setActive(item: Any?, active: Boolean) {
        val items = this.delegate as MutableSet<Any?>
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

    val navigator: SessionState?
        get() {
            val result: SessionState = (this.delegate as AnalyticsService).sessionState
            AnalyticsService.checkInitialized(result)
            return result
        }

    val userCoordinate: UserCoordinates?
        get() {
            val ll: UserCoordinates = (this.delegate as AnalyticsService).userCoordinates
            AnalyticsService.checkInitialized(ll)
            return ll
        }

    fun checkOnWorker() {
        val scheduler: ServiceScheduler = (this.delegate as AnalyticsService).scheduler
        AnalyticsService.checkStarted(scheduler)
        scheduler.checkOnWorkerThread()
    }

    fun addCallback(callback: MarkerImageCallback) {
        val callbacks = this.delegate as MutableList<MarkerImageCallback>
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }

    /**
     * Fills the gradient colors and stop positions of the settings and returns them.
     */
    fun build(): ShimmerSettings {
        // With shape 1 the highlight leads and fades into the base color. Otherwise the highlight
        // band sits between two base-colored edges.
        val settings = this.delegate as ShimmerSettings
        val colors = settings.colors
        val shape = settings.shape
        if (shape != 1) {
            colors[0] = settings.baseColor
            colors[1] = settings.highlightColor
            colors[2] = settings.highlightColor
            colors[3] = settings.baseColor
        } else {
            colors[0] = settings.highlightColor
            colors[1] = settings.highlightColor
            colors[2] = settings.baseColor
            colors[3] = settings.baseColor
        }
        val positions = settings.positions
        if (shape != 1) {
            // Stops are clamped to [0, 1]. The 0.001 keeps the two middle stops apart when
            // intensity is 0. With intensity 0 and dropoff 0.5 the stops are 0.25, 0.4995, 0.5005
            // and 0.75.
            positions[0] = Math.max((1.0f - settings.intensity - settings.dropoff) / 2.0f, 0.0f)
            positions[1] = Math.max((1.0f - settings.intensity - 0.001f) / 2.0f, 0.0f)
            positions[2] = Math.min((settings.intensity + 1.0f + 0.001f) / 2.0f, 1.0f)
            positions[3] = Math.min((settings.intensity + 1.0f + settings.dropoff) / 2.0f, 1.0f)
            return settings
        }
        // With intensity 0.2 and dropoff 0.5 the stops are 0, 0.2, 0.7 and 1.
        positions[0] = 0.0f
        positions[1] = Math.min(settings.intensity, 1.0f)
        positions[2] = Math.min(settings.intensity + settings.dropoff, 1.0f)
        positions[3] = 1.0f
        return settings
    }

    override fun featureFlags(): FeatureFlags {
        return (this.delegate as AnalyticsService).featureFlags
    }

    override fun logger(): ServiceLogger {
        val logger: ServiceLogger = (this.delegate as AnalyticsService).logger
        AnalyticsService.checkStarted(logger)
        return logger
    }

    override fun scheduler(): ServiceScheduler {
        val scheduler: ServiceScheduler = (this.delegate as AnalyticsService).scheduler
        AnalyticsService.checkStarted(scheduler)
        return scheduler
    }

    override fun clock(): ClockSource {
        return (this.delegate as AnalyticsService).clock
    }

    override fun context(): Context {
        return (this.delegate as AnalyticsService).context
    }

    fun clearPrefs() {
        (this.delegate as SharedPreferences).edit().clear().apply()
    }

    /**
     * Reads the styled attributes into the settings and returns this builder.
     */
    fun consumeAttributes(array: TypedArray): BaseDataWrapper {
        val settings = this.delegate as ShimmerSettings
        // Only attributes present in the array are applied. A thrown exception leaves the earlier
        // attributes already written to the settings.
        if (array.hasValue(3)) {
            settings.clipToChildren = array.getBoolean(3, settings.clipToChildren)
        }
        if (array.hasValue(0)) {
            settings.autoStart = array.getBoolean(0, settings.autoStart)
        }
        if (array.hasValue(1)) {
            // The alpha is clamped to [0, 1], scaled to 0..255 and placed in the top byte, keeping
            // the RGB bits. For example, 0.3 gives 76.
            settings.baseColor = ((Math.min(1.0f, Math.max(0.0f, array.getFloat(1, 0.3f))) * 255.0f).toInt() shl 24) or
                (settings.baseColor and 0xffffff)
        }
        if (array.hasValue(11)) {
            settings.highlightColor = ((Math.min(1.0f, Math.max(0.0f, array.getFloat(11, 1.0f))) * 255.0f).toInt() shl 24) or
                (0xffffff and settings.highlightColor)
        }
        if (array.hasValue(7)) {
            val duration = array.getInt(7, settings.duration.toInt()).toLong()
            if (duration < 0L) {
                throw IllegalArgumentException(TextJoin.withLong(duration, "Given a negative duration: "))
            }
            settings.duration = duration
        }
        if (array.hasValue(14)) {
            settings.repeatCount = array.getInt(14, settings.repeatCount)
        }
        if (array.hasValue(15)) {
            val repeatDelay = array.getInt(15, settings.repeatDelay.toInt()).toLong()
            if (repeatDelay < 0L) {
                throw IllegalArgumentException(TextJoin.withLong(repeatDelay, "Given a negative repeat delay: "))
            }
            settings.repeatDelay = repeatDelay
        }
        if (array.hasValue(16)) {
            settings.repeatMode = array.getInt(16, settings.repeatMode)
        }
        if (array.hasValue(5)) {
            val direction = array.getInt(5, settings.direction)
            // Unknown direction values fall back to 0.
            settings.direction = when (direction) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> 0
            }
        }
        if (array.hasValue(17)) {
            // Any shape other than 1 becomes 0.
            if (array.getInt(17, settings.shape) != 1) {
                settings.shape = 0
            } else {
                settings.shape = 1
            }
        }
        if (array.hasValue(6)) {
            val dropoff = array.getFloat(6, settings.dropoff)
            if (dropoff < 0.0f) {
                throw IllegalArgumentException("Given invalid dropoff value: $dropoff")
            }
            settings.dropoff = dropoff
        }
        if (array.hasValue(9)) {
            val width = array.getDimensionPixelSize(9, settings.fixedWidth)
            if (width < 0) {
                throw IllegalArgumentException(TextJoin.withInt(width, "Given invalid width: "))
            }
            settings.fixedWidth = width
        }
        if (array.hasValue(8)) {
            val height = array.getDimensionPixelSize(8, settings.fixedHeight)
            if (height < 0) {
                throw IllegalArgumentException(TextJoin.withInt(height, "Given invalid height: "))
            }
            settings.fixedHeight = height
        }
        if (array.hasValue(13)) {
            val intensity = array.getFloat(13, settings.intensity)
            if (intensity < 0.0f) {
                throw IllegalArgumentException("Given invalid intensity value: $intensity")
            }
            settings.intensity = intensity
        }
        if (array.hasValue(19)) {
            val widthRatio = array.getFloat(19, settings.widthRatio)
            if (widthRatio < 0.0f) {
                throw IllegalArgumentException("Given invalid width ratio: $widthRatio")
            }
            settings.widthRatio = widthRatio
        }
        if (array.hasValue(10)) {
            val heightRatio = array.getFloat(10, settings.heightRatio)
            if (heightRatio < 0.0f) {
                throw IllegalArgumentException("Given invalid height ratio: $heightRatio")
            }
            settings.heightRatio = heightRatio
        }
        if (array.hasValue(18)) {
            settings.tilt = array.getFloat(18, settings.tilt)
        }
        return self()
    }

    /**
     * The check, create and put all run under the store lock, so createValue runs at most once per
     * key. A stored null also counts as present, because containsKey is used rather than a null
     * check. Other callers block while a value is being created.
     */
    fun getOrCreate(key: Any?): Any? {
        val store: HashMap<Any?, Any?> = this.delegate as HashMap<Any?, Any?>
        var result: Any?
        synchronized(store) {
            if (!store.containsKey(key)) {
                result = this.createValue(key)
                store.put(key, result)
                return result
            }
            result = store.get(key)
        }
        return result
    }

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
        // Credentials are chosen by app flavor.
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
        // An empty cached value is treated as absent and regenerated.
        if (deviceHash == null || deviceHash.length <= 0) {
            deviceHash = DeviceIdGenerator.generateDeviceId(deviceUuid)
            DeviceIdGenerator.cachedDeviceId = deviceHash
        }
        QueryParams.putString(params, "huesh", deviceHash)

        // The phone and the user code are added only when they are non-null.
        val phone: String? = (this.delegate as RequestsParams).authPrefs.phone
        if (phone != null) {
            QueryParams.putString(params, "user_phone", phone)
        }

        val realPhone: String? = (this.delegate as RequestsParams).authPrefs.userCode
        if (realPhone != null) {
            QueryParams.putString(params, "user_code", realPhone)
        }

        // A non-empty filter is sent joined by commas. A null or empty filter falls back to the
        // current service code.
        if (serviceFilter != null && !serviceFilter.isEmpty()) {
            QueryParams.putString(params, "service", serviceFilter.joinToString(",") { (it as ServiceType).code })
            return params
        }
        QueryParams.putString(params, "service", DefaultValues.currentService.code)
        return params
    }

    /**
     * Copies under the lock, so callers can iterate while callbacks are added or removed.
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
            // A configured path overrides the default path of the request type.
            val customPath = ServerConfig.cache.get(path) as String?
            uri = "https://" + host + ":" + port + ServerManager.getEndpoint(null, customPath ?: path.value)
        } else {
            uri = null
        }
        // With no current endpoint the method returns null before any parameters are built.
        if (uri == null) {
            return null
        }

        val params: QueryParams = buildRequestParams(null)
        QueryParams.putString(params, "type_query", "get_image_" + type.code)
        QueryParams.putString(params, "id", id)
        // The hash input is the id, then the type code, then the literal suffix, in that order.
        QueryParams.putString(params, "hash", Md5Utils.md5Hex(id + type.code + "a"))
        QueryParams.putInt(params, "w", 300)
        QueryParams.putInt(params, "echo_image", 1)

        return uri + "?" + params
    }

    fun iconForPayment(payment: PaymentInfo): IconState {
        if (payment is CardPaymentMethod) {
            return iconForStatus(payment.card.type)
        }
        return iconForType(payment.type(), null)
    }

    val phone: String?
        get() = (this.delegate as RequestsParams).authPrefs.phone

    /** The common request parameters this request builder was made with. */
    val requestsSpecificParams: RequestsParams
        get() = this.delegate as RequestsParams

    override fun toString(): String {
        when (kind) {
            4 -> return this.delegate as String
            else -> return super.toString()
        }
    }

    /**
     * Failures to open or decode the asset are swallowed and return null. Null results are not
     * cached, so a missing flag is retried on every call.
     */
    fun loadFlag(context: Context, isoName: String): Bitmap? {
        val cache: LruCache<String, Bitmap?> = this.delegate as LruCache<String, Bitmap?>
        var result: Bitmap? = cache.get(isoName)
        if (result != null) {
            return result
        }

        result = null
        try {
            val inputStream: InputStream = context.getResources().getAssets().open("flags/" + isoName + "@2x.png")
            result = BitmapFactory.decodeStream(inputStream)
        } catch (ignored: Exception) {}

        if (result != null) {
            cache.put(isoName, result)
        }

        return result
    }

    fun isLoggedIn(): Boolean =
        (this.delegate as RequestsParams).authPrefs.isAuthorized

    fun offerToPool(item: PooledItem) {
        val queue = this.delegate as ArrayDeque<PooledItem>
        // The pool is capped at 20 items, and extra items are dropped.
        if (queue.size < 20) {
            queue.offer(item)
        }
    }

    fun removeCallback(callback: MarkerImageCallback) {
        val callbacks = this.delegate as MutableList<MarkerImageCallback>
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

    /** Returns this instance as the concrete builder. */
    open fun self(): BaseDataWrapper = this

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
            // Also keyed by ordinal. Unlisted ordinals get the same icon as ordinal 1.
            when (type.ordinal) {
                0 -> return IconState(2131231094, true)
                1 -> return IconState(2131231238, true)
                2 -> return IconState(2131231236, true)
                17 -> return IconState(2131231278, true)
                18 -> return IconState(2131231240, true)
                // The card system is detected from the number. A null or empty number gets the
                // same icon as an unknown card system.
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

        // [data] is ignored, and the number is always null.
        @JvmStatic
        fun iconForTypeWith(data: BaseDataWrapper, payment: PaymentType): IconState {
            return iconForType(payment, null)
        }
    }
}
