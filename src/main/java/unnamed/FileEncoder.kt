package unnamed

import com.bumptech.glide.load.Options as CacheOptions
import java.io.File

/**
 * Writes a resource to a file; [getImageType] tells which kind of data it writes.
 */
interface FileEncoder {
    fun encode(resource: Any, file: File, options: CacheOptions): Boolean

    fun getImageType(options: CacheOptions): Int
}
