/*
 * Lists the files in the log subdirectory named after the given date, formatted with the logger's
 * date format. It returns an empty list when that folder is missing, empty or unreadable.
 */
package unnamed

import java.io.File
import java.util.Calendar

class ListFilesByDate(
    val fileStore: AbstractFileLogger,
    val date: Calendar
) {
    operator fun invoke(): List<File> {
        AbstractFileLogger.createDaemonThreadFactory(fileStore)
        try {
            val files = try {
                val dateF = fileStore.dateFormat.format(date.time)
                val dir = File(fileStore.logsDir, dateF)
                // listFiles gives null for an unreadable path, and that ends in emptyList just as
                // an empty array does.
                if (dir.exists()) dir.listFiles() else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (!files.isNullOrEmpty()) return files.toList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return emptyList()
    }
}
