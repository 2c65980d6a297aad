package unnamed

/**
 * Supplies an instance on each call.
 */
interface InstanceFactory {
    fun get(): Any
}
