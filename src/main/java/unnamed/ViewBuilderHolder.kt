package unnamed

import android.app.Activity
import android.app.PendingIntent

/**
 * kind decides how payload and number are read: 8 is a status code with a PendingIntent. The
 * library kinds (char buffer, bit mask, dialog params, bitmap transcoder) are in
 * ViewBuilderHolderInternals.kt.
 */
class ViewBuilderHolder {
    val kind: Int
    var payload: Any? = null
    var number: Int = 0

    /** Kind 8: the status code. */
    val code: Int get() = number

    constructor(statusCode: Int, statusMessage: String, resolution: PendingIntent?) {
        kind = 8
        number = statusCode
        payload = resolution
    }

    fun startSenderForResult(activity: Activity) {
        (payload as PendingIntent?)?.run { activity.startIntentSenderForResult(intentSender, 1006, null, 0, 0, 0) }
    }
}
