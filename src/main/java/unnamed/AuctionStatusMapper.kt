/*
 * Builds an AuctionOrdersResult from a response. A successful response with a JSON body gives the
 * parsed status, the parsed result and the AuctionStatus whose code equals "auction_sts". Any
 * other response gives ERROR with FAIL.
 */
package unnamed

import org.json.JSONObject

class AuctionStatusMapper(val regionsInteractor: ActiveServiceTracker, val timezoneProvider: CityTimeZoneProvider) : ResponseParser() {

    fun parseResponse3(response: BaseResponse): AuctionOrdersResult {
        var accById: AuctionStatus? = null
        val json = (response as? SuccessResponse)?.body as JSONObject?
        return if (json != null) {
            AuctionOrdersResult(parseStatus(json), parseResult(json), run {
                // A missing "auction_sts" key counts as code 1.
                val statusCode = json.optInt("auction_sts", 1)
                run {
                    var i = 0
                    val values = AuctionStatus.values()
                    while (i < values.size) {
                        val elem = values[i]
                        val match = elem.code == statusCode
                        if (match) {
                            accById = elem
                            break
                        }
                        ++i
                    }
                    // When no AuctionStatus has the code, accById stays null and UNKNOWN is used;
                    // for example, a code of 99 with no matching entry gives UNKNOWN.
                    accById
                } ?: AuctionStatus.UNKNOWN
            })
        } else {
            AuctionOrdersResult(ResultStatus.ERROR, null, AuctionStatus.FAIL)
        }
    }

}
