/*
 * Ids 0 to 15 cover coroutine-context folds, labels built from Android string resources, inset
 * padding for views, and counting steps over elements. Any other id throws
 * UnsupportedOperationException.
 */
package unnamed

import android.content.Context
import android.view.View
import kotlin.coroutines.CoroutineContext
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.ThreadContextElement

// Holds several two-argument lambdas; [id] selects which one runs.
class ContextOperation(private val id: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (id) {
        // A coroutine context's toString fold: elements joined by ", ".
        0 -> if ((p1 as String).isEmpty()) (p2 as CoroutineContext.Element).toString() else "$p1, $p2"
        // Ids 1, 3 and 4 each add one element to the accumulated context, so each can serve as a
        // fold step.
        1 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
        // Returns the first argument as a Boolean and ignores the second.
        2 -> p1 as Boolean
        3 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
        4 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
        // Ids 5 to 9 put the number or text before a string resource read from the Context, with a
        // space between them. For example, 5 and a resource reading "x" give "5 x".
        5 -> "${p2 as Int} ${(p1 as Context).getString(2131887888)}"
        6 -> "${p2 as String} ${(p1 as Context).getString(2131886726)}"
        7 -> "${p2 as Int} ${(p1 as Context).getString(2131887886)}"
        8 -> "${p2 as Int} ${(p1 as Context).getString(2131887889)}"
        9 -> "${p2 as String} ${(p1 as Context).getString(2131886725)}"
        10 -> {
            val view = p1 as View
            val insets = p2 as WindowInsetsCompat
            val top = ViewUtils.getInsets(insets).top
            // This replaces the top padding rather than adding to it, so repeated inset passes do
            // not stack.
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            Unit
        }
        11 -> {
            p1 as TgfOrder
            p2 as View
            Unit
        }
        // Adds one for each call whatever the second argument is. A fold that starts at 0 over
        // three elements gives 3.
        12 -> (p1 as Int) + 1
        13 -> {
            val view = p1 as View
            val bottom = ViewUtils.getInsets(p2 as WindowInsetsCompat).bottom
            // Same as id 10, but for the bottom inset.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
            Unit
        }
        // A non-Int accumulator counts as 1. A zero accumulator is replaced by the element itself,
        // and any other count goes up by one. For example, 2 becomes 3. Elements of other kinds
        // leave the accumulator unchanged.
        14 -> if (p2 is ThreadContextElement<*>) {
            val previousChildren = p1 as? Int ?: 1
            if (previousChildren == 0) {
                p2 as ThreadContextElement<*>
            } else {
                previousChildren + 1
            }
        } else p1
        // Keeps the first thread-context element found. Once p1 is set, it is kept.
        15 -> p1 as ThreadContextElement<*>? ?: p2 as? ThreadContextElement<*>
        // The coroutine library's thread-state fold is in ContextOperationInternals.kt.
        else -> throw UnsupportedOperationException("ContextOperation($id)")
    }
}
