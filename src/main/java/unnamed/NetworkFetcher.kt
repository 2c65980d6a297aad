/*
 * Fetches a request from cache or network, decrypts and parses the JSON reply, caches it and
 * passes the result to registered handlers. dispatchResponse derives an upper-case tag, runs
 * sendWithRetries on the IO scope, then notifies ResponseHandlerRegistry handlers under the list's
 * lock. sendWithRetries tries the cache on the first attempt, resolves the URL within 8000 ms,
 * builds a form POST for NetworkCall or reuses the wrapped OkHttp request for RequestDescriptor,
 * and calls executeRequest. A -405 status or undecryptable body clears the key and retries once;
 * other download failures retry up to request.attempts.
 */
package unnamed

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.ResponseBody
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

open class NetworkFetcher(crypto: NetworkCrypto?, logger: Logger, statusChecker: ResponseStatusChecker?) :
    NetworkClient(logger, statusChecker) {
    /**
     * The crypto object typed as DecryptorHolder; it is cast back to NetworkCrypto wherever
     * decrypting or encrypting, and null means bodies and params pass through unchanged.
     */
    val decryptor: DecryptorHolder? = crypto

    /**
     * SupervisorJob keeps one failing child from cancelling the scope, and the empty handler
     * ignores uncaught exceptions.
     */
    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }
    )

    suspend fun dispatchResponse(request: CacheRequest): BaseResponse {
        // Falls back to "UNKNOWN" for an untagged NetworkCall, a RequestDescriptor whose OkHttp
        // tag is neither TaggedRequest nor String, or any other request type; e.g. tag "login"
        // becomes "LOGIN".
        val tag = when (request) {
            is NetworkCall -> request.tag ?: "UNKNOWN"
            is RequestDescriptor -> (request.request.tag() as? TaggedRequest)?.tag
                ?: (request.request.tag() as? String)
                ?: "UNKNOWN"
            else -> "UNKNOWN"
        }.uppercase()

        // Runs the whole retry chain on Dispatchers.IO under the scope's supervisor job.
        val response = withContext(scope.coroutineContext) {
            sendWithRetries(tag, request, 1)
        }
        val handlers = ResponseHandlerRegistry.responseHandlers
        when (request) {
            is NetworkCall -> {
                // NetworkCall results go to onNoResponse with the tag, RequestDescriptor results
                // to onResponse; other request types notify no handler.
                synchronized(handlers) {
                    for (handler in handlers) {
                        handler.onNoResponse(response, tag)
                    }
                }
            }
            is RequestDescriptor -> {
                synchronized(handlers) {
                    for (handler in handlers) {
                        handler.onResponse(response)
                    }
                }
            }
        }
        return response


    }

    /**
     * Executes synchronously; a null from decrypt becomes DownloadFailure(DecryptionFailure()),
     * and any exception, including a null body hitting !! or unparsable JSON, becomes
     * DownloadFailure(e). The body is closed in finally on every path.
     */
    suspend fun executeRequest(request: Request, cacheDetails: CacheDetails?): BaseResponse {
        var body: ResponseBody? = null
        return try {
            val response = FirebasePerfOkHttpClient.execute(NetworkConfig.client.newCall(request))
            body = response.body
            val data: String? = body!!.string().let {
                if (decryptor != null) (decryptor as NetworkCrypto).decrypt(it) else it
            }
            if (data != null) {
                // A top-level array such as "[1,2]" is wrapped as {"array":[1,2]} so the result is
                // always a JSONObject.
                var json = if (data.startsWith("[") && data.endsWith("]")) {
                    JSONObject().put("array", JSONArray(data))
                } else {
                    JSONObject(data)
                }
                if (cacheDetails != null) {
                    // Stores through putJson when there is no cache or Cache.isSuccess accepts
                    // this JSON for these details.
                    if (cache == null || Cache.isSuccess(cacheDetails, json)) {
                        putJson(json, cacheDetails)
                    }
                }
                SuccessResponse(response.code, json, false)
            } else {
                DownloadFailure(DecryptionFailure())
            }
        } catch (e: Exception) {
            DownloadFailure(e)
        } finally {
            body?.close()
        }
    }

    @Throws(InterruptedException::class)
    suspend fun sendWithRetries(
        tag: String,
        request: CacheRequest,
        attempt: Int
    ): BaseResponse {
        // Start time for the duration logged on each exit path.
        val t1 = System.currentTimeMillis()
        if (attempt <= 1) {
            // Only attempt 1 of an enabled request consults the cache; a non-null result is logged
            // and returned without any network call.
            request.cacheDetails?.takeIf { request.enabled }?.let { cacheRequest ->
                executeRequest(cacheRequest)?.let { response ->
                    log("$tag ${request.refresh()}")
                    logResponse(tag, response, request.policy)
                    RequestTimer.logDuration(tag, t1)
                    return response
                }
            }
        }

        // Backoff applies only to retries, e.g. attempt 2 with backoffDelay 500 waits 500 ms
        // first.
        if (attempt > 1 && request.backoffDelay > 0L) delay(request.backoffDelay)

        val url = withTimeoutOrNull(8000L) { request.fetch() as String }

        if (url == null) {
            RequestTimer.logDuration(tag, t1)
            // This exception propagates out through dispatchResponse, so handlers are not
            // notified.
            throw InterruptedException("Can't obtain Url in 8000ms")
        }

        val httpRequest = when (request) {
            is NetworkCall -> {
                val consent = request.consent
                // Params are encrypted only when consent is not NO and a decryptor exists.
                val qp = (if (consent == ConsentLevel.NO || decryptor == null) {
                    request.params
                } else {
                    (decryptor as NetworkCrypto).encrypt(request.params, consent)
                })
                val encryption = qp.level
                val level = request.level
                // NO disables logging, NO_REQUEST_BODY logs tag, encryption level and URL, any
                // other level also appends the unencrypted params.
                if (level != LogLevel.NO) {
                    val s = "${tag.uppercase()} $encryption $url"
                    val message =
                        if (level != LogLevel.NO_REQUEST_BODY) "$s?${request.params}" else s
                    log(message)
                }

                Request.Builder().url(url).let { builder ->
                    val form = FormBody.Builder()
                    for ((key, value) in (qp.params.entries.toList() + qp.locations)) {
                        form.add(key, value)
                    }
                    for ((key, value) in (qp.extras.entries.toList())) {
                        // Extras are added with addEncoded, so their values must already be
                        // URL-encoded.
                        form.addEncoded(key, value)
                    }
                    builder.post(form.build())
                }.build()
            }
            is RequestDescriptor -> {
                val newUrl = request.request.url.toString()
                val body = (request.request.tag() as? TaggedRequest)?.requestBody
                log("$tag $newUrl $body")
                // The wrapped OkHttp request is sent unchanged.
                request.request
            }
            else -> throw IllegalArgumentException("${javaClass.simpleName} can't process ${request.javaClass.simpleName}")
        }

        val timeout = request.timeoutMillis
        if (timeout != 8000L) {
            synchronized(NetworkConfig.requestTimeout) {
                // Non-default timeouts are stored keyed by the request's hashCode and removed
                // again after execution.
                NetworkConfig.requestTimeout[httpRequest.hashCode()] = timeout
            }
        }

        var response = executeRequest(httpRequest, request.cacheDetails)
        // A -405 status or an undecryptable body means the key is stale: drop it and retry once
        if (request is NetworkCall && (
                    response!!.let { response ->
                        response is SuccessResponse && response.json!!.let { json ->
                            json.has("status").let {
                                if (it) {
                                    // Int.MIN_VALUE is the missing marker, so a missing or
                                    // non-integer status, or one equal to Int.MIN_VALUE, counts as
                                    // not -405.
                                    json.optInt("status", Int.MIN_VALUE)
                                        .let { if (it == Int.MIN_VALUE) null else it }
                                } else if (json.has("sts")) {
                                    json.optInt("sts", Int.MIN_VALUE)
                                        .let { if (it == Int.MIN_VALUE) null else it }
                                } else {
                                    null
                                }
                            }.let { if (it == null) false else it == -405 }
                        }
                    } || (response is DownloadFailure && response.cause is DecryptionFailure))
        ) {
            log("$tag cant decrypt $response")
            (decryptor as NetworkCrypto?)?.clearKey()
            // Only attempt 1 retries for a stale key; on a later attempt a -405 success is turned
            // into DownloadFailure(DecryptionFailure()) so the generic retry below can handle it.
            if (attempt <= 1) {
                log("$tag try again")
                return sendWithRetries(tag, request, attempt + 1)
            } else if (response !is DownloadFailure) {
                response = DownloadFailure(DecryptionFailure())
            }
        }

        NetworkConfig.removeRequestTimeout(httpRequest)

        RequestTimer.logDuration(tag, t1)
        logResponse(tag, response!!, request.policy)

        //if failure - try again
        if (response is DownloadFailure && request.attempts > 0 && attempt < request.attempts) {
            if (request.backoffDelay > 0L) {
                log("$tag try again in ${request.backoffDelay} ms")
            } else {
                log("$tag try again")
            }
            return sendWithRetries(tag, request, attempt + 1)
        }
        return response
    }
}
