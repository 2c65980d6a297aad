package unnamed

/** Map tiles from a full http(s) URL template with {z}, {x} and {y}. */
class AbsoluteTileSource(val url: String) : AddressDetails2() {
    override fun toString(): String = url
}
