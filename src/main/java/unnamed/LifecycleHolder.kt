/*
 * Pairs a Lifecycle with an untyped, mutable list that callers fill.
 */
package unnamed

import androidx.lifecycle.Lifecycle

class LifecycleHolder(
    val lifecycle: Lifecycle
) {
    val entries = ArrayList<Any?>()
}
