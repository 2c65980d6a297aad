package unnamed

/** Map tiles from a full http(s) URL template with {z}, {x} and {y}. */
class AbsoluteTileSource(val url: String) : TileSource() {
    override fun toString(): String = url
}
