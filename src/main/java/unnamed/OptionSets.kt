package unnamed

object OptionSets {
    /** True when any of ids is among selected; an empty ids gives false. */
    fun containsAny(selected: Collection<Int>, ids: Collection<Int>): Boolean = ids.any { it in selected }
}
