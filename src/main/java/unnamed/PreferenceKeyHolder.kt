package unnamed

// kind picks the preference key: 1 is MAIN_VIEW_ROUTE_HEIGHT, anything else CHAT_TRANSLATION_MODE
class PreferenceKeyHolder (val preferences: DefaultPreferences, kind: Int)
