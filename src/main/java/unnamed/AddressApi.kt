/*
 * Sends favourite-address requests (save, list, delete) through the NetworkFetcher. Each request
 * is built from the base params with a type_query and decoded by one shared
 * FavoriteAddressesMapper. requestQueue links them: getUserAddress attaches it to its call, and a
 * successful save or delete passes it to sendRequest.
 */
package unnamed

import android.net.Uri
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
        type: FavoriteAddressType
    ): TimedChResult {
        val request = buildRequestParams(null)
        request.putString("type_query", "set_user_address")
        // Title and address are always sent: as an empty string when null or empty, otherwise
        // percent-encoded with Uri.encode.
        request.putString("title", if (title.isNullOrEmpty()) "" else Uri.encode(title, "UTF-8"))
        request.putString("address", if (address.isNullOrEmpty()) "" else Uri.encode(address, "UTF-8"))

        request.putString("lat", NumberFormatUtils.formatDecimal(location.latitude, 6))
        request.putString("lng", NumberFormatUtils.formatDecimal(location.longitude, 6))

        // UNKNOWN leaves out the t parameter entirely rather than sending its code.
        if (type != FavoriteAddressType.UNKNOWN) {
            request.putInt("t", type.code)
        }
        if (!city.isNullOrEmpty()) {
            request.putString("city_", if (city.isNullOrEmpty()) "" else Uri.encode(city, "UTF-8"))
        }

        if (!house.isNullOrEmpty()) {
            request.putString("house", if (house.isNullOrEmpty()) "" else Uri.encode(house, "UTF-8"))

            // The porch is sent only together with a house; a porch given with an empty house is
            // dropped.
            if (!porch.isNullOrEmpty()) {
                request.putString("paradnaja", if (porch.isNullOrEmpty()) "" else Uri.encode(porch, "UTF-8"))
            }
        }

        if (!note.isNullOrEmpty()) {
            request.putString("note", if (note.isNullOrEmpty()) "" else Uri.encode(note, "UTF-8"))
        }

        // id не передаётся, если он равен -1
        if (id != -1L) {
            request.putLong("id", id)
        }

        // The mapped result is cast to TimedChResult, which throws if the mapper yields another
        // type; only an ok result triggers sendRequest.
        return client.newCall(wrapInRequest(RequestType.GENERAL), request)
            .execute()
            .runWith { ResponseMapper(responseHandler, 21)(it) as TimedChResult }
            .also { result ->
                if (result.isOk()) {
                    client.sendRequest(requestQueue)
                }
            }
    }

    // Загрузка списка адресов
    suspend fun getUserAddress(timeoutSec: Int): Any? {
        val request = buildRequestParams(null)
        request.putString("type_query", "get_user_address")
        request.putInt("zlib", 1)
        request.putInt("v", 2)

        // setTimeout gets timeoutSec and 2000 ms (two seconds converted), logging is set to
        // NO_RESPONSE, and the mapped result is returned uncast.
        return client.newCall(wrapInRequest(RequestType.GENERAL), request)
            .also { it.queue = requestQueue }
            .also { it.logLevel = LogLevel.NO_RESPONSE }
            .also { it.setTimeout(timeoutSec, TimeUnit.SECONDS.toMillis(2L)) }
            .execute()
            .runWith(ResponseMapper(responseHandler, 22))
    }

    suspend fun deleteUserAddress(id: Long): OperationResult {
        val request = buildRequestParams(null)
        request.putString("type_query", "del_user_address")
        request.putLong("id", id)

        // Same flow as the save: the result is cast to OperationResult, and sendRequest on the
        // shared queue runs only after success.
        return client.newCall(wrapInRequest(RequestType.GENERAL), request)
            .execute()
            .runWith { ResponseMapper(responseHandler, 23)(it) as OperationResult }
            .also { result ->
                if (result.isOk()) {
                    client.sendRequest(requestQueue)
                }
            }
    }
}
