package unnamed

/** Turns a city's map tile source into the URL template the map's tile overlay loads. */
object AddressFormatter {

    /**
     * An absolute source is its own template; a path on the app's own server is joined to the
     * current endpoint's HTTPS base, so without an endpoint there is no template (null).
     */
    @JvmStatic
    fun format(source: TileSource): String? = when (source) {
        is AbsoluteTileSource -> source.url
        is EndPoint -> ServerManager.endPoint?.let {
            StringFormatter.joinUrl("https://${it.host}:${it.minor}", source.endPoint)
        }
        else -> null
    }

    /** A route point's address text, as the route editor's rows show it. */
    @JvmStatic
    fun format(address: AddressEntity): String? = address.formatAddress()
}
