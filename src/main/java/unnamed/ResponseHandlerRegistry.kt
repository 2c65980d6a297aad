/*
 * Holds a process-wide list of response handlers, and registration appends under the list's own
 * lock, keeping duplicates.
 */
package unnamed

import java.util.ArrayList
import java.util.Collections

object ResponseHandlerRegistry {
    val responseHandlers: MutableList<ResponseHandler> = Collections.synchronizedList(ArrayList())

    fun registerResponseHandler(handler: ResponseHandler) {
        synchronized(responseHandlers) {
            responseHandlers.add(handler)
        }
    }
}
