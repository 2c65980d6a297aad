/*
 * Prepares storage for chat files: a cache under a hidden folder in the app cache directory, and
 * an IO coroutine scope whose children fail independently and whose uncaught errors are dropped.
 */
package unnamed

import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ChatFileStorage(
    val context: Context,
    val logger: Logger
    ) {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })


    /**
     * A throw while opening is logged and leaves cache null; the limit is 100 * 1024 * 1024 =
     * 104,857,600 bytes.
     */
    val cache: CacheConfig? = try {
        CacheConfig.open(chatCacheDir, 100L * 1024 * 1024)
    }catch (th:Throwable){
        logger.log("ChatFStrg","init $th")
        null
    }

    /**
     * Has no backing field, so the initializer above can read it; each read creates the folder if
     * missing.
     */
    val chatCacheDir: File
        get() {
            val dir = File(context.cacheDir.path + File.separator + ".ccst")
            if (!dir.exists())
                dir.mkdirs()
            return dir
        }


}
