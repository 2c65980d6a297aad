package unnamed

import java.util.Calendar
import org.json.JSONObject

/**
 * Maps the car_position reply to the tracked order's details. The order id and city are the
 * request's own, not read from the reply.
 */
class CarPositionMapper(
    private val requests: DriverRequests,
    private val orderId: Long,
    private val city: Int,
) : (ApiResponse) -> StatusResultWithDetails {

    override fun invoke(response: ApiResponse): StatusResultWithDetails {
        val json = (response as? SuccessResponse)?.body
            ?: return StatusResultWithDetails(ResultStatus.ERROR, ResponseParser.fromResponse(response), null)
        val status = ResponseParser.parseStatus(json)
        if (status != ResultStatus.OK) {
            return StatusResultWithDetails(status, ResponseParser.parseResult(json), null)
        }
        return StatusResultWithDetails(status, null, parseDetails(json))
    }

    private fun parseDetails(json: JSONObject): OrderDetails {
        val order = json.optJSONObject("order") ?: JSONObject()
        val orderStatus = InternalOrderStatus.values().firstOrNull { it.code == json.optInt("s", order.optInt("s")) }
            ?: InternalOrderStatus.ACCEPTED
        val carStatus = OrderStatus.fromCode(json.optInt("car_status", order.optInt("ed", -1)))
        // A driver id of 0 means no driver is assigned yet.
        val driverId = json.optLong("driver_id", 0L).takeIf { it > 0L }?.toString()
        val carId = order.optString("ai").takeIf { it.isNotEmpty() }
        // 0,0 is the reply's "no position".
        val location = pointOf(json, "lat", "lng")?.let { current ->
            DriverLocation(current, pointOf(json, "lat_prev", "lng_prev"), 0f)
        }
        // paid_waiting_start is in epoch seconds; 0 means paid waiting has not begun.
        val paidWaitingStart = json.optLong("paid_waiting_start", 0L).takeIf { it > 0L }?.let { seconds ->
            Calendar.getInstance().apply { timeInMillis = seconds * 1000L }
        }
        // The slots hold, in order: car status code, driver id, driver type, car id, price. The
        // waiting and free-wait minutes go to the rating and score slots and the paid waiting start
        // to createdDate, where TrackingStateLoadLambda reads them.
        return OrderDetails(
            orderId,
            orderStatus,
            carStatus,
            carStatus.code,
            driverId,
            order.optInt("td", 0),
            carId,
            "",
            order.optInt("p", 0),
            0,
            false,
            false,
            null,
            location,
            emptySet(),
            paidWaitingStart,
            System.currentTimeMillis(),
            json.optInt("wait_min", 0),
            json.optInt("free_wait_min", 0),
            null,
            orderStatus == InternalOrderStatus.CANCELED,
            null,
            null,
            null,
            NoWaiting,
            null,
            0L,
        )
    }

    private fun pointOf(json: JSONObject, latKey: String, lngKey: String): GeoPoint2? {
        val lat = json.optDouble(latKey, 0.0)
        val lng = json.optDouble(lngKey, 0.0)
        return if (lat == 0.0 && lng == 0.0) null else GeoPoint2(lat, lng)
    }
}
