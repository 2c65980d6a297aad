/*
 * Writes each log line as the tag, the message and any throwable's message through the file
 * logger.
 */
package unnamed

class FileTreeLogger(fileLogger: FileLogger) : LogTree() {

    val fileLogger: FileLogger = fileLogger

    override fun logMessage(tag: String?, message: String, e: Throwable?) {
        val errorMessage = e?.message ?: ""
        (fileLogger as AbstractFileLogger).write("$tag $message$errorMessage")
    }
}
