/*
 * Builds query parameters for three order-related server requests and runs each through the same
 * call pattern. Each wraps the request as GENERAL, creates the call, sets retry(2, 1000L) and
 * awaits it, then maps the response with ResponseMapper4 over the shared cache and casts it to the
 * method's result type. queryAutoOptions and addLeadRequest first check login and, when logged
 * out, return a USER_NOT_AUTHORIZED error result without any network call. addConsultation has no
 * such check and adds its fields to the params it is given.
 */
package unnamed

import java.util.Calendar

class OrderQueryService(
    networkClient: NetworkFetcher,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    private val networkClient: NetworkFetcher = networkClient
    private val cache = ClientInteractorMapper()

    suspend fun queryAutoOptions(
        list: ArrayList<AddressEntity>,
        type: Int,
        options: Set<Int>,
        id: String?,
        selectedCar: QuoteBase?,
        distance: Int,
        isNow: Boolean,
        autosTime: String,
        grRentTime: Int,
        grCntPorter: Int,
        grCntPass: Int
    ): SaveIdResponse {
        if (!isLoggedIn()) {
            return SaveIdResponse(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.USER_NOT_AUTHORIZED, null),
                ""
            )
        }
        val params = buildRequestParams(null)
        params.putString("type_query", "add_cancel_to_ordering")

        // A null or empty id leaves _id out of the request.
        if (id != null && id.isNotEmpty()) {
            params.putString("_id", id)
        }

        params.putInt("dist", distance)
        params.putInt("type_auto", type)
        val taximeterInfo = selectedCar as? TaximeterOrderInfo
        // Sends 1 only when the selected car is a TaximeterOrderInfo with excludePriceRequested
        // set; any other car, or none, sends 0.
        params.putInt("is_taxo", (if (taximeterInfo != null && taximeterInfo.excludePriceRequested) 1 else 0))
        var points: String? = null
        // The first address becomes x_in/y_in and the last becomes x_out/y_out, with latitude in
        // x, longitude in y and six decimals. Middle ones are joined unformatted as lat,lng
        // separated by |. With one address only the first branch matches, because when checks
        // index 0 first, so no x_out/y_out is sent.
        list.forEachIndexed { index, address ->
            when (index) {
                0 -> {
                    params.putString("x_in", NumberFormatUtils.formatDecimal(address.location.latitude, 6))
                    params.putString("y_in", NumberFormatUtils.formatDecimal(address.location.longitude, 6))
                }

                list.lastIndex -> {
                    params.putString("x_out", NumberFormatUtils.formatDecimal(address.location.latitude, 6))
                    params.putString("y_out", NumberFormatUtils.formatDecimal(address.location.longitude, 6))
                }

                else -> {
                    var str = points
                    str = if (str == null) {
                        "${address.location.latitude},${address.location.longitude}"
                    } else {
                        "$str|${address.location.latitude},${address.location.longitude}"
                    }

                    points = str
                }
            }
        }
        points?.let {
            params.putString("points", it)
        }

        // Four addresses give two middle points and mid_addr_cnt 2. One address or none gives 0
        // instead of a negative count.
        params.putInt("mid_addr_cnt", Math.max(list.size - 2, 0))
        params.putString("order_options", BitmaskSetCodec.encodeIdsToBits(options, false))
        if (autosTime.isNotEmpty()) {
            params.putString("autos_time", autosTime)
        }

        params.putInt("is_now", (if (isNow) 1 else 0))
        // All car-dependent fields are left out when no car is selected.
        selectedCar?.let { orderCar ->
            params.putInt("c_auto", orderCar.amountScale)

            // A rate of -1.0 is sent as 100; any other rate is multiplied by 100 and truncated, so
            // 1.25 becomes 125.
            if (orderCar.rate == -1.0) {
                params.putInt("proc_a_in", 100)
            } else {
                params.putInt("proc_a_in", (orderCar.rate * 100).toInt())
            }

            // The porter, passenger and rent-time values are sent only for a ServiceType car,
            // whose price token goes under a separate key. For other cars grRentTime, grCntPorter
            // and grCntPass are ignored.
            if (orderCar is ServiceType) {
                params.putInt("gr_cnt_porter", grCntPorter)
                params.putInt("gr_cnt_pass", grCntPass)
                params.putInt("gr_rent_time", grRentTime)
                params.putString("jtoken_price_gr_s", orderCar.priceToken())
            } else {
                params.putString("jtoken_price", orderCar.priceToken())
            }
        }

        val requestConfig = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(requestConfig, params)
        call.retry(2, 1000L)
        val await = call.await()
        val cb = ResponseMapper4(cache, 0)
        // The cast throws ClassCastException if the mapper returns another type. Each method
        // passes the mapper a different second argument: 0, 1 or 2.
        return HttpClientUtils.runWith(await, cb) as SaveIdResponse
    }

    suspend fun addConsultation(params: QueryParams, consultationId: String?): ConsultationResult {
        // Writes into the caller's params, so that object keeps these fields afterwards.
        params.putString("type_query", "add_order_consultation")
        if (consultationId != null && consultationId.isNotEmpty()) {
            params.putString("order_consultation_id", consultationId)
        }

        val requestConfig = wrapInRequest(RequestType.GENERAL)
        val call = networkClient.createCall(requestConfig, params)
        call.retry(2, 1000L)
        val await = call.await()
        val cb = ResponseMapper4(cache, 1)
        return HttpClientUtils.runWith(await, cb) as ConsultationResult
    }

    suspend fun addLeadRequest(
        point: GeoPoint2,
        type: Int,
        options: Set<Int>,
        calendar: Calendar,
        wasCalc: Boolean,
        isNow: Boolean,
        autosTime: String,
    ): OperationResult {
        if (!isLoggedIn()) {
            return OperationResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.USER_NOT_AUTHORIZED, null)
            )
        } else {
            val params = buildRequestParams(null)
            params.putString("type_query", "add_lead_A")
            params.putString("x", NumberFormatUtils.formatDecimal(point.latitude, 6))
            params.putString("y", NumberFormatUtils.formatDecimal(point.longitude, 6))
            params.putInt("is_now", (if (isNow) 1 else 0))
            params.putInt("type_auto", type)
            params.putInt("was_calc", (if (wasCalc) 1 else 0))
            params.putString("order_options", BitmaskSetCodec.encodeIdsToBits(options, false))
            // The order date is formatted from the calendar with the shared date-time format.
            params.putString("date_order", DateFormatter.formatCalendar(DateFormats.dateTimeFormat, calendar, null))
            if (autosTime.isNotEmpty()) {
                params.putString("autos_time", autosTime)
            }

            val requestConfig = wrapInRequest(RequestType.GENERAL)
            val call = networkClient.createCall(requestConfig, params)
            call.retry(2, 1000L)
            val await = call.await()
            val cb = ResponseMapper4(cache, 2)
            return HttpClientUtils.runWith(await, cb) as OperationResult
        }
    }

}
