package unnamed

/** The app's log file: what is logged through it is kept on the device (see AbstractFileLogger). */
interface FileLogger : Logger {
    fun write(message: String)
}
