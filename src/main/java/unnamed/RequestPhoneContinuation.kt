package unnamed

import android.content.Context

class RequestPhoneContinuation(
    val owner: FindAddressRouter
) {
    var context: Context? = null
    var result: Any? = null
    var state: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit marks the call as being resumed.
        this.state = this.state or Int.MIN_VALUE
        // Each resume calls requestPhone with null, 0L and 0, whatever result was passed in.
        return (owner::requestPhone as suspend (Any?, Any?, Any?) -> Any?)(null, 0L, 0)
    }
}
