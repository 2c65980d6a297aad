package unnamed

/**
 * The help with loading that a cargo order asks for: none, the driver helps, a crew of movers
 * (counted), or rigging. [id] is the stored and passed form.
 */
enum class DriverHelpType(val id: Int) {
    NO(0),
    DRIVER_HELP(1),
    UNIVERSAL(2),
    TAKELAJ(3);

    companion object {
        /** The names PorterCountDialog gives the counted kinds: a crew of movers and rigging. */
        @JvmField
        val MOVERS = UNIVERSAL

        @JvmField
        val MOVERS_FREE = TAKELAJ
    }
}
