/*
 * Sends driver-blacklist queries to a remote API. Each suspend method builds params through the
 * base client, sets type_query and its own fields, sends a GENERAL request through networkClient,
 * awaits the reply and maps it with the one shared ApiMapper. The methods keep no state between
 * calls, so they need no fixed call order.
 */
package unnamed

class NetworkDriverRepository(
    private val networkClient: NetworkClient,
    requestsSpecificParams: RequestsParams
) : BaseApiClient(requestsSpecificParams) {

    private val mapper = ApiMapper()

    /**
     * Sends add_user_driver_bl with type 0 and returns the nullable value from runWith unchanged.
     */
    suspend fun addDriverType0(driverId: String): OperationResult? {
        val params = buildRequestParams(null).apply {
            putString("type_query", "add_user_driver_bl")
            putString("driver_id", driverId)
            putInt("type", 0)
        }

        val request = wrapInRequest(RequestType.GENERAL)
        val result = networkClient.prepareCall(request, params)
        return result.await().runWith(mapper::toDriver)
    }

    /** Puts the driver on the user's blacklist (add_user_driver_bl, type 0); no reply reads as an error. */
    suspend fun addToBlacklist(driverId: String): OperationResult =
        addDriverType0(driverId) ?: OperationResult(ResultStatus.ERROR, null)

    /**
     * Takes no fields besides type_query and maps the reply with toUserDriversBl.
     */
    suspend fun getUserDriverBl(): DriversStatusItem? {
        val params = buildRequestParams(null).apply {
            putString("type_query", "get_user_driver_bl")
        }

        val request = wrapInRequest(RequestType.GENERAL)
        val result = networkClient.prepareCall(request, params)
        return result.await().runWith(mapper::toUserDriversBl)
    }

    /**
     * Sends the same query as addDriverType0, differing only in type 1, and still maps the reply
     * with toDriver.
     */
    suspend fun addDriverType1(driverId: String): OperationResult? {
        val params = buildRequestParams(null).apply {
            putString("type_query", "add_user_driver_bl")
            putString("driver_id", driverId)
            putInt("type", 1)
        }

        val request = wrapInRequest(RequestType.GENERAL)
        val result = networkClient.prepareCall(request, params)
        return result.await().runWith(mapper::toDriver)
    }

    /**
     * The flag goes out as en: true sends 1 and false sends 0. The reply is read with toEnabled.
     */
    suspend fun setUserDriverBl(enabled: Boolean): OperationResult? {
        val params = buildRequestParams(null).apply {
            putString("type_query", "set_user_driver_bl")
            putInt("en", if (enabled) 1 else 0)
        }

        val request = wrapInRequest(RequestType.GENERAL)
        val result = networkClient.prepareCall(request, params)
        return result.await().runWith(mapper::toEnabled)
    }

}
