/*
 * Iterates a ViewGroup's children by position.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(private val group: ViewGroup) : MutableIterator<View> {
    private var index = 0
    override fun hasNext(): Boolean = index < group.childCount
    override fun next(): View = group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    override fun remove() {
        // Decrementing first removes the view last returned, so the following child shifts into
        // that index.
        group.removeViewAt(--index)
    }
}
