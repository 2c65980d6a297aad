/*
 * Holds a map style's asset path, its theme name and an optional background colour.
 */
package unnamed

@Suppress("unused")
data class DgisAssetMapStyleMeta(
        val styleAssetPath: String,
        val themeName: String,
        val backgroundColor: Int?
)
