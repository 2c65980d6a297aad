package unnamed

/**
 * A taxi radio station of get_user_radio: its id, name and frequency ("freq"), which the list
 * shows as details.
 */
data class RadioStation(val id: String, val name: String, val details: String) {

    /** The name under which the profile stores it. */
    val title: String
        get() = name

    /** The frequency under which the profile stores it. */
    val url: String
        get() = details
}
