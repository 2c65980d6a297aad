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
     * Built once and shared by every ResponseMapper in this repository.
     */
    private val timestampFormatter = TimestampFormatter(timezoneProvider)

    suspend fun loadCardHistory(orderId: Long, mid: Long): LoadCardHistoryData {
        val requestParams = buildRequestParams(null)
        requestParams.putString("type_query", "load_cl_dr_history")
        requestParams.putLong("order_id", orderId)
        requestParams.putLong("mid", mid)
        val requestFactory = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(
            factory = requestFactory,
            params = requestParams
        )
        val result = call.await()
        // Each method gives ResponseMapper its own number, 11 to 14; keep it paired with the
        // matching type_query.
        return HttpClientUtils.runWith(
            result, ResponseMapper(
                timestampFormatter = this@ChatRepository.timestampFormatter,
                11
            )
        )
    }

    suspend fun sendMessageToDriver(
        type: Int, retryCount: Int,
        orderId: Long, msgId: Long, text: String
    ): SendMessageToDriverData {
        val requestBody = buildRequestParams(null)
        requestBody.putString("type_query", "send_message_to_driver")
        requestBody.putLong("order_id", orderId)
        requestBody.putLong("mid", msgId)
        requestBody.putInt("type", type)
        requestBody.putString("text", text)

        // Send the request
        val factory = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(factory, params = requestBody)
        // Retry is set up before await so it applies to this call; retryCount comes from the
        // caller.
        call.withRetry(retryCount, 250)
        val res = call.await()

        return HttpClientUtils.runWith(
            res, ResponseMapper(
                timestampFormatter = timestampFormatter,
                responseType = 12
            )
        )
    }

    suspend fun sendSmsToDriver(
        orderId: Long, text: String, imageIds: Set<String>,
        retryCount: Int
    ): SendSmsToDriverData {
        val requestBody = buildRequestParams(null)
        requestBody.putString("type_query", "send_sms_to_driver")
        requestBody.putLong("order_id", orderId)

        // Empty text is still sent, as an empty sms_text; non-empty text is passed through
        // Uri.encode first.
        requestBody.putString(
            "sms_text", if (text.isEmpty()) "" else Uri.encode(text, "UTF-8")
        )

        // img_ids is left out entirely when no images are given; otherwise ids are comma-joined,
        // e.g. {"a","b"} gives "a,b".
        if (imageIds.isNotEmpty()) requestBody.putString(
            "img_ids", imageIds.joinToString(",")
        )

        //5. Send request and return result
        val requestFactory = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(
            requestFactory,
            params = requestBody
        )
        call.withRetry(retryCount, 250)
        val res = call.await()
        return HttpClientUtils.runWith(
            res, responseMapper = ResponseMapper(timestampFormatter, 13)
        )
    }

    suspend fun uploadImage(
        onlyForId: String,
        files: List<File>
    ): UploadImageResponseData {
        //1. Building parameters
        val q = MultiTypeHolder2(format = "yyyy_MM_dd_HH_mm_ss")
        val client = getPhone()
        val requestParams = buildRequestParams(null)
        requestParams.putString("type_query", "upload_image_pult")
        requestParams.putString("only_for_id", onlyForId)

        // Gives "<yyyy_MM_dd_HH_mm_ss>_c<phone>"; with no phone the id ends in "_c".
        requestParams.putString("id", "" + q.formatDate(Date()) + "_c" + (client ?: ""))

        //2. Uploading images
        val MEDIA_TYPE: MediaType = "image/jpg".toMediaType()
        val requestBuilder = MultipartBody.Builder()
        requestBuilder.setType(MultipartBody.FORM)
        // All request parameters go as one encoded part named "*", added before any file part.
        requestBuilder.addFormDataPart(
            "*", encodeString2(
                requestParams.toString()
            )
        )
        // Every file is labelled image/jpg whatever its content; an empty list sends only the
        // parameter part.
        for (file in files) requestBuilder.addFormDataPart(
            "uploaded_file[]",
            file.name,
            file.asRequestBody(MEDIA_TYPE)
        )

        //3. Building the request
        val request =
            Request.Builder().url(ServerConfig2.resolveUrl(RequestType.IMG, "upload_image_pult"))
                .post(requestBuilder.build()).build()

        //4. Actual request sending
        val reqData = networkClient.describe(request)
        // This request skips wrapInRequest and withRetry and goes straight to the IMG endpoint.
        val result = reqData.fetchWith()
        return HttpClientUtils.runWith(result, ResponseMapper(timestampFormatter, 14))
    }
}
