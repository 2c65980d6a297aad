package unnamed

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.MalformedURLException
import java.net.URL

/** Serves a Google map the tiles of a TileOverlayOptionsSource; a tile whose URL is malformed is left out. */
class TileProviderAdapter(private val source: TileOverlayOptionsSource) :
    UrlTileProvider(TileOverlayOptionsSource.TILE_SIZE, TileOverlayOptionsSource.TILE_SIZE) {
    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? =
        try {
            URL(source.tileUrl(x, y, zoom))
        } catch (e: MalformedURLException) {
            null
        }
}
