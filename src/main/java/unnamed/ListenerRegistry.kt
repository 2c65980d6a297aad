package unnamed

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher

/**
 * An activity's shared launcher for plain activity-for-result intents (ActivityContracts(2)),
 * registered while the activity is built. Each result goes to every callback in [callbacks], which
 * the activity's helpers (photo picker, phone code dialog) add.
 */
class ListenerRegistry : ActivityResultCallback<Any?> {
    var launcher: ActivityResultLauncher<Any?>? = null

    /** The launcher under the name the helpers read it by. */
    val activityResultLauncher: ActivityResultLauncher<Any?>?
        get() = launcher

    val callbacks: MutableList<ActivityResultCallback<Any?>> = ArrayList()

    override fun onActivityResult(result: Any?) {
        val current = synchronized(callbacks) { callbacks.toList() }
        for (callback in current) {
            callback.onActivityResult(result)
        }
    }
}

/** The same registry under the name the helpers take it by. */
typealias ListenerRegistry2 = ListenerRegistry
