/*
 * A Handler whose role is fixed by the constructor used. The no-argument form (mode 0) runs on the
 * creating thread's looper and relays dialog button and dismiss messages. The CoroutineContext
 * form (mode 1) runs on the main looper and turns session update messages into a coroutine
 * launched on that context. All other messages in mode 1 are logged.
 */
package unnamed

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

class SessionLifecycleHandler : Handler {
    @JvmField
    val mode: Int

    @JvmField
    var target: Any? = null

    constructor() : super() {
        this.mode = 0
    }

    constructor(backgroundDispatcher: CoroutineContext) : super(Looper.getMainLooper()) {
        this.mode = 1
        this.target = backgroundDispatcher
    }

    override fun handleMessage(message: Message) {
        when (mode) {
            0 -> {
                val what = message.what
                // A what of -1, -2 or -3 (DialogInterface's positive, negative and neutral button
                // codes) calls the listener in obj with the dialog. A what of 1 dismisses the
                // dialog in obj, and any other code is ignored.
                if (what != -3 && what != -2 && what != -1) {
                    if (what == 1) {
                        (message.obj as DialogInterface).dismiss()
                    }
                } else {
                    (message.obj as DialogInterface.OnClickListener).onClick(
                        (target as WeakReference<*>).get() as DialogInterface?,
                        message.what
                    )
                }
                return
            }

            else -> {
                // Only code 3 starts work. It launches CustomKeySyncContinuation in a scope built
                // from the stored context.
                if (message.what == 3) {
                    val data = message.data
                    // A missing bundle or extra gives an empty string rather than null.
                    val string: String = data?.getString("SessionUpdateExtra") ?: ""
                    CoroutineLauncher.launch(
                        CoroutineScopes.fromContext(target as CoroutineContext),
                        null,
                        null,
                        CustomKeySyncContinuation(string),
                        3
                    )
                } else {
                    Log.w(
                        "SessionLifecycleClient",
                        "Received unexpected event from the SessionLifecycleService: $message"
                    )
                    // Unexpected codes are logged, then left to the base Handler.
                    super.handleMessage(message)
                }
                return
            }
        }
    }
}
