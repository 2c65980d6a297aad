package unnamed

/** State of one row of the order options list: a simple on/off option or a countable one. */
sealed class OptionBase
