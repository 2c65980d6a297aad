package unnamed

import java.util.concurrent.atomic.AtomicLong

/**
 * The server's clock as the app knows it: the device clock plus [offset], the difference last
 * reported by the server (restored from the settings prefs at start).
 */
object ServerTime {
    @JvmField
    val offset = AtomicLong(0L)

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis() + offset.get()

    @JvmStatic
    fun now(): Long = currentTimeMillis()
}
