/*
 * Builds asynchronous main-thread Handlers, whose messages are not held back by sync barriers. It
 * wraps one of them as a coroutine dispatcher when the object loads.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object HandlerFactory {
    /**
     * Any failure here, reflective or otherwise, leaves the dispatcher null instead of failing
     * object initialization.
     */
    private val mainDispatcher: HandlerDispatcher? = try {
        createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher()
    } catch (_: Throwable) {
        null
    }

    @Volatile
    private var choreographer: Choreographer? = null

    fun createMainHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, the static createAsync method is called reflectively. Its
            // exceptions propagate to the caller.
            val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return createAsync.invoke(null, looper) as Handler
        }
        return try {
            // Older versions use the hidden constructor with async set to true. If that
            // constructor is absent, a plain synchronous Handler is returned.
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                .newInstance(looper, null, true) as Handler
        } catch (_: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
