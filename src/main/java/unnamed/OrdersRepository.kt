/*
 * Builds order requests to the server and maps each response: cancel, pre-cancel, cancel with a
 * reason, hide from history, and fetch one order or a list. Each method fills a parameter map from
 * buildRequestParams with a "type_query" value and its own fields. It then creates a GENERAL
 * request through networkClient, optionally calls retry, executes it and passes the response to a
 * mapper. The list and single-order reads first check isLoggedIn. If that fails, they return an
 * ERROR result with USER_NOT_AUTHORIZED and make no network call.
 */
package unnamed

import android.net.Uri

class OrdersRepository(
    private val networkClient: NetworkFetcher,
    requestsSpecificParamsExtended: SortedTariffsProvider,
    private val regionsInteractor: ActiveServiceTracker,
    autopilotHelper: CrossCityChecker,
    timezoneProvider: CityTimeZoneProvider,
    acceleratorPrefs: AcceleratorPrefs
) : BaseDataWrapper(requestsSpecificParamsExtended) {
    /**
     * This mapper is built once and shared by every method except cancelOrder.
     */
    val ordersMapper = OrderResponseParser(regionsInteractor, autopilotHelper, timezoneProvider, acceleratorPrefs)

    suspend fun cancelOrder(code: Int, orderId: Long): OrderChangeResult {
        val params = buildRequestParams(null).also {
            QueryParams.putString(it, "type_query", "order_cancel")
            QueryParams.putLong(it, "order_id", orderId)
        }
        val request = networkClient.newRequest(wrapInRequest(RequestType.GENERAL), params)
        // Unlike the other methods, cancelOrder maps its response with a new OrderResponseMapper
        // that holds this repository and the caller's code.
        return request.execute().runWith(OrderResponseMapper(this, code))
    }

    suspend fun getUserOrders(
        start: Int,
        finish: Int,
        hash: String?,
        statuses: Array<InternalOrderStatus?>,
        details: Boolean,
        timeout: Int
    ): OrdersResult {
        if (!isLoggedIn()) {
            return OrdersResult(ResultStatus.ERROR, NamedAppError(ErrorCode.USER_NOT_AUTHORIZED, null), false, 0, emptyList(), "")
        }
        // If requestsSpecificParams holds any other type, this cast throws ClassCastException.
        val params = buildRequestParams((requestsSpecificParams as RequestsSpecificParams).getTariffsForVariant())
        QueryParams.putString(params, "type_query", "get_user_orders_3")
        // "s" and "f" carry the start and finish bounds of the requested page.
        QueryParams.putInt(params, "s", start)
        QueryParams.putInt(params, "f", finish)
        QueryParams.putInt(params, "v", 3)
        QueryParams.putInt(params, "zlib", 1)
        if (details) QueryParams.putInt(params, "g_d", 1)
        val cities = regionsInteractor.rules.citySettingsInteractor.loadFromCache()?.regions
        // "rct" is sent only when the cached city list is null or empty and RemoteConfigManager
        // has not loaded yet.
        if (cities.isNullOrEmpty() && !RemoteConfigManager.loaded) {
            QueryParams.putInt(params, "rct", 1)
        }
        if (!hash.isNullOrEmpty()) QueryParams.putString(params, "hash", hash)
        // Every element must be non-null, because "!!" throws otherwise. For example, two statuses
        // with titles "a" and "b" are sent as "a,b".
        if (statuses.isNotEmpty()) QueryParams.putString(params, "orders_status", statuses.joinToString(",") { it!!.title })
        return networkClient.newRequest(wrapInRequest(RequestType.GENERAL), params).also {
            // The caller's timeout and 250L are passed to retry, and logLevel NO_RESPONSE is set
            // only on this list request.
            it.retry(timeout, 250L)
            it.logLevel = LogLevel.NO_RESPONSE
        }.execute().runWith(ordersMapper::getOrderList)
    }

    suspend fun getOrderByCode(code: String): StatusResultB {
        if (!isLoggedIn()) {
            return StatusResultB(ResultStatus.ERROR, NamedAppError(ErrorCode.USER_NOT_AUTHORIZED, null), null)
        }
        // This reuses the list query type, narrowed by order_code, always asks for details ("g_d")
        // and sets no retry.
        return networkClient.newRequest(wrapInRequest(RequestType.GENERAL),
            buildRequestParams((requestsSpecificParams as RequestsSpecificParams).getTariffsForVariant()).also {
                QueryParams.putString(it, "type_query", "get_user_orders_3")
                QueryParams.putInt(it, "v", 3)
                QueryParams.putString(it, "order_code", code)
                QueryParams.putInt(it, "zlib", 1)
                QueryParams.putInt(it, "g_d", 1)
            }).execute().runWith(ordersMapper::getOrderByCode)
    }

    suspend fun getOrderById(timeout: Int, orderId: Long): StatusResultB {
        if (!isLoggedIn()) {
            return StatusResultB(ResultStatus.ERROR, NamedAppError(ErrorCode.USER_NOT_AUTHORIZED, null), null)
        }
        val params = buildRequestParams((requestsSpecificParams as RequestsSpecificParams).getTariffsForVariant()).also {
            QueryParams.putString(it, "type_query", "get_user_orders_3")
            QueryParams.putInt(it, "v", 3)
            QueryParams.putLong(it, "order_id", orderId)
            QueryParams.putInt(it, "zlib", 1)
            QueryParams.putInt(it, "g_d", 1)
        }
        // This is the same as the lookup by code but filtered by order_id with retry. Both lookups
        // are mapped by ordersMapper.getOrderByCode.
        return networkClient.newRequest(wrapInRequest(RequestType.GENERAL), params).also {
            it.retry(timeout, 250L)
        }.execute().runWith(ordersMapper::getOrderByCode)
    }

    suspend fun preCancelOrder(orderId: Long): CancelledWithReasons {
        val params = buildRequestParams(null).also {
            QueryParams.putString(it, "type_query", "pre_order_cancel")
            QueryParams.putLong(it, "order_id", orderId)
        }
        // The pre-cancel request uses a fixed retry of 2 with 250L, whatever the caller passes.
        val request = networkClient.newRequest(wrapInRequest(RequestType.GENERAL), params).also { it.retry(2, 250L) }
        return request.execute().runWith(ordersMapper::getOrderOptions)
    }

    suspend fun hideHistoryOrder(orderId: Long): OperationResult {
        val params = buildRequestParams(null).also {
            QueryParams.putString(it, "type_query", "hide_history_order")
            QueryParams.putLong(it, "order_id", orderId)
        }
        // No retry is set, so this request is executed once.
        return networkClient.newRequest(wrapInRequest(RequestType.GENERAL), params).execute().runWith(ordersMapper::getOrderResult)
    }

    suspend fun cancelOrderWithReason(cancelReasonId: Int, code: Int, orderId: Long, cancelReason: String): OrdersResult {
        val params = buildRequestParams(null).also {
            QueryParams.putString(it, "type_query", "order_cancel_reason")
            QueryParams.putLong(it, "order_id", orderId)
            QueryParams.putInt(it, "cancel_reason_id", cancelReasonId)
            // "cancel_reason" is added only for non-empty text, passed through Uri.encode.
            if (cancelReason.isNotEmpty()) QueryParams.putString(it, "cancel_reason", if (cancelReason.isEmpty()) "" else Uri.encode(cancelReason, "UTF-8"))
        }
        val request = networkClient.newRequest(wrapInRequest(RequestType.GENERAL), params).also {
            // The code argument, not a fixed count, is passed to retry here.
            it.retry(code, 500L)
        }
        return request.execute().runWith(ordersMapper::getOrderList)
    }
}
