/*
 * Decides whether a JSON response counts as successful from its status code; the response must be
 * a JSONObject.
 */
package unnamed

import org.json.JSONObject

class ResponseStatusChecker {

    companion object {
        @JvmStatic
        fun isSuccess(cacheDetails: CacheDetails, response: Any): Boolean {
            val json = response as JSONObject
            // Reads "status", then falls back to "sts", with Int.MIN_VALUE marking a missing key;
            // a response with neither key counts as success.
            var status = json.optInt("status", Int.MIN_VALUE)
            if (status == Int.MIN_VALUE) {
                status = json.optInt("sts", Int.MIN_VALUE)
            }

            if (status == Int.MIN_VALUE) {
                status = 1
            }

            // Only 1 succeeds, so statuses 0 and 2 both fail.
            return when (status) {
                1 -> ResultStatus.OK
                else -> ResultStatus.ERROR
            } == ResultStatus.OK
        }

    }
}
