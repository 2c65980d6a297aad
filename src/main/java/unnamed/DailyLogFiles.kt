package unnamed

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Implementation of [unnamed.AbstractFileLogger] with a day-based date format
 * and a maximum file age of two days.
 *
 * @param logsDir The directory where log files will be stored.
 * @param deviceUUID A unique identifier for the device.
 */
class DailyLogFiles(logsDir: File, deviceUUID: String, val logsRepository: UploadLogsRequest) :
    AbstractFileLogger(logsDir, deviceUUID) {
    /**
     * SupervisorJob and an empty handler keep one failed task from cancelling the scope or
     * crashing the process.
     */
    val coroutineScope =
        CoroutineScope(
            SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }
        )
    override val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Two days is 172,800,000 ms.
     */
    val maxAgeMillis = TimeUnit.DAYS.toMillis(2)
}
