package unnamed

/** The server clock under the name the order screens use. */
typealias ServerClock = ServerTime

/** The server clock under the name SettingsFragment's ServerTimeUpdater uses. */
typealias TimeZoneProvider = ServerTime
