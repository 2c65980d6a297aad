package unnamed

/** Holds the process-wide logger; GfApplication sets it once, in the main process. */
object LoggerHolder {
    @JvmField
    @Volatile
    var logger: Logger? = null
}
