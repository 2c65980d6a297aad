package unnamed

import java.io.File
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import okhttp3.Request

/**
 * Downloads files (the OKK chat attachments) on its own IO scope. FileDownloadLambda does the
 * request; this class writes the body to the file and logs through [logger].
 */
class FileDownloader(val logger: Logger) {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Downloads [request] into [file]; a CacheSuccessResult on success, else a failure result. */
    suspend fun download(request: Request, file: File): Any =
        scope.async { FileDownloadLambda(TaggedHolder(0, request, file), this@FileDownloader).invoke(this) }.await()

    /** Copies [input] into [file], replacing it, and returns the number of bytes written. */
    fun copyStreamToFile(file: File, input: InputStream, contentLength: Long): Long =
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
}
