package unnamed

/** The app's log sink: one line under a tag. */
interface Logger {
    fun log(tag: String, message: String)

    companion object {
        /** The logger set at start-up, or the app logger before that. */
        @JvmStatic
        val logger: Logger
            get() = LoggerHolder.logger ?: AppLogger
    }
}
