/*
 * Pairs a city time-zone provider with a "yyyy-MM-dd HH:mm:ss" date formatter.
 */
package unnamed

class ChatMapper(val timezoneProvider: CityTimeZoneProvider) : ResponseParser() {
    val dateFormat = DateFormatter("yyyy-MM-dd HH:mm:ss")
}
