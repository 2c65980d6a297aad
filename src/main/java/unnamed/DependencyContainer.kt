package unnamed

/**
 * Objects looked up by their type. GfApplication keeps one over the app component; [create] takes
 * the entries as type, instance pairs, and a type it does not hold is asked of [parent].
 */
class DependencyContainer private constructor(
    private val entries: Map<Class<*>, Any>,
    private val parent: DependencyContainer?,
) {
    fun get(type: Class<*>): Any? = entries[type] ?: parent?.get(type)

    companion object {
        /** [pairs] holds [count] pairs: a type followed by its instance. */
        @JvmStatic
        fun create(count: Int, pairs: Array<Any>, parent: DependencyContainer?): DependencyContainer {
            val entries = LinkedHashMap<Class<*>, Any>()
            for (i in 0 until count) {
                entries[pairs[2 * i] as Class<*>] = pairs[2 * i + 1]
            }
            return DependencyContainer(entries, parent)
        }
    }
}
