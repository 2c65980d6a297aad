package unnamed

/** The app's Room databases (chat and last addresses) under the name their callers use. */
typealias SettingsRepository2 = androidx.room.RoomDatabase
