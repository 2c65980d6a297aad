/*
 * Helpers turn JSON fields into coordinates, a calendar, a payment type and an ExtraNotification,
 * giving null or a default instead of throwing when a field is absent or malformed.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

object JsonParsingUtils {
    fun parseCoordinates(json: JSONObject): GeoPoint2? {
        val x1 = json.optDouble("a_x", Double.NaN)
        val y1 = json.optDouble("a_y", Double.NaN)
        // NaN marks a missing or non-numeric field, and a zero on either axis also counts as no
        // location, so a_x 0 with a_y 55.7 gives null.
        return if (x1.isNaN() || y1.isNaN() || x1 == 0.0 || y1 == 0.0) null else GeoPoint2(x1, y1)
    }

    fun parseDateTime(json: JSONObject): Calendar? {
        val date: String = json.optString("date")
        val time: String = json.optString("time")
        // Both parts are required; joined with a space they must match yyyy-MM-dd HH:mm:ss and are
        // read in the device's default time zone.
        if (date.isNotEmpty() && time.isNotEmpty()) {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            try {
                // A mismatch makes parse throw, and every Throwable is swallowed, so the method
                // ends by returning null.
                val milliseconds = format.parse("$date $time")?.time ?: return null
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = milliseconds
                return calendar
            } catch (e: Throwable) {
            }
        }
        return null
    }

    fun parsePaymentType(rakJsonObj: JSONObject): PaymentType {
        val defaultPaymentType: PaymentType = PaymentType.UNKNOWN
        // A missing key gives -1; whenever fromCode returns null, UNKNOWN is returned.
        val paymentActiveType: Int = rakJsonObj.optInt("payment", -1)
        return PaymentType.fromCode(paymentActiveType)
            ?: defaultPaymentType
    }

    fun parsePreviousCoordinates(json: JSONObject): GeoPoint2? {
        val aXPrev = json.optDouble("a_x_prev", Double.NaN)
        val aYPrev = json.optDouble("a_y_prev", Double.NaN)
        if (aXPrev.isNaN() || aYPrev.isNaN() || aXPrev == 0.0 || aYPrev == 0.0) {
            return null
        }
        return GeoPoint2(aXPrev, aYPrev)
    }

    fun parseDefault(jsonObj: JSONObject): ExtraNotification {
        val title = jsonObj.optString("title")
        val text = jsonObj.optString("text")
        val type = jsonObj.optInt("type")
        // Only the integer 1 means a response is needed; a missing key or any other value gives
        // false.
        val needResponse = jsonObj.optInt("need_response", 0) == 1
        val typeId = jsonObj.optString("type_id")
        val parsedTime = parseDateTime(jsonObj)
        return ExtraNotification(title, text, type, needResponse, typeId, parsedTime)
    }
}
