/*
 * Thin wrappers over the kotlinx.coroutines builders, with no state of their own. launch, start
 * and the async forms start work in the given scope and return at once. The withContext family
 * suspends the caller while the block runs on another context. runBlocking holds the calling
 * thread. Cancellation, failures and parent-child links follow the scope passed in.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async as asyncIn
import kotlinx.coroutines.launch as launchIn
import kotlinx.coroutines.runBlocking as runBlockingIn
import kotlinx.coroutines.withContext as withContextIn

/**
 * The coroutine builders in the form the callers use them: the scope or context comes first, a
 * null context or start means the default one. The trailing mask of the compiled default-argument
 * form is accepted; the nulls already select the defaults.
 */
object CoroutineLauncher {
    /**
     * A non-null context is added to the scope's own context, and its elements win where both have
     * one; a null context adds nothing. For example, launch(scope, Dispatchers.IO, null, block, 3)
     * runs block on IO with the default start, and the 3 has no effect.
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext? = null,
        start: CoroutineStart? = null,
        block: suspend CoroutineScope.() -> Unit,
        @Suppress("UNUSED_PARAMETER") mask: Int = 0,
    ): Job = scope.launchIn(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)

    @JvmStatic
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchIn(block = block)

    /**
     * Passes a null start, so the coroutine is scheduled at once, the same as
     * CoroutineStart.DEFAULT.
     */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        launch(scope, context, null, block, mask)

    @JvmStatic
    fun launchJob(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        launch(scope, context, start, block, mask)

    /**
     * All three async forms make the same call. The block's result, or its failure, is delivered
     * through await on the returned Deferred.
     */
    @JvmStatic
    fun <T> async(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> = scope.asyncIn(block = block)

    @JvmStatic
    fun <T> startAsync(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> = scope.asyncIn(block = block)

    @JvmStatic
    fun <T> launchAsync(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> = scope.asyncIn(block = block)

    @JvmStatic
    fun start(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchIn(block = block)

    /**
     * Suspends the caller until block returns on context, then hands back its value. All seven
     * names here behave alike.
     */
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContextIn(context, block)
    suspend fun <T> runOn(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContextIn(context, block)
    suspend fun <T> runIn(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContextIn(context, block)
    suspend fun <T> runInContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContextIn(context, block)
    suspend fun <T> runWithContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContextIn(context, block)
    suspend fun <T> runWith(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContextIn(context, block)
    suspend fun <T> switchContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContextIn(context, block)

    /**
     * Holds the calling thread until block and all its children finish. Without a dispatcher in
     * context, the coroutines run on that thread's own event loop.
     */
    @JvmStatic
    fun <T> runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = runBlockingIn(context, block)
}
