/*
 * Sends three requests for saved user trips over networkClient: set, list and delete. Each starts
 * from buildRequestParams(null), sets type_query, creates a GENERAL request and executes it. The
 * response is mapped through a ResponseMapper around the shared responseMapper, using 24, 25 or 26
 * depending on the request. The list call uses limiter as its cache, and set and delete invalidate
 * that same limiter when their result reports success.
 */
package unnamed

import android.net.Uri
import android.util.Base64
import java.util.ArrayList
import org.json.JSONArray
import unnamed.HttpClientUtils.runWith

class UserTripsApi(
    private val networkClient: NetworkClient,
    private val addressUtils: AppUtils,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    /**
     * One instance ties the list request's cache to the invalidation after set or delete, so both
     * must keep using this same object.
     */
    private val limiter = ResponseFlags(3)
    private val responseMapper = FavoriteOrdersMapper()

    /**
     * Sends the template's addresses, tariff, time, contacts, payment and options. The id, notes
     * and contact fields are left out when empty, while a missing card or company id goes as an
     * empty string.
     */
    suspend fun setUserTrip(xt: FavoriteTemplate): OperationResult
    {
            // json of user trip addresses without location nulls
            val asFor = ArrayList<AddressEntity>()
            // Addresses without a location are dropped and order is kept. If none remain, the JSON
            // is [] and encodes to W10=.
            for (xfp in xt.addresses) if (!xfp.hasNoLocation()) asFor.add(xfp)
            val jBstring = JSONArray()
            for (xfp in asFor) jBstring.put(
                AddressParser.buildPointJson(
                    xfp,
                    addressUtils,
                    requestsSpecificParams.getPushConfigId(),
                    null
                )
            )
            // NO_WRAP keeps the Base64 text free of line breaks inside the parameter value.
            val orderAddressesJ = Base64.encodeToString(jBstring.toString().toByteArray(), Base64.NO_WRAP)

            val params = buildRequestParams(null)
            QueryParams.putString(params, "type_query", "set_user_trip")

            QueryParams.putString(params, "order_addresses_j", orderAddressesJ)
            QueryParams.putInt(params, "order_type_auto_id", xt.tariffId)

            val orderTime = xt.orderTime
            // Packed as hours*100+minutes, so 9:05 becomes 905. An unset time goes as -1.
            if (orderTime.isSet()) {
                QueryParams.putInt(
                    params, "order_time", orderTime.hours * 100
                            + orderTime.minutes
                )
            } else {
                QueryParams.putInt(params, "order_time", -1)
            }
        val id = xt.id
        // _id is sent only when non-null and non-empty. Otherwise the parameter is omitted.
        if (id != null && id.isNotEmpty()) QueryParams.putString(params, "_id", id)
        val boardNote = xt.boardNote
        if (boardNote != null && boardNote.isNotEmpty()) QueryParams.putString(params, "order_board_note", boardNote)
        val note = xt.note
        if (note != null && note.isNotEmpty()) QueryParams.putString(
            params,
            "order_note",
            if (note.isEmpty()) "" else Uri.encode(note, "UTF-8")
        )

        val contactPhone = xt.contactPhone
        // The contact name is sent only together with a non-empty phone, and the phone goes
        // through PhoneNumberFormatter.extractDigits first.
        if (!contactPhone.isNullOrEmpty()) {
            QueryParams.putString(
                params,
                "contact_user_phone",
                PhoneNumberFormatter.extractDigits(contactPhone)
            )
            val contactName = xt.contactName
            if (!contactName.isNullOrEmpty()) QueryParams.putString(
                params,
                "contact_user_name",
                if (contactName.isEmpty()) "" else Uri.encode(contactName, "UTF-8")
            )
        }
        val paymentType = xt.paymentType
        // The payment code is always sent. An extra id goes only for CARD or BUSINESS_CARD.
        QueryParams.putInt(
            params, "order_payment_type", paymentType.code
        )
        if (paymentType == PaymentType.CARD) {
            QueryParams.putString(
                params, "order_bank_card_id",
                xt.bankCardId ?: ""
            )
        } else if (paymentType == PaymentType.BUSINESS_CARD) {
            QueryParams.putString(
                params, "order_company_id",
                xt.companyId ?: ""
            )
        }
        QueryParams.putString(
            params,
            "order_options", BitmaskSetCodec.encodeIdsToBits(xt.options, false)
        )

        // Movers type, movers count and rent time are always sent, even when zero.
        QueryParams.putInt(
            params, "order_porters_tp", xt.moversType.id
        )
        QueryParams.putInt(params, "order_porters_cnt", xt.moversCount)
        QueryParams.putInt(params, "order_rent_time", xt.rentTime)

            val response = networkClient
                .createRequest(wrapInRequest(RequestType.GENERAL), params)
            // The mapped result is cast to OperationResult, so any other mapper output throws
            // ClassCastException.
            val result = response.execute().runWith(ResponseMapper(responseMapper, 24)) as OperationResult

        // после успешного изменения сбрасываем кэш списка поездок
        if (result.isSuccess()) networkClient.invalidateCache(limiter)
            return result
    }

    /**
     * Returns the mapper output as Any?, so callers must cast it. Only this request gets a retry
     * setup, with attempts and 500L.
     */
    suspend fun getUserTrips(attempts: Int): Any?
    {
        val params = buildRequestParams(null)
        QueryParams.putString(params, "type_query", "get_user_trips")
        QueryParams.putInt(params, "zlib", 1)
        QueryParams.putInt(params, "v", 1)

        val response = networkClient
            .createRequest(wrapInRequest(RequestType.GENERAL), params)
            .apply {
                // Ties this request to limiter, the object that set and delete pass to
                // invalidateCache.
                cache = limiter
                logLevel = LogLevel.NO_RESPONSE
                retry(attempts, 500L)
            }

        val result = response.execute().runWith(ResponseMapper(responseMapper, 25))
        return result
    }


    /**
     * Sends only type_query and _id, with no emptiness check on _id. limiter is invalidated only
     * when the result reports success.
     */
    suspend fun deleteUserTrip(_id: String): OperationResult
    {
            val params = buildRequestParams(null)
            QueryParams.putString(params, "type_query", "del_user_trip")
            QueryParams.putString(params, "_id", _id)

            val response = networkClient
                .createRequest(wrapInRequest(RequestType.GENERAL), params)

        val result = response.execute().runWith(ResponseMapper(responseMapper, 26)) as OperationResult

        if (result.isSuccess()) networkClient.invalidateCache(limiter)
        return result
    }

}
