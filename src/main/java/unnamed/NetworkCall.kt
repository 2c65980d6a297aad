package unnamed

import java.util.concurrent.TimeUnit

/**
 * One form call to the server: [params] posted to the path of [endpoint]'s request type,
 * encrypted at that type's level. Built by NetworkClient.newCall and sent by [execute].
 */
class NetworkCall(
    val client: NetworkClient,
    val endpoint: EncryptedPath,
    val params: QueryParams
) : CacheRequest() {

    /** Name the call is logged by; null logs it as UNKNOWN. */
    var tag: String? = null

    /** How the request line is logged (see LogLevel). */
    var level: LogLevel = LogLevel.DEFAULT

    val consent: ConsentLevel
        get() = endpoint._encryption

    /** Sets how both the request and the response are logged. */
    var logLevel: LogLevel
        get() = policy
        set(value) {
            policy = value
            level = value
        }

    var readCache: CacheDetails?
        get() = cacheDetails
        set(value) {
            cacheDetails = value
        }

    var flags: CacheDetails?
        get() = cacheDetails
        set(value) {
            cacheDetails = value
        }

    var responseFlags: CacheDetails?
        get() = cacheDetails
        set(value) {
            cacheDetails = value
        }

    var cacheKey: CacheDetails?
        get() = cacheDetails
        set(value) {
            cacheDetails = value
        }

    var callback: CacheDetails?
        get() = cacheDetails
        set(value) {
            cacheDetails = value
        }

    var cacheRead: CacheDetails?
        get() = cacheDetails
        set(value) {
            cacheDetails = value
        }

    var queue: CacheDetails?
        get() = cacheDetails
        set(value) {
            cacheDetails = value
        }

    var cache: CacheDetails?
        get() = cacheDetails
        set(value) {
            cacheDetails = value
        }

    var useCache: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    fun setCallback(details: CacheDetails): NetworkCall = apply { cacheDetails = details }

    fun setCacheStrategy(details: CacheDetails): NetworkCall = setCallback(details)

    fun setUseCache(use: Boolean): NetworkCall = apply { enabled = use }

    fun enableCache(): NetworkCall = setUseCache(true)

    fun setLogLevel(logLevel: LogLevel): NetworkCall = apply { this.logLevel = logLevel }

    fun setTimeout(value: Long, unit: TimeUnit): NetworkCall = apply { setTimeout(unit.toSeconds(value)) }

    fun retry(attempts: Int, delayMillis: Long): NetworkCall = apply { setRetry(attempts, delayMillis) }

    // The forms some builders set the retries by: attempts and the delay between them.
    fun setTimeout(attempts: Int, delayMillis: Long): NetworkCall = retry(attempts, delayMillis)

    fun setTimeouts(attempts: Int, delayMillis: Long): NetworkCall = retry(attempts, delayMillis)

    fun configureRetry(attempts: Int, delayMillis: Long): NetworkCall = retry(attempts, delayMillis)

    /** The request type's URL: the current server plus the path stored for this type_query. */
    override suspend fun fetch(): String =
        ServerUrlConfig.resolveUrl(endpoint.path as RequestType, params.params["type_query"] ?: "")

    /** The cache key: the URL and the plain query. */
    override suspend fun refresh(): String = "${fetch()}?$params"

    suspend fun execute(): BaseResponse {
        // Per-city entries: the key carries what the reply depends on besides the query.
        val scope = listOf("city", "lang").joinToString("_") { params.params[it] ?: "" }
        (cacheDetails as? CacheReadRequest)?.scope = scope
        return (client as NetworkFetcher).dispatchResponse(this)
    }

    suspend fun await(): BaseResponse = execute()
}
