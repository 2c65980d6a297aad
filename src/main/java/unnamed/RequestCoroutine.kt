package unnamed

import java.io.File

/**
 * The cached file of a chat file message, looked up by the MD5 of its key (the message text, as
 * saveFile stores it). An exception while hashing or reading gives null, and so does a null cache.
 */
suspend fun ChatFileStorage.findFile(id: String?): File? = runCatching {
	cache?.fileFor(Md5Utils.md5Hex(id ?: ""))
}.getOrNull()
