package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Runnable

/** The dispatcher for blocking I/O; it hands every block to Dispatchers.IO. */
object IoDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.IO.dispatch(context, block)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = Dispatchers.IO.isDispatchNeeded(context)

    @JvmStatic val instance: CoroutineDispatcher get() = this
    @JvmStatic val io: CoroutineDispatcher get() = this
    @JvmStatic val dispatcher: CoroutineDispatcher get() = this
    @JvmStatic val shared: CoroutineDispatcher get() = this
    // For Kotlin callers that name the object's instance; Java reads the static INSTANCE field.
    @Suppress("PropertyName") val INSTANCE: CoroutineDispatcher get() = this

    override fun toString(): String = "Dispatchers.IO"
}
