package unnamed

/*
 * Library-internal kinds moved out of FunctionDispatcher: kotlin's AbstractCollection and
 * AbstractMap lambdas (kinds 0 and 1), OkHttp's DiskLruCache error callback (kind 21), okio's
 * FileSystem.listRecursively path callback (kind 23) and kotlin.text's MatcherMatchResult groups
 * lambda (kind 27). Their obfuscated members are not in the tree and nothing in the app builds
 * these kinds. This file stays out of the build (rule 3 on left-out.txt).
 */

import java.io.IOException
import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.text.`MatcherMatchResult$groups$1`
import okhttp3.internal.cache.DiskLruCache

fun FunctionDispatcher.invokeLibrary(value: Any?): Any? {
        return when (type) {
            0 -> AbstractCollection.b(target as AbstractCollection<*>, value)
            1 -> AbstractMap.a(target as AbstractMap<*, *>, value as Map.Entry<*, *>)
            21 -> DiskLruCache.a(target as DiskLruCache, value as IOException)
            23 -> {
                val fileSystem = target as FileSystemWrapper
                val path = value as FilePath
                fileSystem.onPathResult(path, "listRecursively")
            }
            27 -> `MatcherMatchResult$groups$1`.c(target as `MatcherMatchResult$groups$1`, value as Int?)
            else -> null
        }
}
