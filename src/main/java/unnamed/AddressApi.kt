package unnamed

import java.util.concurrent.TimeUnit

class AddressApi(
    private val client: NetworkFetcher,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    private val requestQueue = ResponseFlags(2)

    private val responseHandler = FavoriteAddressesMapper()

    suspend fun setUserAddress(
        id: Long,
        title: String?,
        location: GeoPoint2,
        address: String?,
        house: String?,
        porch: String?,
        city: String?,
        note: String?,
        type: AddressSource2
    ): TimedChResult {
        val request = makeRequest(null)
        request.addParameter("type_query", "set_user_address")
        request.addParameter("title", title.encoded)
        request.addParameter("address", address.encoded)

        // Coordinates are sent with 6 decimal places.
        request.addParameter("lat", location.latitude.formatDecimal(6))
        request.addParameter("lng", location.longitude.formatDecimal(6))

        if (type != AddressSource2.UNKNOWN) {
            request.addParameter("t", type.code)
        }
        if (!city.isNullOrEmpty()) {
            request.addParameter("city_", city.encoded)
        }

        // A porch is only sent together with a non-empty house. On its own it is dropped.
        if (!house.isNullOrEmpty()) {
            request.addParameter("house", house.encoded)

            if (!porch.isNullOrEmpty()) {
                request.addParameter("paradnaja", porch.encoded)
            }
        }

        if (!note.isNullOrEmpty()) {
            request.addParameter("note", note.encoded)
        }

        // id не передаётся, если он равен -1
        if (id != -1L) {
            request.addParameter("id", id)
        }

        // Only a successful save calls sendRequest on requestQueue, the queue that getUserAddress
        // calls are attached to.
        return client.newCall(wrapInRequest(RequestType.GENERAL), request)
            .execute()
            .runWith(ResponseMapper(responseHandler, 21))
            .also { result ->
                if (result.ok) {
                    client.sendRequest(requestQueue)
                }
            }
    }

    // Загрузка списка адресов
    suspend fun getUserAddress(timeoutSec: Int): Any? {
        val request = makeRequest(null)
        request.addParameter("type_query", "get_user_address")
        request.addParameter("zlib", 1)
        request.addParameter("v", 2)

        return client.newCall(wrapInRequest(RequestType.GENERAL), request)
            .also { it.queue = requestQueue }
            .also { it.logLevel = LogLevel.NO_RESPONSE }
            .also { it.setTimeout(timeoutSec, TimeUnit.SECONDS.toMillis(2L)) }
            .execute()
            .runWith(ResponseMapper(responseHandler, 22))
    }

    suspend fun deleteUserAddress(id: Long): OperationResult {
        val request = makeRequest(null)
        request.addParameter("type_query", "del_user_address")
        request.addParameter("id", id)

        return client.newCall(wrapInRequest(RequestType.GENERAL), request)
            .execute()
            .runWith(ResponseMapper(responseHandler, 23))
            .also { result ->
                if (result.ok) {
                    // As with a save, only a successful delete calls sendRequest on requestQueue.
                    client.sendRequest(requestQueue)
                }
            }
    }
}
