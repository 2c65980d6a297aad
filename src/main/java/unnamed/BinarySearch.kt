/*
 * Binary search over a SortedStore's ascending keys for id + 1, returning the match index or, when
 * absent, the index where that key would go.
 */
package unnamed

object BinarySearch {

    // Index of the key id + 1, or the position where it would be inserted
    @JvmStatic
    fun <T> SortedStore<T>.findIndex(id: Int): Int {
        val targetId = id + 1
        var lowerBound = 0
        var upperBound = values.size - 1

        var insertionPoint = -1

        while (true) {
            if (lowerBound > upperBound) {
                insertionPoint = -lowerBound - 1
                break
            }
            insertionPoint = (lowerBound + upperBound) ushr 1
            val currentKey = keys[insertionPoint]
            if (currentKey < targetId) {
                lowerBound = insertionPoint + 1
            } else if (currentKey > targetId) {
                upperBound = insertionPoint - 1
            } else {
                break
            }
        }

        // A miss leaves insertionPoint as -lowerBound - 1, and inv() turns it back into
        // lowerBound; with keys [2, 5, 9] and id 5, target 6 ends at lowerBound 2, so the result
        // is 2.
        return if (insertionPoint >= 0) insertionPoint else insertionPoint.inv()
    }
}
