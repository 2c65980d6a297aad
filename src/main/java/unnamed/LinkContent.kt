package unnamed

/**
 * A chat message that carries a location, sent and received as "latitude,longitude". [url] is the
 * geo link the chat opens for it.
 */
data class LinkContent(val location: GeoPoint2) : DataPayload() {

    val url: String
        get() = "geo:${location.latitude},${location.longitude}"
}
