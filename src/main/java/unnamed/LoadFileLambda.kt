package unnamed

import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async

/**
 * Downloads a message's file and tracks its progress in the message list. The message's
 * FileContent is first flagged as in progress and the list is refreshed. A successful download is
 * then saved through filesStorage in that storage's own scope and awaited. The file, or null, is
 * stored with the flag cleared. A thrown error also clears the flag, and only cancellation is
 * rethrown.
 */
suspend fun ChatSession.loadFile(messageId: Long, url: String, fileName: String?): Unit {
    try {
        val msg: ChatMessage? = messages.get(messageId)
        if (msg is DataHolder) {
            val input: FileContent? = msg.data as? FileContent
            if (input != null) {
                messages.put(messageId, msg.withData(input.copy(isInProgress = true)))
                refresh(isReset = false)
            }
        }
        val file2: File? = repository.downloadFile(url, fileName ?: "")
        // A null download skips saving, so the message ends up with file = null.
        val file: File? = if (file2 == null) null else filesStorage.scope.async {
            filesStorage.saveFile(fileName ?: "", file2) as File?
        }.await()

        if (msg is DataHolder) {
            val input: FileContent? = msg.data as? FileContent
            if (input != null) {
                messages.put(messageId, msg.withData(input.copy(file = file, isInProgress = false)))
                refresh(isReset = false)
            }
        }
    } catch (e: Throwable) {
        // Download failures are not rethrown; the in-progress flag is cleared
        val failedMsg: ChatMessage? = messages.get(messageId)
        if (failedMsg is DataHolder) {
            val input: FileContent? = failedMsg.data as? FileContent
            if (input != null) {
                messages.put(messageId, failedMsg.withData(input.copy(isInProgress = false)))
                refresh(isReset = false)
            }
        }
        if (e is CancellationException) throw e
    }
}
