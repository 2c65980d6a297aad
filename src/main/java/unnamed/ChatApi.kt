package unnamed

import java.util.TimeZone

/** Conventions of the OKK chat service that its request writer and its reply reader share. */
object ChatApi {
    /**
     * The zone of message dates: OkkApiClient formats them without a zone (the device's), so
     * ChatSyncMapper reads them back in that zone too (null = the device's zone).
     */
    @JvmField
    val serviceTimeZone: TimeZone? = null
}
