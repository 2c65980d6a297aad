package unnamed

class ChatMapper(val timezoneProvider: CityTimeZoneProvider) : ResponseParser() {
    /**
     * A 24-hour pattern with seconds and no zone offset.
     */
    val dateFormat = DatePatternFormatter("yyyy-MM-dd HH:mm:ss")
}
