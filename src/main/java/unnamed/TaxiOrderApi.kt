/*
 * Issues order-related server requests: each method starts from a GENERAL request with base
 * parameters, sets a type_query and the order id, executes it through the network client and
 * passes the response to the matching TaxiOrderResponseMapper method through runWith. Some calls
 * also request zlib, attach a cache read or set retries, so a new call should copy whichever of
 * these it needs.
 */
package unnamed

import android.net.Uri
import java.util.concurrent.TimeUnit

class TaxiOrderApi(
    private val networkClient: NetworkClient,
    requestsSpecificParamsExtended: SortedTariffsProvider
) : BaseDataWrapper(requestsSpecificParamsExtended) {

    private val mapper = TaxiOrderResponseMapper()

    suspend fun queryDriverPaspData(orderId: Long, phone: String?) =
        networkClient.newCall(
            wrapInRequest(RequestType.GENERAL),
            buildRequestParams(null).apply {
                putString("type_query", "get_driver_pasp_data_app")
                putLong("order_id", orderId)
                putInt("zlib", 1)
            }
        ).apply {
            // A cache read keyed by order and phone is attached only when a phone is given; a null
            // phone leaves cacheRead null.
            cacheRead = phone?.let {
                CacheReadRequest(orderId, it)
            }
        }.execute().runWith { mapper.queryDriverPaspData(it) }

    /** The driver's passport data of the order, as the order details' passport load names the call. */
    suspend fun getOrderCode(orderId: Long, driverId: String?) = queryDriverPaspData(orderId, driverId)

    suspend fun setTempCode(orderId: Long) =
        networkClient.newCall(
            wrapInRequest(RequestType.GENERAL),
            buildRequestParams(null).apply {
                putString("type_query", "set_temp_code")
                putLong("order_id", orderId)
                // For order 42 the key begins order_id=42&user_phone= followed by the phone from
                // auth prefs, and it is sent URI-encoded; the cast throws ClassCastException if
                // the params are of another type.
                val key = "order_id=$orderId&user_phone=${(requestsSpecificParams as RequestsSpecificParams).authPrefs.userPhone}"
                putString("key", if (key.isEmpty()) "" else Uri.encode(key, "UTF-8"))
            }
        ).execute().runWith { mapper.setTempCode(it) }

    suspend fun getUserOrderParkings(orderId: Long) =
        networkClient.newCall(
            wrapInRequest(RequestType.GENERAL),
            buildRequestParams(null).apply {
                putString("type_query", "get_user_order_parkings")
                putLong("order_id", orderId)
                // The parking and passport queries ask for zlib, while the ticket, temp-code and
                // notification calls do not.
                putInt("zlib", 1)
            }
        ).execute().runWith { mapper.getUserOrderParkings(it) }

    suspend fun getOrderOfdTicket(orderId: Long) =
        networkClient.newCall(
            wrapInRequest(RequestType.GENERAL),
            buildRequestParams(null).apply {
                putString("type_query", "get_order_ofd_ticket")
                putLong("order_id", orderId)
            }
        ).execute().runWith { mapper.getOrderOfdTicket(it) }

    suspend fun markClientNotified(attempts: Int, orderId: Long) =
        networkClient.newCall(
            wrapInRequest(RequestType.GENERAL),
            buildRequestParams(null).apply {
                putString("type_query", "client_notified")
                putLong("order_id", orderId)
            }
        ).apply {
            // Only this call hands the caller's attempt count and a 250 ms value to setRetry.
            setRetry(attempts, 250L)
        }.execute().runWith { mapper.clientNotified(it) }

    companion object {
        const val DEFAULT_CODE = 0
        /**
         * Equals 86,400,000 milliseconds.
         */
        val DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
    }
}
