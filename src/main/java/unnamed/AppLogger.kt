package unnamed

import android.util.Log

/**
 * The app's logger. Each line goes to logcat and, once GfApplication has turned file logging on
 * (ByteStrings.initialized with ByteStrings.provider set), to the log files as well, unless the
 * caller passes toFile = false.
 */
object AppLogger : Logger {
    @JvmStatic
    val instance: AppLogger
        get() = this

    override fun log(tag: String, message: String) = log(tag, message, true)

    @JvmStatic
    fun log(tag: String, message: String, toFile: Boolean) {
        Log.d(tag, message)
        if (toFile && ByteStrings.initialized) {
            ByteStrings.provider?.log(tag, message)
        }
    }

    @JvmStatic
    fun d(tag: String, message: String) = log(tag, message, true)

    /** Builds the message only when debug logging is on for this app. */
    @JvmStatic
    inline fun logDebug(message: () -> String) {
        if (ru.seltetia.cydera.GfApplication.isDebug) {
            log("AppLogger", message(), false)
        }
    }
}
