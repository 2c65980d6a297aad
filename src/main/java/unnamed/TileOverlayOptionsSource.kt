package unnamed

/**
 * A city's own map tiles: the URL template and the language put into it. In the template {x}, {y}
 * and {z} take the tile, {s} the tile size (256) and {l} the language.
 */
class TileOverlayOptionsSource(val urlTemplate: String, val language: String) {
    fun tileUrl(x: Int, y: Int, zoom: Int): String =
        urlTemplate
            .replace("{s}", TILE_SIZE.toString())
            .replace("{l}", language)
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())
            .replace("{z}", zoom.toString())

    companion object {
        const val TILE_SIZE = 256
    }
}
