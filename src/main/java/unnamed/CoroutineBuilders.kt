package unnamed

/** kotlinx's coroutine builders (withContext, runWithContext, ...) under the name some callers use. */
typealias CoroutineBuilders = CoroutineLauncher
