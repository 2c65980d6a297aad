package unnamed

/**
 * Every request casts requestsParams to ExtendedRequestsParams, so any other params type fails
 * with ClassCastException. All calls use RequestType.GENERAL and are told apart only by the
 * "type_query" value.
 */
class AuctionOrdersApi(
    val networkClient: NetworkClient,
    regionsInteractor: ActiveServiceTracker,
    timezoneProvider: CityTimeZoneProvider,
    requestsSpecificParamsExtended: SortedTariffsProvider
) : BaseDataWrapper(requestsSpecificParamsExtended) {

    /**
     * This one mapper is shared by every response conversion in this class.
     */
    val regionsTimezoneHelper = AuctionStatusMapper(regionsInteractor, timezoneProvider)

    suspend fun cancelAuctionOrder(
        orderId: String
    ): Result<Unit> {
        val params = buildRequestParams((requestsParams as ExtendedRequestsParams).regionsId())
        // "type_query" selects the server operation; the remaining keys are its arguments.
        RequestParams.putString(params, "type_query", "cancel_auction_order")
        RequestParams.putString(params, "_id", orderId)
        return networkClient.createCall(wrapInRequest(RequestType.GENERAL), params)
            .run()
            .mapSuccessBodyTo { body ->
                body.toCancelOrderResult(regionsTimezoneHelper)
            }
    }

    suspend fun changeAuctionOrderPrice(
        priceBargain: Int,
        orderId: String
    ): Result<Unit> {
        val params = buildRequestParams((requestsParams as ExtendedRequestsParams).regionsId())
        RequestParams.putString(params, "type_query", "change_price_auction_order")
        RequestParams.putString(params, "_id", orderId)
        RequestParams.putInt(params, "price", priceBargain)
        return networkClient.createCall(wrapInRequest(RequestType.GENERAL), params)
            .run()
            .mapSuccessBodyTo { body ->
                body.toChangePriceResult(regionsTimezoneHelper)
            }
    }

    suspend fun getUserAuctionOrders(
        dataVersion: Int
    ): Result<AuctionOrdersResult> {
        val params = buildRequestParams((requestsParams as ExtendedRequestsParams).regionsId())
        RequestParams.putString(params, "type_query", "get_user_auction_orders")
        // This is the only request here that sends "zlib" = 1.
        RequestParams.putInt(params, "zlib", 1)
        return networkClient.createCall(
            wrapInRequest(RequestType.GENERAL),
            params
        ).apply {
            // This is the only request here with retries set. dataVersion goes in as the first
            // argument, with 250L as the second.
            setRetries(dataVersion, 250L)
            // This is the only request here with its log level lowered.
            logLevel = LogLevel.NO_RESPONSE
        }
            .run()
            .mapSuccessBodyTo { body ->
                body.toUserAuctionOrders(regionsTimezoneHelper)
            }
    }

    suspend fun setAuctionOrderPaymentDone(
        orderId: String,
        cardId: String,
        transactionId: String
    ): Result<Unit> {
        val params = buildRequestParams((requestsParams as ExtendedRequestsParams).regionsId())
        RequestParams.putString(params, "type_query", "set_auction_order_payment_done")
        RequestParams.putString(params, "_id", orderId)
        RequestParams.putString(params, "card_id", cardId)
        RequestParams.putString(params, "transaction_id", transactionId)
        return networkClient.createCall(wrapInRequest(RequestType.GENERAL), params)
            .run()
            .mapSuccessBodyTo { body ->
                body.toPaymentDoneResult(regionsTimezoneHelper)
            }
    }

    suspend fun setAuctionOrdersViewed(
        orderIds: Array<String>
    ): Result<Unit> {
        val params = buildRequestParams((requestsParams as ExtendedRequestsParams).regionsId())
        RequestParams.putString(params, "type_query", "set_auction_order_viewed")
        // Ids are sent as one comma-joined string, for example "a,b,c", so an id must not contain
        // a comma. An empty array sends an empty string.
        RequestParams.putString(params, "_ids", orderIds.joinToString(","))
        return networkClient.createCall(wrapInRequest(RequestType.GENERAL), params)
            .run()
            .mapSuccessBodyTo { body ->
                body.toOrdersViewedResult(regionsTimezoneHelper)
            }
    }

    /**
     * The driver id and the bargained price go with the order id. Only this call returns a result
     * beyond Unit.
     */
    suspend fun tryGetAuctionOrder(
        priceBargain: Int,
        orderId: String,
        userId: String
    ): Result<AuctionOrderActionResult> {
        val params = buildRequestParams((requestsParams as ExtendedRequestsParams).regionsId())
        RequestParams.putString(params, "type_query", "try_get_auction_order")
        RequestParams.putString(params, "_id", orderId)
        RequestParams.putString(params, "id_driver", userId)
        RequestParams.putInt(params, "price", priceBargain)
        return networkClient.createCall(wrapInRequest(RequestType.GENERAL), params)
            .run()
            .mapSuccessBodyTo { body ->
                body.toTryGetOrderResult(regionsTimezoneHelper)
            }
    }
}
