/*
 * Builds and sends auction order requests over networkClient. Each call first creates the
 * parameter map from the current filteredTariffs and then adds its own fields, so the put calls
 * must come after buildRequestParams. Responses are parsed by the AuctionStatusMapper created at
 * construction. Five calls use its parseResponse3, while the user order list goes through
 * ResponseMapper4 and a cast.
 */
package unnamed

/**
 * The auction order requests. Every call sends the common parameters with the filtered services
 * and uses RequestType.GENERAL; the calls are told apart only by the "type_query" value.
 */
class AuctionOrdersApi(
    val networkClient: NetworkClient,
    regionsInteractor: ActiveServiceTracker,
    timezoneProvider: CityTimeZoneProvider,
    private val requestsSpecificParamsExtended: SortedTariffsProvider
) : BaseDataWrapper(requestsSpecificParamsExtended) {

    /**
     * Built once from the region tracker and the time zone provider, and shared by every response
     * parse in this class.
     */
    val regionsTimezoneHelper = AuctionStatusMapper(regionsInteractor, timezoneProvider)

    suspend fun cancelAuctionOrder(
        orderId: String
    ): AuctionOrdersResult {
        // filteredTariffs is read anew on each call, so a change between calls reaches the next
        // request.
        val params = buildRequestParams(requestsSpecificParamsExtended.filteredTariffs)
        RequestParams.putString(params, "type_query", "cancel_auction_order")
        RequestParams.putString(params, "_id", orderId)
        return regionsTimezoneHelper.parseResponse3(
            networkClient.newCall(wrapInRequest(RequestType.GENERAL), params).execute()
        )
    }

    suspend fun changeAuctionOrderPrice(
        priceBargain: Int,
        orderId: String
    ): AuctionOrdersResult {
        val params = buildRequestParams(requestsSpecificParamsExtended.filteredTariffs)
        RequestParams.putString(params, "type_query", "change_price_auction_order")
        RequestParams.putString(params, "_id", orderId)
        // The bargained price is sent as an integer under the same "price" key that
        // tryGetAuctionOrder uses.
        RequestParams.putInt(params, "price", priceBargain)
        return regionsTimezoneHelper.parseResponse3(
            networkClient.newCall(wrapInRequest(RequestType.GENERAL), params).execute()
        )
    }

    suspend fun getUserAuctionOrders(
        dataVersion: Int
    ): UserAuctionOrdersResult {
        val params = buildRequestParams(requestsSpecificParamsExtended.filteredTariffs)
        RequestParams.putString(params, "type_query", "get_user_auction_orders")
        // Of all the calls here, only this request sets "zlib" to 1.
        RequestParams.putInt(params, "zlib", 1)
        val response = networkClient.newCall(wrapInRequest(RequestType.GENERAL), params)
            // This is the only request here with retries set: dataVersion attempts, 250 ms apart.
            .retry(dataVersion, 250L)
            .setLogLevel(LogLevel.NO_RESPONSE)
            .execute()
        // The mapper's result is cast to UserAuctionOrdersResult; any other result type throws
        // ClassCastException here instead of being returned.
        return ResponseMapper4(regionsTimezoneHelper, 6)(response) as UserAuctionOrdersResult
    }

    suspend fun setAuctionOrderPaymentDone(
        orderId: String,
        cardId: String,
        transactionId: String
    ): AuctionOrdersResult {
        val params = buildRequestParams(requestsSpecificParamsExtended.filteredTariffs)
        RequestParams.putString(params, "type_query", "set_auction_order_payment_done")
        RequestParams.putString(params, "_id", orderId)
        RequestParams.putString(params, "card_id", cardId)
        RequestParams.putString(params, "transaction_id", transactionId)
        return regionsTimezoneHelper.parseResponse3(
            networkClient.newCall(wrapInRequest(RequestType.GENERAL), params).execute()
        )
    }

    suspend fun setAuctionOrdersViewed(
        orderIds: Array<String>
    ): AuctionOrdersResult {
        val params = buildRequestParams(requestsSpecificParamsExtended.filteredTariffs)
        RequestParams.putString(params, "type_query", "set_auction_order_viewed")
        // The ids are joined with bare commas, so ["a", "b"] is sent as "a,b".
        RequestParams.putString(params, "_ids", orderIds.joinToString(","))
        return regionsTimezoneHelper.parseResponse3(
            networkClient.newCall(wrapInRequest(RequestType.GENERAL), params).execute()
        )
    }

    /**
     * The driver id and the bargained price go with the order id.
     */
    suspend fun tryGetAuctionOrder(
        priceBargain: Int,
        orderId: String,
        userId: String
    ): AuctionOrdersResult {
        val params = buildRequestParams(requestsSpecificParamsExtended.filteredTariffs)
        RequestParams.putString(params, "type_query", "try_get_auction_order")
        RequestParams.putString(params, "_id", orderId)
        RequestParams.putString(params, "id_driver", userId)
        RequestParams.putInt(params, "price", priceBargain)
        return regionsTimezoneHelper.parseResponse3(
            networkClient.newCall(wrapInRequest(RequestType.GENERAL), params).execute()
        )
    }
}
