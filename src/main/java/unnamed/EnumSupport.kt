package unnamed

/**
 * The ordinal slots of an enum with [count] constants. EnumSwitchMaps sizes its switch tables by
 * them (the seven-slot table is indexed by VehicleType's ordinal).
 */
object EnumSupport {
    @JvmStatic
    fun ordinals(count: Int): IntArray = IntArray(count) { it }
}
