package unnamed

/**
 * The planted log trees. GfApplication adds its trees to [treeList] under the list's lock and
 * publishes a snapshot in [treeArray]; [rootTree] hands every call on to the trees of that snapshot.
 */
object TreeRegistry {
    @JvmField
    val treeList = ArrayList<LogTree>()

    @JvmField
    @Volatile
    var treeArray: Array<LogTree> = emptyArray()

    @JvmField
    val rootTree: LogTree = CompositeLogTree()

    /** The same forwarding tree as [rootTree]. */
    @JvmStatic
    val compositeTree: LogTree get() = rootTree
}
