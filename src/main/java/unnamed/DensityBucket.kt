package unnamed

/** The screen density group that picks the size of a server image; its suffix names the file. */
enum class DensityBucket(val suffix: String) {
    _1X("1x"),
    _1_5X("1.5x"),
    _2X("2x"),
    _3X("3x"),
    _4X("4x");

    override fun toString(): String = suffix
}
