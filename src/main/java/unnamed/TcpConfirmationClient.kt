/*
 * Sends a "confirm_tcp" query with the given code and a five-second timeout, then returns the
 * parsed response.
 */
package unnamed

import java.util.concurrent.TimeUnit

class TcpConfirmationClient(
    private val client: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    private val parser = ResponseParser()

    suspend fun confirmTcp(code: String): Any? {
        val params = buildRequestParams(null).also {
            it.putString("type_query", "confirm_tcp")
            it.putString("code", code)
        }
        val call = client.newCall(wrapInRequest(RequestType.GENERAL), params).also {
            it.setTimeout(5, TimeUnit.SECONDS)
        }
        return parser.parseResponse(call.execute())
    }
}
