package unnamed

/**
 * A holiday decoration of the app. [key] names its period in the remote "holidays" object. The
 * declaration order is read by ordinal in StartActivity.
 */
enum class HolidayMode(val key: String) {
    NO(""),
    NEW_YEAR("new_year"),
    _23_FEBRUARY("23_february"),
    _8_MARCH("8_march"),
    _9_MAY("9_may"),
    /** The brand's birthday. StartActivity reads HALLOWEEN by ordinal 6, after this one. */
    BIRTH_GF("birth_gf"),
    HALLOWEEN("halloween")
}
