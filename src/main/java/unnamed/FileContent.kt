package unnamed

import java.io.File

/**
 * A chat message that carries a file. [kind] is the server's file reference that a download asks
 * for; [file] is the local copy, null until it is downloaded; [isInProgress] while it loads.
 */
data class FileContent(
    val file: File?,
    val fileName: String,
    val kind: String,
    val fileSize: Long,
    val extension: String,
    val isInProgress: Boolean
) : DataPayload()
