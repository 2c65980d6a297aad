package unnamed

/** The app's log file: what is logged through it is kept on the device (see AbstractFileLogger). */
interface FileLogger : Logger2 {
    fun write(message: String)
}
