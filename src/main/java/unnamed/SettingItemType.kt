package unnamed

/** The rows of the app settings list (SettingsAdapter), in the order the list shows them. */
enum class SettingItemType(val isEnabled: Boolean = true) {
    /** The signed-in phone is shown for information only, greyed out and without an action. */
    USER_PHONE_NUMBER(false),
    USER_NAME,
    USER_EMAIL,
    FAVORITE_RADIO,
    USER_PASSWORD,
    BLACK_LIST,
    APP_LANGUAGE,
    APP_NOTIFICATIONS,
    APP_THEME,
    APP_SPECIAL_ABILITIES,
    REMOVE_ACCOUNT,
}
