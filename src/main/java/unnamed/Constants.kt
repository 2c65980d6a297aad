package unnamed

/**
 * Shared constant values.
 */
object Constants {
    /** The default (no specific city / no status) filter value; options for it load with city 0. */
    const val DEFAULT_FILTER = 0
}
