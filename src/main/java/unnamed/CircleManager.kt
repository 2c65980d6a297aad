package unnamed

class CircleManager(circleCollectionManager: AndroidContext, mode: Int) {
    val collection: CircleCollection

    init {
        // Mode is widened to Long only for the comparison with 1L; any Int value is accepted.
        val i = mode.toLong()

        // 1. Initialize the `collection` property
        collection = when (i) {
            1L -> {
                // If mode is 1, use the circleCollectionManager
                CircleCollection(circleCollectionManager)
            }
            else -> {
                // All other modes build the same collection
                CircleCollection(circleCollectionManager)
            }
        }
    }
}
