package unnamed

/** Where a map view puts its engine's logo: the left margin and the bottom margin, in pixels. */
data class MapLogoParams(val left: Int, val bottom: Int)
