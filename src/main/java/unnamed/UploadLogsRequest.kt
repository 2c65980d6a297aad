/*
 * Sends device logs to the IMG endpoint and maps the response to an OperationResult. The text is
 * compressed with a zlib Deflater, Base64-encoded without line breaks, then posted with the phone
 * as id.
 */
package unnamed

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.Deflater

class UploadLogsRequest(
    private val networkClient: NetworkClient, requestsSpecificParams: RequestsParams
) : BaseApiClient(requestsSpecificParams) {
    private val baseResponseMapper: ResponseParser = ResponseParser()

    suspend fun uploadDeviceLogs(title: String?, input: String): OperationResult {
        val code = input.toByteArray()
        val compresser = Deflater()
        compresser.setInput(code)
        val bos = ByteArrayOutputStream(code.size)
        // finish is called before the loop so that deflate keeps draining output until finished
        // reports the stream is complete. Each pass copies at most 1024 bytes.
        compresser.finish()
        val buf = ByteArray(1024)
        while (!compresser.finished()) {
            val count = compresser.deflate(buf)
            bos.write(buf, 0, count)
        }
        compresser.end()
        bos.close()
        val output = bos.toByteArray()
        val finalResult = Base64.encodeToString(output, Base64.NO_WRAP)
        val params = buildRequestParams(null)
        params.putString("type_query", "upload_device_logs")
        QueryParams.putString(params, "title", title)
        params.putString("logs", finalResult)
        val phone = this.phone
        // Without a stored phone, the id is the literal N/A.
        params.putString("id", if (phone != null) phone else "N/A")
        val request = wrapInRequest(ApiEndpoint.IMG)
        val builder = networkClient.newRequest(request, params)
        builder.tag = "UPLOAD_LOGS"
        builder.setTimeout(20L)
        builder.logLevel = LogLevel.NO_REQUEST_BODY
        val response = builder.execute()
        return HttpClientUtils.runWith(response, baseResponseMapper::obtainBaseResponse)
    }
}
