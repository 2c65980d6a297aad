/*
 * Sends the user-account requests for the signed-in client. Most methods build the inherited
 * request parameters, tag them with a type_query, wrap them as a GENERAL request, execute them
 * through networkClient and map the BaseResponse with HttpClientUtils.runWith and resultHandler.
 * The avatar timestamp in prefs is shared state: getUserAvatar renews it after five days and
 * uploadUserImage resets it on success, which changes the avatar cache key. uploadUserImage alone
 * builds its own multipart OkHttp request to the IMG endpoint.
 */
package unnamed

import android.net.Uri
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class UserApiClient(
    val networkClient: NetworkFetcher,
    val prefs: ClientPrefs,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    /**
     * Shared by every ResponseMapper here; each request pairs it with its own code, 0 through 6.
     */
    val resultHandler = UserResponseParser()

    suspend fun removeUser(): OperationResult {
        val params = buildRequestParams(null)
        params.putString("type_query", "remove_user")

        val apiRequest = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(apiRequest, params)
        // Only this request sets a timeout; none of the other requests here set one.
        call.setTimeout(15L)

        val response = call.execute() as BaseResponse
        return HttpClientUtils.runWith(response, ResponseMapper(resultHandler, 0x0)) as OperationResult
    }

    fun getUserAvatar(): UrlCacheKey? {
        // Without a phone there is no id for the URL, so no key is built; null also comes back
        // when buildImageUrl returns null.
        val id = phone ?: return null

        val imageUrl = buildImageUrl(id, UserType.USER)?.let {
            var timestamp = prefs.avatarImageMeta

            // The timestamp is part of the cache key; renew it once it is older than five days
            if (System.currentTimeMillis() - timestamp > AVATAR_CACHE_MILLIS) {
                timestamp = System.currentTimeMillis()
                prefs.avatarImageMeta = timestamp
            }

            UrlCacheKey(it, CommonUtils.concatLong(timestamp, "userAvatarImg"))
        }

        return imageUrl
    }

    suspend fun getUserContacts(retryCount: Int): OperationResult {
        val params = buildRequestParams(null)
        params.putString("type_query", "get_user_contacts")

        val apiRequest = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(apiRequest, params)
        // Tags this call with ResponseFlags(1), the same flag value setUserContacts passes to
        // invalidate.
        call.flags = ResponseFlags(1)
        // The retry count comes from the caller; 500 is passed as the second argument.
        call.setRetry(retryCount, 500L)

        val response = call.execute() as BaseResponse
        // Mapped through FunctionDispatcher type 17 on this client rather than through
        // resultHandler like the other requests.
        return HttpClientUtils.runWith(response, FunctionDispatcher(target = this, type = 17)) as OperationResult
    }

    /**
     * The raw get_user_contacts reply, unmapped: AuthSession.awaitToken reads the client's e-mail,
     * name and id from its text itself.
     */
    suspend fun signIn(): BaseResponse {
        val params = buildRequestParams(null)
        params.putString("type_query", "get_user_contacts")

        val apiRequest = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(apiRequest, params)
        // No timeout, retry or mapping is applied; the caller gets the raw response.
        return call.execute() as BaseResponse
    }

    suspend fun getUserRadio(): OperationResult {
        val params = buildRequestParams(null)
        params.putString("type_query", "get_user_radio")

        val apiRequest = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(apiRequest, params)
        val response = call.execute() as BaseResponse

        return HttpClientUtils.runWith(response, ResponseMapper(resultHandler, 0x1)) as OperationResult
    }

    suspend fun sendMessageToBk(
        companyName: String,
        firstLine: String,
        userName: String,
        secondLine: String?,
        thirdLine: String?,
        lastLine: String
    ): OperationResult {
        val messageParts = mutableListOf<String>()
        messageParts.add(firstLine)
        // Null or empty middle lines are dropped; for example "Hi", "", "x", "Bye" joins into the
        // three lines Hi, x and Bye.
        if (secondLine?.isNotEmpty() == true) messageParts.add(secondLine)
        if (thirdLine?.isNotEmpty() == true) messageParts.add(thirdLine)
        messageParts.add(lastLine)

        val params = buildRequestParams(null)
        params.putString("type_query", "message_to_bk")

        val message = messageParts.joinToString("\n")
        // Message, user name and company name all pass through StringEncoder before being set.
        params.putString("message_text", StringEncoder.encode(message))
        params.putString("user_name", StringEncoder.encode(userName))
        params.putString("company_name", StringEncoder.encode(companyName))

        val apiRequest = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(apiRequest, params)
        val response = call.execute() as BaseResponse

        return HttpClientUtils.runWith(response, ResponseMapper(resultHandler, 0x2)) as OperationResult
    }

    suspend fun becomeFranchise(phone: String, contactName: String, location: GeoPoint2?): OperationResult? {
        val params = buildRequestParams(null)
        params.putString("type_query", "become_franch")

        // An empty value is sent as an empty parameter instead of going through Uri.encode; the
        // phone below is handled the same way.
        val nameParam = if (contactName.isEmpty()) "" else Uri.encode(contactName, "UTF-8")
        params.putString("contact_name", nameParam)

        val phoneParam = if (phone.isEmpty()) "" else Uri.encode(phone, "UTF-8")
        params.putString("contact_phone", phoneParam)

        // loc is sent only when a location is given, as latitude and longitude each formatted with
        // 6 as the digits argument and joined by a comma.
        location?.let {
            val locationParam = String.format("%s,%s",
                NumberFormatUtils.formatDecimal(it.latitude, 6),
                NumberFormatUtils.formatDecimal(it.longitude, 6))

            params.putString("loc", locationParam)
        }

        val apiRequest = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(apiRequest, params)
        val response = call.execute() as BaseResponse

        // Nullable cast: a null mapping result is returned as null, whereas the non-null casts
        // used in removeUser and others would throw on it.
        return HttpClientUtils.runWith(response, ResponseMapper(resultHandler, 0x3)) as OperationResult?
    }

    suspend fun setUserRadio(id: String): OperationResult? {
        val params = buildRequestParams(null)
        params.putString("type_query", "set_user_radio")
        params.putString("radio_id", id)

        val apiRequest = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(apiRequest, params)
        val response = call.execute() as BaseResponse

        return HttpClientUtils.runWith(response, ResponseMapper(resultHandler, 0x4)) as OperationResult?
    }

    suspend fun setUserContacts(
        name: String?,
        email: String?,
        emailReport1: Boolean?,
        emailReport2: Boolean?,
        cbAds: Boolean?,
        notifySettings: NotifyTypes?
    ): OperationResult {
        val params = buildRequestParams(null)
        params.putString("type_query", "set_user_contacts")

        // A null argument leaves its parameter out entirely, while an empty string sends an empty
        // value; the null flags below are likewise omitted.
        name?.let {
            val nameParam = if (it.isEmpty()) "" else Uri.encode(it, "UTF-8")
            params.putString("user_name", nameParam)
        }

        email?.let {
            val emailParam = if (it.isEmpty()) "" else Uri.encode(it, "UTF-8")
            params.putString("user_email", emailParam)
        }

        emailReport1?.let {
            // Booleans are sent as 1 or 0.
            params.putInt("report_email_trip", if (it) 0x1 else 0x0)
        }

        emailReport2?.let {
            params.putInt("report_email_sp", if (it) 0x1 else 0x0)
        }

        cbAds?.let {
            params.putInt("cb_ads", if (it) 0x1 else 0x0)
        }

        notifySettings?.let {
            // Notification types are sent as a bit mask
            var notifyType = 0L
            // Bit 0 starts from 0L and bits 1 and 4 are added onto it, so flag0 and flag4 alone
            // give a mask with bits 0 and 4 set, that is 17.
            if (it.flag0) notifyType = NumberUtils.setBit(0, 0L)
            if (it.flag1) notifyType = NumberUtils.setBit(1, notifyType)

            params.putLong("user_notify_type",
                if (it.flag4) NumberUtils.setBit(4, notifyType) else notifyType)
        }

        val apiRequest = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(apiRequest, params)
        val response = call.execute() as BaseResponse
        val result = HttpClientUtils.runWith(response, ResponseMapper(resultHandler, 0x5)) as OperationResult

        // Only a successful update invalidates what is tagged with ResponseFlags(1), the flag
        // getUserContacts sets on its call.
        if (result.isOk()) {
            networkClient.invalidate(ResponseFlags(1))
        }

        return result
    }

    suspend fun uploadUserImage(file: File) : OperationResult {
        // Without a phone no upload is attempted and an ERROR result with null as its second value
        // is returned.
        val id = phone ?: return OperationResult(ResultStatus.ERROR, null)

        val params = buildRequestParams(null)
        params.putString("type_query", "upload_image_user")
        // The hash is the MD5 hex of the id with a fixed suffix appended.
        params.putString("hash", Md5Utils.md5Hex(id + "usera"))
        params.putString("id", id)

        val mediaType = "image/jpg".toMediaType()
        val multipartBuilder = MultipartBody.Builder()
        multipartBuilder.setType(MultipartBody.FORM)
        // All request parameters travel serialized in one form part named "*", encoded by
        // TextCodec, next to the file part sent as image/jpg.
        multipartBuilder.addFormDataPart("*", TextCodec.encodeString2(params.toString()))
        multipartBuilder.addFormDataPart("uploaded_file", file.name, file.asRequestBody(mediaType))

        val requestBuilder = Request.Builder()
        // Unlike the other requests, the URL comes from ServerUrlConfig for the IMG type and the
        // call goes through describe and fetchWith instead of createCall.
        val url = ServerUrlConfig.resolveUrl(RequestType.IMG, "upload_image_user")
        requestBuilder.url(url)
        requestBuilder.post(multipartBuilder.build())
        val request = requestBuilder.build()

        val ticket = networkClient.describe(request)
        val response = ticket.fetchWith() as BaseResponse
        val result = HttpClientUtils.runWith(response, ResponseMapper(resultHandler, 0x6)) as OperationResult

        if (result.isOk()) {
            // Resetting the avatar timestamp after a successful upload changes the key
            // getUserAvatar builds, so the new image is not looked up under the old key.
            prefs.avatarImageMeta = System.currentTimeMillis()
        }

        return result
    }

    companion object {
        /**
         * Five days, 432,000,000 milliseconds.
         */
        val AVATAR_CACHE_MILLIS = TimeUnit.DAYS.toMillis(5L)
    }
}
