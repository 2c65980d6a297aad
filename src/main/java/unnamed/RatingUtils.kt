package unnamed

/** The rent-time step of the order template screen's +/- row. */
object RatingUtils {
    /** The next longer ([up]) or shorter rent time after [current] that [limits] offer. */
    fun withEnabled(limits: TariffTimeFilter, current: Int, up: Boolean): Int = limits.nextTrucksCount(current, up)
}
