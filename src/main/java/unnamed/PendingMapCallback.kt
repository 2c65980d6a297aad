/*
 * Holds an optional name together with a callback that takes one untyped value.
 */
package unnamed

class PendingMapCallback(
    val name: String?,
    val callback: (Any?) -> Unit
)
