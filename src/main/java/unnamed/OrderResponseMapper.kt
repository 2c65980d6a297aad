/*
 * Turns a response into an OrderChangeResult: a success whose body is a JSON object gives parsed
 * status, order data and creation time, and anything else gives ERROR.
 */
package unnamed

import org.json.JSONObject

class OrderResponseMapper(val mapper: OrdersRepository, val orderId: Int) :
    Function1<BaseResponse, OrderChangeResult> {
    override fun invoke(it: BaseResponse): OrderChangeResult {
        val ordersMapper = mapper.ordersMapper
        return ((it as? SuccessResponse)?.body as JSONObject?)?.let { json ->
            val status = ResponseParser.parseStatus(json)
            val orderFull = ResponseParser.parseError(ordersMapper, json)

            json.optInt("init_order_c_auto", 0)
            json.optInt("init_order_c_auto_b", 0)
            // The creation time is read in the time zone the provider returns for orderId.
            val cal = DateFormats.dateTimeFormat.parseCalendar(
                json.optString("order_created_at"),
                ordersMapper.timezoneProvider.getTimeZoneForCity(orderId)
            )
            OrderChangeResult(status, orderFull, cal)
        } ?: OrderChangeResult(ResultStatus.ERROR, ResponseParser.fromResponse(ordersMapper, it), null)
    }
}
