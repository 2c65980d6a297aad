package unnamed

/**
 * Holds only its text; everything else comes from SettingsListItem.
 */
class TextMessage2(val text: String) : SettingsListItem()
