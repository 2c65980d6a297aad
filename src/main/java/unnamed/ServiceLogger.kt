package unnamed

import android.util.Log

/** The measurement service's log, written under one tag. */
open class ServiceLogger(val tag: String = "Measurement") {
    /** Set once the service has started it. */
    @Volatile
    var started: Boolean = false

    fun log(message: String) {
        Log.d(tag, message)
    }
}
