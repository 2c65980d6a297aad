/*
 * Builds chat requests for an order and turns the server's replies into result objects. Each
 * method starts from buildRequestParams(null), adds a type_query and its own fields, and sends
 * them through networkClient. It then passes the response to HttpClientUtils.runWith with a
 * ResponseMapper that shares chatMapper and a number specific to that method, and casts the result
 * to the method's return type. The three text calls use the GENERAL request target, and the two
 * send calls also set retries from the caller's count. uploadImage instead builds its own
 * multipart POST to the IMG URL.
 */
package unnamed

import android.net.Uri

import java.io.File
import java.util.Date

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class ChatRepository(
    requestsSpecificParams: DeviceInfoProvider,
    private val networkClient: NetworkFetcher,
    timezoneProvider: CityTimeZoneProvider
) : BaseDataWrapper(requestsSpecificParams) {

    /**
     * Built once and shared by every ResponseMapper in this repository: it reads the reply's
     * dates in the city's time zone.
     */
    private val chatMapper = ChatMapper(timezoneProvider)

    /** The driver chat's messages of order [orderId] after message [mid] (load_cl_dr_history). */
    suspend fun loadMessages(orderId: Long, mid: Long): MessagesResult {
        val requestParams = buildRequestParams(null)
        QueryParams.putString(requestParams, "type_query", "load_cl_dr_history")
        QueryParams.putLong(requestParams, "order_id", orderId)
        QueryParams.putLong(requestParams, "mid", mid)
        val response = networkClient.newRequest(wrapInRequest(RequestType.GENERAL), requestParams).execute()
        // The cast throws ClassCastException if the mapper yields anything other than a
        // MessagesResult; the casts in the other methods behave the same way.
        return HttpClientUtils.runWith(response, ResponseMapper(chatMapper, 11)) as MessagesResult
    }

    suspend fun sendMessageToDriver(
        type: Int, retryCount: Int,
        orderId: Long, msgId: Long, text: String
    ): TimedStatus {
        val requestBody = buildRequestParams(null)
        QueryParams.putString(requestBody, "type_query", "send_message_to_driver")
        QueryParams.putLong(requestBody, "order_id", orderId)
        QueryParams.putLong(requestBody, "mid", msgId)
        QueryParams.putInt(requestBody, "type", type)
        QueryParams.putString(requestBody, "text", text)
        // Retry is set up before the call runs; retryCount comes from the caller.
        val response = networkClient.newRequest(wrapInRequest(RequestType.GENERAL), requestBody)
            .retry(retryCount, 250L).execute()
        return HttpClientUtils.runWith(response, ResponseMapper(chatMapper, 12)) as TimedStatus
    }

    suspend fun sendSmsToDriver(
        orderId: Long, text: String, imageIds: Set<String>,
        retryCount: Int
    ): OperationResult {
        val requestBody = buildRequestParams(null)
        QueryParams.putString(requestBody, "type_query", "send_sms_to_driver")
        QueryParams.putLong(requestBody, "order_id", orderId)

        // Empty text is sent as an empty string; any other text goes through Uri.encode before it
        // is put in.
        QueryParams.putString(requestBody, "sms_text", if (text.isEmpty()) "" else Uri.encode(text, "UTF-8"))

        // img_ids is left out when no images are given; otherwise the ids are joined with commas,
        // so a set of a and b gives a,b.
        if (imageIds.isNotEmpty()) QueryParams.putString(requestBody, "img_ids", imageIds.joinToString(","))

        val response = networkClient.newRequest(wrapInRequest(RequestType.GENERAL), requestBody)
            .retry(retryCount, 250L).execute()
        return HttpClientUtils.runWith(response, ResponseMapper(chatMapper, 13)) as OperationResult
    }

    suspend fun uploadImage(
        onlyForId: String,
        files: List<File>
    ): UploadedIdsState {
        //1. Building parameters
        val q = DateFormatter("yyyy_MM_dd_HH_mm_ss")
        // When delegate, its authPrefs or its userPhone is null, client is null and the id built
        // below ends with a bare _c.
        val client = ((delegate as RequestsParams?)?.authPrefs)?.userPhone
        val requestParams = buildRequestParams(null)
        QueryParams.putString(requestParams, "type_query", "upload_image_pult")
        QueryParams.putString(requestParams, "only_for_id", onlyForId)

        QueryParams.putString(requestParams, "id", "" + q.format(Date()) + "_c" + (client ?: ""))

        //2. Uploading images
        val MEDIA_TYPE: MediaType = "image/jpg".toMediaType()
        val requestBuilder = MultipartBody.Builder()
        requestBuilder.setType(MultipartBody.FORM)
        // All params go in one form part named * whose value is their string form passed through
        // TextCodec.encodeString2.
        requestBuilder.addFormDataPart(
            "*", TextCodec.encodeString2(
                requestParams.toString()
            )
        )
        // Each file adds an uploaded_file[] part under its own file name, typed image/jpg; an
        // empty list sends only the params part.
        for (file in files) requestBuilder.addFormDataPart(
            "uploaded_file[]",
            file.name,
            file.asRequestBody(MEDIA_TYPE)
        )

        //3. Building the request
        val request =
            Request.Builder().url(ServerUrlConfig.resolveUrl(RequestType.IMG, "upload_image_pult"))
                .post(requestBuilder.build()).build()

        //4. Actual request sending
        val reqData = networkClient.wrapRequest(request)
        // This request skips wrapInRequest and retries and goes straight to the IMG endpoint.
        val result = reqData.fetchWith()
        return HttpClientUtils.runWith(result, ResponseMapper(chatMapper, 14)) as UploadedIdsState
    }
}
