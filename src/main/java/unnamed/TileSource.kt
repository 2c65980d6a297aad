package unnamed

/** Where a city's map tiles come from: a full URL template or a path on the app's own server. */
abstract class TileSource
