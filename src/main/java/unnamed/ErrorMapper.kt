package unnamed

import org.json.JSONObject

/** The get_tea and set_tea replies (TeaOrderRepository): the order's tip in `order_tea`. */
class ErrorMapper : ResponseParser() {

    fun mapGetTea(response: BaseResponse): SetTeaOrderResult = mapTea(response)

    fun mapSetTea(response: BaseResponse): SetTeaOrderResult = mapTea(response)

    private fun mapTea(response: BaseResponse): SetTeaOrderResult {
        val body = (response as? SuccessResponse)?.body as JSONObject?
            ?: return SetTeaOrderResult(ResultStatus.ERROR, fromResponse(response), 0)
        // A missing order_tea reads as 0, the same value the error path gives.
        return SetTeaOrderResult(parseStatus(body), errorFromJson(this, body, null, false, 6), body.optInt("order_tea", 0))
    }
}
