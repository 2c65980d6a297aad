/*
 * Refreshes the settings screen's server time label from the time provider's current millis and
 * does nothing when the view binding is gone.
 */
package unnamed

import java.util.Date

class ServerTimeUpdater(
    private val owner: SettingsFragment,
) {

    suspend fun update(time: Long) {
        owner.binding?.run {
            serverTime.text = "${"Server time"} ${DateFormatter.formatDate(DateFormats.timeFormat, Date(TimeZoneProvider.currentTimeMillis()))}"
        }
    }

}
