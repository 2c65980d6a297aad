/*
 * Sends acceleration queries for an order through networkClient and maps each response. Every
 * request method starts from buildRequestParams(null), adds a type_query name and its order fields
 * with QueryParams, builds a GENERAL request body, executes the request and hands the response to
 * a mapper through runWith. The accept and set calls share resultMapper, each with its own integer
 * code, while get_acceleration uses a DriversResponseMapper bound to this object and the order id.
 * The interactor-facing methods at the end only delegate.
 */
package unnamed

class AccelerationRequests(val networkClient: NetworkClient, requestsSpecificParamsExtended: RequestParams) :
    BaseDataWrapper(requestsSpecificParamsExtended) {
    /**
     * One ResponseParser, created in init, is shared by every ResponseMapperFunction built here.
     */
    val resultMapper: ResponseParser

    init {
        resultMapper = ResponseParser()
    }

    suspend fun acceptAcceleration(orderId: Long, driverId: String): Any? {
        val map = this.buildRequestParams(null)
        QueryParams.putString(map, "type_query", "accept_acceleration")
        QueryParams.putLong(map, "order_id", orderId)
        QueryParams.putString(map, "driver_id", driverId)
        // The body is built from the request type alone; the order and driver values travel only
        // in map.
        val requestBody = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        return networkClient.createRequest(requestBody, map).execute().runWith(
            ResponseMapperFunction(
                this.resultMapper,
                18
            )
        )
    }

    suspend fun getAcceleration(orderId: Long, withIncrement: Boolean): Any? {
        val map = this.buildRequestParams(null)
        QueryParams.putString(map, "type_query", "get_acceleration")
        QueryParams.putLong(map, "order_id", orderId)
        // c_incr_2_0 is sent only when asked for: requestOffers passes true and getOffers passes
        // false.
        if (withIncrement) {
            QueryParams.putInt(map, "c_incr_2_0", 1)
        }
        val requestBody = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        return networkClient.createRequest(requestBody, map).execute().runWith(
            DriversResponseMapper(this, orderId)
        )
    }

    /**
     * Differs from setAccelerationWithIncrement only by also sending c_incr_2_0 = 1 and by mapper
     * code 19 instead of 20.
     */
    suspend fun setAccelerationWithIncrements(increment: Int, minClients: Int, orderId: Long): Any? {
        val map = this.buildRequestParams(null)
        QueryParams.putString(map, "type_query", "set_acceleration")
        QueryParams.putLong(map, "order_id", orderId)
        QueryParams.putInt(map, "c_incr", increment)
        QueryParams.putInt(map, "c_incr_2_0", 1)
        val requestBody = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val request = networkClient.createRequest(requestBody, map)
        // Retry is configured on the request before execute; the interactor methods pass their
        // priority as minClients.
        request.configureRetry(minClients, 500L)
        return request.execute().runWith(
            ResponseMapperFunction(
                this.resultMapper,
                19
            )
        )
    }

    suspend fun setAccelerationWithIncrement(increment: Int, minClients: Int, orderId: Long): Any? {
        val map = this.buildRequestParams(null)
        QueryParams.putString(map, "type_query", "set_acceleration")
        QueryParams.putLong(map, "order_id", orderId)
        QueryParams.putInt(map, "c_incr", increment)
        val requestBody = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val request = networkClient.createRequest(requestBody, map)
        request.configureRetry(minClients, 500L)
        return request.execute().runWith(
            ResponseMapperFunction(
                this.resultMapper,
                20
            )
        )
    }

    /** The drivers' offers for the order, as the acceleration interactor reads them: get_acceleration. */
    suspend fun getOffers(orderId: Long): OffersState? = getAcceleration(orderId, false) as OffersState?

    /**
     * The interactor's offer request: raises the order by [price] with set_acceleration (c_incr_2_0) and reads the
     * offers again. The request carries no payment type or tips.
     */
    suspend fun requestOffers(orderId: Long, priority: Int, paymentType: PaymentType, price: Int, tips: Int): OffersState? {
        // The set request finishes before offers are read, because both calls suspend in sequence.
        // If getAcceleration returns a non-null value that is not OffersState, the cast throws
        // ClassCastException.
        setAccelerationWithIncrements(price, priority, orderId)
        return getAcceleration(orderId, true) as OffersState?
    }

    /** The interactor's acceleration: set_acceleration by [price]; the request carries no payment, tips or card. */
    suspend fun acceleration(orderId: Long, priority: Int, paymentType: PaymentType, price: Int, tips: Int, cardId: String): Any? =
        setAccelerationWithIncrement(price, priority, orderId)
}
