package unnamed

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a reply of BalanceNetworkSource. Kind 13 is the balance history (get_user_balance_h):
 * `array[{date,time,order_a_in,order_a_in_house,balance,balance_old,currency}]`, one BalanceEntry
 * each. A bad element ends the list there; a reply without "array" gives no rows.
 */
class NetworkSourceLambda(private val source: BalanceNetworkSource, private val kind: Int) : (JSONObject) -> Any? {

    override fun invoke(response: JSONObject): Any? {
        val entries = ArrayList<BalanceEntry>()
        val array = response.optJSONArray("array") ?: return entries
        for (i in 0 until array.length()) {
            val entryJson = try {
                array.getJSONObject(i)
            } catch (e: JSONException) {
                return entries
            }
            // "12:30:45.123" is read as "12:30:45", in the city's time zone; an unreadable time
            // leaves the row without a date.
            val dateTime = entryJson.optString("date") + " " + entryJson.optString("time").substringBefore('.')
            val time = DateFormatter.parseCalendar(dateTime, source.timezoneProvider.getCityTimeZone())?.time
            // "A" with house "B" gives "A, B"; an empty house leaves just "A".
            val house = entryJson.optString("order_a_in_house")
            val description = entryJson.optString("order_a_in") + if (house.isNotEmpty()) ", $house" else ""
            entries.add(
                BalanceEntry(
                    entryJson.optInt("balance"),
                    entryJson.optInt("balance_old"),
                    entryJson.optInt("currency", 0),
                    time,
                    description
                )
            )
        }
        return entries
    }
}
