/*
 * Sends the client's chat and support requests to the OKK server and maps the responses through
 * ChatSyncMapper. Two request styles are used. Auth, message loading, sending and downloads fill a
 * lazily supplied format string with positional arguments and post it to the base OKK URL through
 * buildRequest. Password recovery and messages to OKK instead post a multipart form to a named
 * endpoint. Every call is wrapped by the NetworkFetcher, and downloaded files land in the chat
 * cache directory of the same ChatFileStorage the mapper uses.
 */
package unnamed

import android.net.Uri
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.Calendar

class OkkApiClient(
    private val networkClient: NetworkFetcher,
    private val fileDownloader: FileDownloader,
    private val filesStorage: ChatFileStorage,
    requestsSpecificParamsExtended: SortedTariffsProvider,
) : BaseDataWrapper(requestsSpecificParamsExtended) {

    private val responseHandler = ChatSyncMapper(filesStorage)

    private val dateFormatter = DateFormatter("yyyy-MM-dd HH:mm:ss")

    /**
     * Each format string is supplied lazily on first use and cast to String at the call site; a
     * non-String value would throw ClassCastException there.
     */
    private val authQueryFormat by lazy(ValueSupplier(16))

    private val messagesQueryFormat by lazy(ValueSupplier(17))

    /**
     * Shared by sendFile, sendFileBytes and sendMessage, which all fill the same six slots.
     */
    private val fileQueryFormat by lazy(ValueSupplier(18))

    private val downloadQueryFormat by lazy(ValueSupplier(19))

    /**
     * Fills five slots in order: phone, user code, kind, push config id and order id. A null phone
     * or user code becomes an empty string and a null order id becomes 0.
     */
    suspend fun authenticate(orderId: Long?, kind: Int, attempts: Int): SessionResult {
        val params = requestsSpecificParams
        val queryString = StringFormatter.format(
            arrayOf<Any?>(
                phone ?: "", params.authPrefs.userCode ?: "", kind,
                params.getPushConfigId(), orderId ?: 0L
            ),
            5, authQueryFormat as String, "format(...)"
        )
        // The body carries no media type of its own; buildRequest adds the Content-Type header.
        val requestBody = RequestBody.create(null, queryString)
        val tag = TaggedRequest("okk_auth", queryString)
        val request = buildRequest(requestBody, tag)
        val call = networkClient.wrapRequest(request)
        // Retry settings must be applied before fetchWith runs the call; attempts is passed
        // through unchanged with 250L as the second argument.
        call.setRetry(attempts, 250L)
        return responseHandler.parseSession(call.fetchWith())
    }

    /**
     * The target file is named by the MD5 hex of the key inside the chat cache directory; any
     * failure, from naming to download, yields null rather than an exception.
     */
    suspend fun downloadFile(email: String, key: String): File? {
        val cacheDir = try {
            File(filesStorage.chatCacheDir, Md5Utils.md5Hex(key))
        } catch (e: Throwable) {
            null
        } ?: return null
        val queryString = StringFormatter.format(
            arrayOf<Any?>(email, key.replace("\n", "\\n")),
            2, downloadQueryFormat as String, "format(...)"
        )
        val requestBody = RequestBody.create(null, queryString)
        try {
            val request = buildRequest(requestBody, TaggedRequest("okk_download_file", queryString))
            val result = fileDownloader.download(request, cacheDir)
            // Only a CacheSuccessResult produces a file; any other result returns null.
            if (result is CacheSuccessResult) {
                val eTag = result.cacheKey
                // A non-empty cacheKey is appended as an extension, e.g. name "ab12" with key
                // "png" becomes "ab12.png", unless the name already ends with the key.
                if (eTag != null && eTag.length > 0) {
                    // Append the suffix unless the file name already ends with it
                    val isExtensionNeeded = cacheDir.getName().endsWith(eTag).not()
                    if (isExtensionNeeded) {
                        val renamedFile = File(cacheDir.getParentFile(), cacheDir.getName() + "." + eTag)
                        // If the rename fails, the file is returned under its unrenamed name.
                        if (cacheDir.renameTo(renamedFile)) return renamedFile
                    }
                }
                return cacheDir
            }
            return null
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * The form parameters are encoded as one value under the field "*". The message is
     * URI-encoded, an empty message is sent as an empty string, and the email is added only when
     * non-empty. Each file is attached as uploaded_file[] with type image/jpg, whatever its real
     * type.
     */
    suspend fun requestPasswordRecovery(email: String?, message: String, orderId: Long, files: List<File>?): Any? {
        val requestParams = buildRequestParams(null)
        requestParams.putString("type_query", "client_forgot2")
        requestParams.putString("message_text", if (message.length == 0) "" else Uri.encode(message, "UTF-8"))
        requestParams.putLong("order_id", orderId)
        if (email != null && email.length > 0) {
            requestParams.putString("user_email", email)
        }
        val mediaType = "image/jpg".toMediaType()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("*", TextCodec.encodeString2(requestParams.toString()))
        files?.forEach { builder.addFormDataPart("uploaded_file[]", it.name, it.asRequestBody(mediaType)) }
        // The request bypasses buildRequest, so it gets the named endpoint and a plain string tag
        // instead of a TaggedRequest.
        val request = Request.Builder()
            .url(ServerUrlConfig.resolveUrl(RequestType.OKK, "client_forgot2"))
            .post(builder.build()).tag("client_forgot2")
            .build()
        val call = networkClient.wrapRequest(request)
        return HttpClientUtils.runWith(call.fetchWith(), ResponseMapperFunction(responseHandler, 12))
    }

    suspend fun loadMessages(limit: Int, email: String): Any? {
        // Slots are email, a fixed 0 and the limit.
        val queryString = StringFormatter.format(
            arrayOf<Any?>(email, 0, limit),
            3, messagesQueryFormat as String, "format(...)"
        )
        val requestBody = RequestBody.create(null, queryString)
        val tag = TaggedRequest("okk_load_messages", queryString)
        val request = buildRequest(requestBody, tag)
        val call = networkClient.wrapRequest(request)
        return responseHandler.parseMessages(call.fetchWith())
    }

    /**
     * Posts to the base OKK URL, with Content-Length taken from the body's own contentLength. The
     * TaggedRequest holds the request name and the query string.
     */
    suspend fun buildRequest(body: RequestBody, tagged: TaggedRequest): Request {
        val builder = Request.Builder()
        val url = ServerUrlConfig.resolveUrl(RequestType.OKK, null)
        return builder.url(url).post(body)
            .addHeader("Content-Type", "application/json")
            .addHeader("Content-Length", body.contentLength().toString())
            .tag(tagged)
            .build()
    }

    suspend fun sendFile(email: String, file: File, firstId: Int, calendar: Calendar, secondId: Int): Any? {
        // The third slot gets secondId and the fourth gets firstId. sendFileBytes fills them the
        // other way round by name, so match positions rather than names when changing either.
        val queryString = StringFormatter.format(
            arrayOf<Any?>(email, 0, secondId, firstId,
                DateFormatter.formatCalendar(dateFormatter, calendar, null), file.name),
            6, fileQueryFormat as String, "format(...)"
        )
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("query", queryString)
        builder.addFormDataPart("file", file.name, file.asRequestBody())
        val tag = TaggedRequest("okk_send_file", queryString)
        val call = networkClient.wrapRequest(buildRequest(builder.build(), tag))
        // Only this upload raises the timeout, to 60L; the other calls keep the wrapper's setting.
        call.setTimeout(60L)
        return HttpClientUtils.runWith(call.fetchWith(), ResponseMapperFunction(responseHandler, 13))
    }

    suspend fun sendFileBytes(email: String, fileName: String, bytes: ByteArray, secondId: Int, calendar: Calendar, firstId: Int): Any? {
        val queryString = StringFormatter.format(
            arrayOf<Any?>(email, 0, firstId, secondId,
                DateFormatter.formatCalendar(dateFormatter, calendar, null), fileName),
            6, fileQueryFormat as String, "format(...)"
        )
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("query", queryString)
        // The byte part is added without a media type, unlike the multipart forms that mark files
        // as image/jpg.
        builder.addFormDataPart("file", fileName, bytes.toRequestBody())
        val tag = TaggedRequest("okk_send_file", queryString)
        val call = networkClient.wrapRequest(buildRequest(builder.build(), tag))
        return HttpClientUtils.runWith(call.fetchWith(), ResponseMapperFunction(responseHandler, 14))
    }

    suspend fun sendMessage(email: String, message: String, calendar: Calendar, id: Int): Any? {
        // The file format string is reused: id goes in the third slot, 0 in the fourth and the
        // message text in the sixth, where senders of files put the file name. The body is plain,
        // not multipart.
        val queryString = StringFormatter.format(
            arrayOf<Any?>(email, 0, id, 0,
                DateFormatter.formatCalendar(dateFormatter, calendar, null), message),
            6, fileQueryFormat as String, "format(...)"
        )
        val requestBody = RequestBody.create(null, queryString)
        val tag = TaggedRequest("okk_send_message", queryString)
        val call = networkClient.wrapRequest(buildRequest(requestBody, tag))
        return HttpClientUtils.runWith(call.fetchWith(), ResponseMapperFunction(responseHandler, 15))
    }

    /**
     * Builds the same form as requestPasswordRecovery but with type message_to_okk, no order id
     * and the message_to_okk endpoint.
     */
    suspend fun sendMessageToOkk(email: String?, message: String, files: List<File>?): Any? {
        val requestParams = buildRequestParams(null)
        requestParams.putString("type_query", "message_to_okk")
        requestParams.putString("message_text", if (message.length == 0) "" else Uri.encode(message, "UTF-8"))
        if (email != null && email.length > 0) {
            requestParams.putString("user_email", email)
        }
        val mediaType = "image/jpg".toMediaType()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("*", TextCodec.encodeString2(requestParams.toString()))
        files?.forEach { builder.addFormDataPart("uploaded_file[]", it.name, it.asRequestBody(mediaType)) }
        val request = Request.Builder()
            .url(ServerUrlConfig.resolveUrl(RequestType.OKK, "message_to_okk"))
            .post(builder.build()).tag("message_to_okk")
            .build()
        val call = networkClient.wrapRequest(request)
        return HttpClientUtils.runWith(call.fetchWith(), ResponseMapperFunction(responseHandler, 16))
    }
}
