/*
 * Success response backed by a file, passing false for the cache flag.
 */
package unnamed

import java.io.File

class CacheSuccessResult(statusCode: Int, response: File, val cacheKey: String?) : SuccessResponse(statusCode, response, false) {
    override fun toString(): String {
        // The cast throws if data is not a File. length() gives 0 for a missing file.
        val file = this.data as File
        val fileName = file.name
        val fileLength = file.length()
        return "Success cache=" + this.fromCache + " " + fileName + " size=" + fileLength
    }
}
