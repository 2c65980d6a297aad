package unnamed

/**
 * A main-screen fragment whose bottom panel covers the map. MainActivity reads the panel's height
 * to pad the map; -1 means it has not been measured yet.
 */
interface ContentListener {
    fun getBottomInset(): Int
}
