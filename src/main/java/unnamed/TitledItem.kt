/*
 * A settings list entry carrying a setting type, position and title.
 */
package unnamed

class TitledItem(val item: SettingItemType, val position: Int, val title: String) : SettingsListItem()
