package unnamed

import java.io.File

/**
 * Files kept in one directory under a key, at most [maxSize] bytes in all; when a new file makes
 * the directory larger, the least recently changed files are removed first.
 */
class CacheConfig private constructor(val directory: File, val maxSize: Long) {

    /** The stored file of [key], or null when there is none. */
    @Synchronized
    fun fileFor(key: String): File? = File(directory, key).takeIf { it.isFile }

    /** Moves [file] into the cache as [key], replacing what was there. */
    @Synchronized
    fun put(file: File, key: String) {
        val target = File(directory, key)
        target.delete()
        if (!file.renameTo(target)) {
            file.copyTo(target, overwrite = true)
            file.delete()
        }
        trim()
    }

    /** Drops [key]; the file itself is deleted when [deleteFile] is set. */
    @Synchronized
    fun evict(key: String, deleteFile: Boolean) {
        val target = File(directory, key)
        if (deleteFile) target.delete()
    }

    /** Deletes every stored file. */
    @Synchronized
    fun clear() {
        directory.listFiles()?.filter { it.isFile }?.forEach { it.delete() }
    }

    private fun trim() {
        val files = directory.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (file in files) {
            if (total <= maxSize) break
            total -= file.length()
            file.delete()
        }
    }

    companion object {
        @JvmStatic
        fun open(directory: File, maxSize: Long): CacheConfig {
            if (!directory.exists() && !directory.mkdirs()) {
                throw java.io.IOException("can't create $directory")
            }
            return CacheConfig(directory, maxSize)
        }
    }
}
