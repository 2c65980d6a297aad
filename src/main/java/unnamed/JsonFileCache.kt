/*
 * Caches JSON payloads as files in diskCache. putJson hands the serialized text to a
 * TempFileWriter run in ioScope's context, and runInIo clears the cache there. readCache looks up
 * the file named by the MD5 hex of cacheDetails.name and returns its parsed content with its
 * modification time. While diskCache is null, reads return null and clears do nothing.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import org.json.JSONObject
import kotlin.math.abs

var diskCache: CacheConfig? = null

val ioScope: CoroutineScope =
    CoroutineScopes.create(DispatcherProvider.mainDispatcher() + IoDispatcher.io + LoggingExceptionHandler(
        CoroutineExceptionHandler.Key))

suspend fun putJson(jsonPayload: JSONObject, cacheDetails: CacheDetails) {
    CoroutineLauncher.runOn(ioScope.coroutineContext, TempFileWriter(cacheDetails, jsonPayload.toString()))
}

suspend fun runInIo() =
    // Every stored file is removed.
    CoroutineLauncher.runOn(ioScope.coroutineContext) { diskCache?.clear() }

fun readCache(cacheDetails: CacheDetails): CacheResult? {
    var storedString: CacheResult? = null
    try {
        val cacheKey = Md5Utils.md5Hex(cacheDetails.name)
        val targetFile = diskCache?.fileFor(cacheKey)
        if (targetFile != null) {
            val fileAge = System.currentTimeMillis() - targetFile.lastModified()
            // abs makes a file dated in the future count by its distance too: a file modified 3000
            // ms ahead gives an age of -3000, which is checked as 3000 against maxAge.
            storedString = if (abs(fileAge) <= cacheDetails.maxAge()) {
                try {
                    val jsonText = targetFile.readText(kotlin.text.Charsets.UTF_8)
                    logDebug("get $cacheKey")
                    CacheResult(jsonText, targetFile.lastModified())
                } catch (readError: Exception) {
                    logDebug("get ${readError.message}")
                    // An expired or unreadable file is evicted, so the next read misses instead of
                    // failing again.
                    diskCache?.evict(cacheKey, true)
                    null
                }
            } else {
                logDebug("get $cacheKey expired")
                diskCache?.evict(cacheKey, true)
                null
            }
        } else {
            logDebug("get $cacheKey file not found")
            storedString = null
        }
    } catch (accessError: Throwable) {
        logDebug("get ${accessError.message}")
        storedString = null
    }

    return try {
        // Text that is not valid JSON yields null here, but the file stays in the cache.
        if (storedString != null) JSONObject(storedString.value as String).let {
            CacheResult(it, storedString.timestamp)
        } else {
            null
        }
    } catch (_: Throwable) {
        null
    }
}

fun logDebug(message: String) {
    LoggerHolder.logger?.log("MCache", message)
}
