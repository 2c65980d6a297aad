/*
 * Walks a tree depth-first in pre-order, returning each item before descending into the iterator
 * that childrenSelector gives for it.
 */
package unnamed

class TreeWalkIterator(
    root: ViewGroupIterator,
    val childrenSelector: (Any?) -> Iterator<Any?>?
) : Iterator<Any?> {
    /**
     * Parent iterators are paused here while a deeper level is walked.
     */
    val stack = ArrayList<Iterator<Any?>>()

    var currentIterator: Iterator<Any?> = root

    override fun hasNext(): Boolean = currentIterator.hasNext()

    override fun next(): Any? {
        val item = currentIterator.next()
        val childIterator = childrenSelector(item)
        // Empty or null child iterators are not pushed, so no empty level becomes current.
        if (childIterator != null && childIterator.hasNext()) {
            stack.add(currentIterator)
            currentIterator = childIterator
        } else {
            // Pops exhausted levels: a leaf that ends two nested levels pops two iterators, so
            // hasNext then checks the nearest ancestor with items left.
            while (!currentIterator.hasNext() && stack.isNotEmpty()) {
                currentIterator = stack.removeAt(stack.size - 1)
            }
        }
        return item
    }
}
