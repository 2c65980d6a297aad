package unnamed

import java.io.File

// Stores the file in the cache under the hashed key and returns the stored file, or null on failure
internal suspend fun ChatFileStorage.saveFile(key: String, destinationFile: File): Any? = runCatching {
    // A null cache or any exception from put yields null.
    cache?.let { cache ->
        val hashedKey = Md5Utils.md5Hex(key)
        cache.put(destinationFile, hashedKey)
        cache.fileFor(hashedKey)
    }
}.getOrNull()
