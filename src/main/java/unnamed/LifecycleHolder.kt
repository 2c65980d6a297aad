package unnamed

class LifecycleHolder(
    val lifecycle: Lifecycle
) {
    /**
     * Untyped, accepts nulls, and as an ArrayList has no locking of its own.
     */
    val entries = ArrayList<Any?>()
}
