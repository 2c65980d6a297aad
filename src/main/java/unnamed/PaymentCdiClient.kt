/*
 * Requests payment data for an order by adding the query type and order id to the base request
 * params, sending a general request and parsing the reply with the mapper.
 */
package unnamed

class PaymentCdiClient(val networkClient: NetworkFetcher, requestsSpecificParams: DeviceInfoProvider) : BaseDataWrapper(requestsSpecificParams) {

    val mapper = ResponseParser()

    suspend fun fetchPaymentCdi(orderId: Long): Any? {
        val params = buildRequestParams(null)
        params.putString("type_query", "get_payment_cdi")
        params.putLong("order_id", orderId)
        // Suspends until the call completes before the response is parsed.
        return networkClient.newCall(wrapInRequest(RequestType.GENERAL), params).await().runWith(CallbackDispatcher2(mapper, 7))
    }
}
