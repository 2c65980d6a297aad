package unnamed

import java.util.HashMap
import java.util.Random

/**
 * What PermissionRequester keeps for one attached activity: the activity that asks, the callbacks
 * still waiting for a result by request code, and the random source of the request codes.
 */
class PermissionCallbacks(@JvmField val activity: ActivityContext) {
    @JvmField val callbacks = HashMap<Int, (Boolean) -> Unit>()
    @JvmField val random = Random()
}
