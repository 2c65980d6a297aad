package unnamed

/** Base of the rows of the app settings list: section headers (TextMessage2) and setting rows (TitledItem). */
abstract class SettingsListItem
