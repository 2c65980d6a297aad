package unnamed

import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The log files' owner under the names PushNotificationHandler's delete-file command uses. */
typealias Utils = ByteStrings
typealias FileStorageImpl = AbstractFileLogger

val ByteStrings.Companion.fileStorage: Logger?
    get() = provider

val AbstractFileLogger.file: File
    get() = logsDir

fun AbstractFileLogger.Companion.delete(file: File): Boolean = deleteRecursively(file)

/** The push command's capture-free suspend lambda (arity 2): StartupLambda, today's log upload. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun PushCommandJob(arity: Int, completion: Continuation<*>?): suspend (CoroutineScope) -> Unit = StartupLambda()
