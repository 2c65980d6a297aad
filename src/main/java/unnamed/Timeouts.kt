package unnamed

/**
 * Time limits in milliseconds.
 */
object Timeouts {
    /**
     * How long a saved order consultation id stays usable for the next price request (30 min).
     */
    const val ORDER_CONSULTATION_ID_LIFETIME: Long = 30L * 60L * 1000L
}
