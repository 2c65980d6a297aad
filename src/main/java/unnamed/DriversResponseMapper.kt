/*
 * Converts a drivers offer response into an OffersState. A response that is not a success, or
 * whose data is null, becomes an ERROR state with the parsed error message and no drivers.
 * Otherwise each driver entry with a positive price becomes a DriverItem holding a profile, a
 * price, an optional location and a call flag. The status, the message and the count under
 * c_incr_2_0 come from the root object. The constructor's timestamp is copied unchanged into
 * either result.
 */
package unnamed

import org.json.JSONObject

class DriversResponseMapper(
    @JvmField val service: AccelerationRequests,
    @JvmField val timestamp: Long
) : (BaseResponse) -> OffersState {
    override fun invoke(response: BaseResponse): OffersState {
        val mapper = service.resultMapper
        val success = response as? SuccessResponse
        val baseTimestamp = timestamp
        // Only a null data value reaches the ERROR return; any JSONObject continues to parsing.
        val root = success?.data as JSONObject?
            ?: return OffersState(
                ResultStatus.ERROR,
                ResponseParser.fromResponse(mapper, response),
                baseTimestamp,
                emptyList(),
                0,
                false
            )

        val list = mutableListOf<DriverItem>()
        // A missing obj or drivers key leaves the list empty, but status and message are still
        // read from root.
        val driversArray = root.optJSONObject("obj")
            ?.optJSONArray("drivers")

        if (driversArray != null) {
            for (index in 0 until driversArray.length()) {
                val entry = driversArray.getJSONObject(index)
                val price = entry.optInt("driver_price", 0)
                // Entries with no driver_price or a price of 0 or below are skipped. For example,
                // price 0 drops the driver entirely.
                if (price <= 0) continue

                // Missing string fields come back from optString as empty strings, and a missing
                // rating becomes 0.0f.
                val profile = DriverProfile(
                    entry.optString("id"),
                    0,
                    entry.optInt("auto_type", -1),
                    -1,
                    entry.optString("name"),
                    entry.optString("family"),
                    entry.optString("sec_fam"),
                    "",
                    entry.optDouble("rating", 0.0).toFloat(),
                    entry.optInt("c_rating", 0),
                    false,
                    false,
                    false,
                    false,
                    entry.optString("auto_marka"),
                    entry.optString("auto_model"),
                    entry.optString("auto_color"),
                    entry.optString("auto_number"),
                    false
                )

                // x is treated as latitude and y as longitude. If either is absent or non-numeric,
                // it becomes NaN and location is null. For example, x=55.7 with no y gives null.
                val latitude = entry.optDouble("x", Double.NaN)
                val longitude = entry.optDouble("y", Double.NaN)
                val position = if (!latitude.isNaN() && !longitude.isNaN()) {
                    GeoPoint2(latitude, longitude)
                } else {
                    null
                }

                list += DriverItem(
                    profile = profile,
                    price = price,
                    location = position,
                    allowCall = entry.optInt("c_ok", 0) == 1
                )
            }
        }

        return OffersState(
            ResponseParser.parseStatus(root),
            ResponseParser.fromJson(mapper, root),
            baseTimestamp,
            list,
            root.optInt("c_incr_2_0", 0),
            false
        )
    }
}
