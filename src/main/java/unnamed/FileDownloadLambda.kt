/*
 * Downloads one file: the OkHttp request and the target file come from a TaggedHolder, the call
 * runs with Firebase performance tracing, and FileDownloader.copyStreamToFile streams a successful
 * body to disk. The result is a CacheSuccessResult with the status code, the file and an extension
 * derived from Content-Type, or else an ErrorResponse. Each outcome is logged under one tag.
 */
package unnamed

import android.webkit.MimeTypeMap
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request

class FileDownloadLambda(private val params: TaggedHolder, private val downloader: FileDownloader) {
    suspend operator fun invoke(context: CoroutineScope): Any {
        val logger = downloader.logger
        val file = params.secondary as File
        val request = params.primary as Request
        val taggedRequest = request.tag() as? TaggedRequest
        // The tag comes from a TaggedRequest set as the request tag and is upper-cased with
        // Locale.ROOT; without one it is UNKNOWN.
        val tag = taggedRequest?.tag?.uppercase(Locale.ROOT) ?: "UNKNOWN"

        try {
            logger.log("FileDownloader", "$tag ${request.url} ${taggedRequest?.requestBody}")

            // This call blocks. Its exceptions, and the error() for a missing body, reach the
            // catch below and become an ErrorResponse.
            val response = FirebasePerfOkHttpClient.execute(NetworkConfig.client.newCall(request))
            val body =
                response.body ?: error("Response doesn't contain a file")
            val contentLength = body.contentLength()
            val mediaType = body.contentType()

            if (response.isSuccessful) {
                val result = downloader.copyStreamToFile(
                    file,
                    body.byteStream(),
                    contentLength
                )
                // A non-success response, or a copy that wrote zero bytes, falls through to
                // ErrorResponse(UnknownError()).
                if (result > 0) {
                    // Rebuilds type/subtype, for example application/pdf, so MimeTypeMap can turn
                    // it into an extension such as pdf.
                    val mime = mediaType?.let {
                        if (it.subtype.isNotEmpty()) {
                            "${it.type}/${it.subtype}"
                        } else {
                            it.type
                        }
                    }
                    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
                    logger.log(
                        "FileDownloader",
                        "$tag ${request.url} code=${response.code} size=${result / 1024}kb contentType=$mediaType ext=$extension"
                    )

                    return CacheSuccessResult(response.code, file, extension)
                }
            }

            logger.log("FileDownloader", "$tag ${request.url} code=${response.code}")
            // An unread body still holds the connection; a copied one was closed by copyStreamToFile.
            response.close()

            return ErrorResponse(UnknownError())
        } catch (e: Throwable) {
            logger.log("FileDownloader", "$tag ${request.url} $e")

            return ErrorResponse(e)
        }
    }
}
