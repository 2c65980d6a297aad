package unnamed

import java.util.concurrent.TimeUnit

/** How long an added server address (from a "dsw" list) is kept after it arrived. */
object ExpiryDefaults {
    @JvmField
    val duration: Long = TimeUnit.DAYS.toMillis(30)
}
