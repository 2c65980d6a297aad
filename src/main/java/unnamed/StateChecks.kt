package unnamed

/** Throws IllegalStateException when a condition the object relies on does not hold. */
object StateChecks {
    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }

    @JvmStatic
    fun check(condition: Boolean) {
        if (!condition) throw IllegalStateException()
    }
}
