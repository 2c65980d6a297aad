/*
 * Uploads log files through DailyLogFiles. It shifts the current time back by daysAgo when that
 * value is negative, then lists files for that calendar value on the IO dispatcher. Each file is
 * read decrypted, and each non-empty one is uploaded under a numbered name. It returns the result
 * of the last upload attempted.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.Calendar

class ExpiredFilesCleaner(
    private val daysAgo: Int,
    private val owner: DailyLogFiles,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        var success = false

        val cal = Calendar.getInstance()
        // A zero or positive daysAgo leaves the calendar at the current moment.
        if (daysAgo < 0) {
            cal.add(Calendar.DAY_OF_YEAR, daysAgo)
        }

        val files = CoroutineLauncher.withContext(IoDispatcher.io) { ListFilesByDate(owner, cal)() }

        if (files.isEmpty()) {
            return success
        }

        files.forEachIndexed { index, file ->
            val content = CoroutineLauncher.withContext(IoDispatcher.io, ReadDecryptedFileLambda(file, owner))
            if (content != null && content.length > 0) {
                // For example, the second of three files gets the part "2/3", giving a name like
                // "Haulbox <formatted date> 2/3".
                val part = "${index + 1}/${files.size}"
                val filename =
                        "Haulbox " + owner.dateFormat.format(cal.time) + " " + part

                val result = owner.logsRepository.uploadDeviceLogs(filename, content)
                // success is overwritten on every upload, so only the last non-empty file's result
                // is returned. Empty or unreadable files leave the value untouched.
                success = result.isOk()
            }
        }

        return success
    }
}
