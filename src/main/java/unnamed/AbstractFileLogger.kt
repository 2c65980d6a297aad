package unnamed

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ThreadFactory

/**
 * Log lines in one directory per day ([dateFormat] names it) under [logsDir], in a file named
 * after the device. Each line is AES-encrypted with [signingKey] and ends with '|'
 * (ReadDecryptedFileLambda reads them back).
 */
abstract class AbstractFileLogger(val logsDir: File, val deviceUUID: String) : FileLogger {

    abstract val dateFormat: SimpleDateFormat

    /** The device id without its dashes: 32 characters, an AES-256 key whose first 16 bytes are the IV. */
    val signingKey: String
        get() = deviceUUID.replace("-", "")

    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    override fun log(tag: String, message: String) = write("$tag $message")

    /** Appends one encrypted line to today's file; a line that cannot be encrypted is dropped. */
    @Synchronized
    override fun write(message: String) {
        try {
            val now = Date()
            val dir = File(logsDir, dateFormat.format(now))
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val line = TextCodec.encryptAes(signingKey, timeFormat.format(now) + " " + message) ?: return
            File(dir, "$deviceUUID.log").appendText("$line|")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun deleteRecursively(file: File): Boolean = file.deleteRecursively()

        /** Threads for this logger's file work: daemon threads, so they never keep the process alive. */
        @JvmStatic
        fun createDaemonThreadFactory(logger: AbstractFileLogger): ThreadFactory =
            ThreadFactory { runnable -> Thread(runnable, "FileLogger-" + logger.logsDir.name).apply { isDaemon = true } }
    }
}
