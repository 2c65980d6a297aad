package unnamed

/** Base of the rows of the app settings list: section headers (SectionHeaderItem) and setting rows (TitledItem). */
abstract class SettingsListItem
