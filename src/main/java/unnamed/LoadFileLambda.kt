package unnamed

import java.io.File
import kotlinx.coroutines.async

suspend fun ChatSession.loadFile(messageId: Long, url: String, fileName: String?): Unit {
    try {
        val msg: BaseData? = messages.get(messageId)
        if (msg is DataHolder) {
            val input: FileItem? = msg.getData() as? FileItem
            if (input != null) {
                messages.put(messageId, msg.withData(input.copy(isDownloading = true)))
                refresh(3)
            }
        }
        val file2: File? = chatRepository.downloadFile(url, fileName)
        val file: File? = if (file2 == null) null else filesStorage.scope.async {
            filesStorage.saveFile(fileName, file2)
        }.await()

        if (msg is DataHolder) {
            val input: FileItem? = msg.getData() as? FileItem
            if (input != null) {
                messages.put(messageId, msg.withData(input.copy(file = file, isDownloading = false)))
                refresh(3)
            }
        }
    } catch (e: Throwable) {
        // Download failures are ignored
    }
}
