package unnamed

/** The map's padding in pixels, one value a side. */
data class PaddingInsets(val left: Int, val top: Int, val right: Int, val bottom: Int)
