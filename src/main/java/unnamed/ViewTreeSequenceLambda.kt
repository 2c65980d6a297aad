/*
 * Yields the root view and then, if it is a ViewGroup, all of its descendants into the sequence.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import kotlin.sequences.SequenceScope

class ViewTreeSequenceLambda(private val root: View) {

    suspend fun SequenceScope<View>.invoke() {
        yield(root)
        if (root is ViewGroup) {
            yieldAll(root.descendants)
        }
    }
}
