package unnamed

/**
 * A list that its caller fills before handing it on: the location requests of one settings check
 * (kind 3), or the entries a handler configures.
 */
class ListBuilder(val kind: Int = 0) {
    @JvmField
    val items = ArrayList<Any?>()
}
