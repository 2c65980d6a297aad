package unnamed

/**
 * Holds only its text; everything else comes from SettingsListItem.
 */
class SectionHeaderItem(val text: String) : SettingsListItem()
