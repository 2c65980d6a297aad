/*
 * Builds get_tea and set_tea query parameters for an order and sends both to the GENERAL endpoint
 * through the network client. Each response is mapped into a SetTeaOrderResult by its own
 * ErrorMapper method.
 */
package unnamed

/**
 * Репозиторий запросов get_tea и set_tea для заказа
 */
class TeaOrderRepository(networkClient: NetworkClient,
                         requestsSpecificParams: RequestsParams) : BaseDataWrapper(requestsSpecificParams){
    private val networkClient : NetworkClient = networkClient
    private val errorMapper : ErrorMapper = ErrorMapper()

    suspend fun getTea(orderId: Long): SetTeaOrderResult {
        val params = buildRequestParams(null).apply {
            putString("type_query", "get_tea")
            putLong("order_id", orderId)
        }
        val request: Request = wrapInRequest(OkkEndpoint.GENERAL)
        val call: Call = networkClient.request(request, params)
        return call.await().runWith{ errorMapper.mapGetTea(it) }
    }

    suspend fun setTea(orderId: Long, orderTea: Int, confirmCash: Boolean, retryCount: Int): SetTeaOrderResult {
        val params = buildRequestParams(null).apply {
            putString("type_query", "set_tea")
            putInt("order_tea", orderTea)
            putLong("order_id", orderId)
            // cl_paid is sent only when confirmCash is true; otherwise the key is absent rather
            // than 0.
            if(confirmCash){
                putInt("cl_paid", 1)
            }
            putInt("t2", 1)
        }
        val request: Request = wrapInRequest(OkkEndpoint.GENERAL)
        val call: Call = networkClient.request(request, params)
        // Only setTea configures retries, passing retryCount and 500; getTea leaves the call as
        // created.
        call.configureRetry(retryCount, 500)
        return call.await().runWith{ errorMapper.mapSetTea(it) }
    }
}
