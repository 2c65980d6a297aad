/*
 * Writes text to a temp file named by the MD5 hex of the source name and registers it in the disk
 * cache under that hash; any failure is logged and swallowed.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import java.io.File

class TempFileWriter(val source: CacheDetails, val content: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val md5 = Md5Utils.md5Hex(source.name)
            val createTempFile = File.createTempFile(md5, ".tmp")
            createTempFile.writeText(content, Charsets.UTF_8)
            diskCache?.apply { put(createTempFile, md5) }
            logDebug("add $md5")
        } catch (e: Throwable) {
            val message = e.message
            logDebug("add $message")
        }
    }
}
