package unnamed

import java.io.File
import java.util.Date

fun cleanExpiredCache(logger: AbstractFileLogger) {
    if (!logger.logsDir.exists()) return

    // A null listing deletes nothing.
    logger.logsDir.listFiles()?.forEach { dir ->
        if (dir.isDirectory) {
            // Directory names are dates; unparsable names are removed
            val dirDate = try {
                logger.dateFormat.parse(dir.name)?.time
            } catch (e: Exception) { null }

            if (dirDate != null) {
                // The logger must be a DailyLogFiles here, or the cast throws.
                if (System.currentTimeMillis() - dirDate > (logger as DailyLogFiles).maxAgeMillis) {
                    AbstractFileLogger.deleteRecursively(dir)
                }
            } else {
                 AbstractFileLogger.deleteRecursively(dir)
            }
        } else {
            // Plain files are not kept in the logs directory
            AbstractFileLogger.deleteRecursively(dir)
        }
    }
}
