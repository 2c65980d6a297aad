package unnamed

/**
 * An [mF] instance that holds no value for any key.
 */
class EmptyCreationExtras : mF() {
    /**
     * Returns null for every key. The class keeps no state.
     */
    override fun a(key: lF): Any? = null

    companion object {
        @JvmField
        val EMPTY: EmptyCreationExtras = EmptyCreationExtras()
    }
}
