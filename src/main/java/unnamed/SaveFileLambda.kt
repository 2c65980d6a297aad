package unnamed

import java.io.File

// Stores the file in the cache under the hashed key, or returns null on failure
internal suspend fun ChatFileStorage.saveFile(key: String, destinationFile: File): Any? = runCatching {
    // A null cache or any exception from put yields null.
    cache?.put(destinationFile, Md5Utils.md5Hex(key))
}.getOrNull()
