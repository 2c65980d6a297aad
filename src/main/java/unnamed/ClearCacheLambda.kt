package unnamed

import android.os.Looper
import android.view.View
import com.bumptech.glide.Glide

class ClearCacheLambda(
    private val view: View,
    private val repository: SettingsFragment,
    continuation: Any? = null,
) : suspend (TaskScope) -> Unit {

    // Clears Glide's memory and disk caches and the bitmap cache, then launches a follow-up job.
    override suspend fun invoke(scope: TaskScope) {
        val glideInstance = Glide.get(view.context)

        // Clear memory caches
        glideInstance.clearMemory()

        // Clear disk cache
        val glideInstance2 = Glide.get(view.context)
        // The disk step refuses to run on the main looper and throws instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalArgumentException("You must call this method on a background thread")
        }
        glideInstance2.clearDiskCache()

        // Clear bitmap cache
        val bitmapCache = BitmapCache.cache
        // Eviction holds the cache's monitor, so it never interleaves with other code synchronized
        // on the same cache.
        synchronized(bitmapCache) {
            bitmapCache.evictAll()
        }

        // Launch the follow-up job in the fragment's scope
        CoroutineLauncher.launch(repository.mainScope, null, null, { ShowOkToastLambda(view, null).invoke(this, null) }, 3)
    }
}
