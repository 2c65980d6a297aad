/*
 * Reads and evicts cached replies, writes one-line response logs and wraps requests into
 * descriptors that carry this client. Cached data is read on Dispatchers.IO and returned as a 200
 * SuccessResponse marked fromCache. The result is null when nothing is stored or when
 * Cache.isSuccess rejects the data. The format of a log line depends on the response type and the
 * level. For listed tags, long quoted values of listed keys are masked.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request

abstract class NetworkClient(
    val logger: Logger,
    val cache: Cache?
) {
    /**
     * Tags are compared ignoring case. Only responses whose tag is in this set get their body
     * masked.
     */
    val skipLogsTag = hashSetOf("9", "13", "PROXY_ROUTER")
    /**
     * Keys are found by plain substring search, so every occurrence is checked, including ones
     * inside longer words.
     */
    val tagsNotAllowedToLogDataKeys = hashSetOf("route_geometry", "d_i", "route")

    /**
     * The cache key is the MD5 hex of cacheDetails.name, so one name always maps to one entry.
     * Nothing is evicted when diskCache is null.
     */
    suspend fun sendRequest(cacheDetails: CacheDetails) {
        // Drops the stored reply, so the next call goes to the server.
        withContext(Dispatchers.IO) { diskCache?.evict(Md5Utils.md5Hex(cacheDetails.name), true) }
    }

    fun log(text: String) {
        logger.log("NetworkClient", text)
    }

    fun logResponse(tag: String?, response: BaseResponse, level: LogLevel) {
        if (level == LogLevel.NO) return
        var message: String
        // A null tag is shown as "?" and also turns masking off.
        var tagPart = tag?.uppercase() ?: "?"
        when (response) {
            is SuccessResponse -> {
                message = tagPart
                // ordinals 0 and 2 log the body, 1 only marks the response
                when (level.ordinal) {
                    0, 2 -> {
                        var body = response.toString()
                        if (tag != null && skipLogsTag.any { it.equals(tag, ignoreCase = true) }) {
                            // Replace long quoted values of the listed keys with a placeholder
                            for (key in tagsNotAllowedToLogDataKeys) {
                                // The code expects each key to be followed by two characters and
                                // then a quote, as in "d_i":"…". Example: key d_i at index 10
                                // gives quotePos 15 and a value starting at 16. An 8-character
                                // value ends at 24, and 24 − 15 = 9 > 8, so it is masked. A
                                // 7-character value gives 8 and is kept.
                                var i = body.indexOf(key)
                                while (i != -1) {
                                    var valueStart = key.length + i
                                    val quotePos = valueStart + 2
                                    val ch = body.getOrNull(quotePos)
                                    if (ch != null && ch == '"') {
                                        valueStart += 3
                                        val valueEnd = body.indexOf('"', valueStart)
                                        if (valueEnd != -1 && valueEnd - quotePos > 8) {
                                            body = body.replaceRange(valueStart, valueEnd, "*hidden*")
                                        }
                                    }
                                    // The search resumes one past the previous hit in the possibly
                                    // shortened body. Since *hidden* contains none of the keys,
                                    // masked text is not matched again.
                                    i++
                                    i = body.indexOf(key, i)
                                }
                            }
                        }
                        message = "$tagPart $body"
                    }
                    1 -> message = "$tagPart [response]"
                }
                if (response.code != 200) {
                    message = "${response.code} $message"
                }
            }
            is ErrorResponse -> {
                val errMsg = response.error.message
                message = "$tagPart ERROR $errMsg"
            }
            else -> {
                message = "$tagPart Unknown response"
            }
        }
        log(message)
    }

    suspend fun executeRequest(cacheDetails: CacheDetails): SuccessResponse? {
        var entry = withContext(Dispatchers.IO) { readCache(cacheDetails) }
        var cached = entry as CacheResult?
        if (cached != null) {
            val data = cached.value
            // With no Cache set, any stored data is accepted. Otherwise Cache.isSuccess must
            // accept it. data!! throws if a stored entry has a null value.
            if (cache == null || Cache.isSuccess(cacheDetails, data!!)) {
                return SuccessResponse(200, data, fromCache = true)
            }
        }
        return null
    }

    fun wrapRequest(request: Request): RequestDescriptor {
        return RequestDescriptor(client = this, request = request)
    }

    fun createRequestBody(url: EncryptedPath, body: QueryParams): BodyRequestDescriptor {
        return BodyRequestDescriptor(this, url, body)
    }

    // The names the request builders create a form call by.
    fun newCall(url: EncryptedPath, body: QueryParams) = createRequestBody(url, body)
    fun createCall(url: EncryptedPath, params: QueryParams) = createRequestBody(url, params)
    fun describe(request: Request) = wrapRequest(request)
    fun newRequest(url: EncryptedPath, body: QueryParams) = createRequestBody(url, body)
    fun createRequest(url: EncryptedPath, body: QueryParams) = createRequestBody(url, body)
    fun prepareCall(url: EncryptedPath, body: QueryParams) = createRequestBody(url, body)
    fun callApi(url: EncryptedPath, body: QueryParams) = createRequestBody(url, body)
    fun request(url: EncryptedPath, body: QueryParams) = createRequestBody(url, body)
    fun send(url: EncryptedPath, body: QueryParams) = createRequestBody(url, body)

    /**
     * Both only evict the cached reply through sendRequest.
     */
    suspend fun invalidate(cacheDetails: CacheDetails) = sendRequest(cacheDetails)
    suspend fun invalidateCache(cacheDetails: CacheDetails) = sendRequest(cacheDetails)
}
