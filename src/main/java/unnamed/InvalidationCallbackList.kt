/*
 * Tracks remote invalidation callbacks for Room's multi-instance service; when a client's process
 * dies, its Int cookie is removed from the service's clientNames.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.os.IInterface
import android.os.RemoteCallbackList
import androidx.room.MultiInstanceInvalidationService

class InvalidationCallbackList(val service: MultiInstanceInvalidationService) : RemoteCallbackList<IInterface>() {

    override fun onCallbackDied(callback: IInterface, cookie: Any) {
        val callbackId = cookie as Int
        // Drops the dead client's id from clientNames.
        service.clientNames.remove(callbackId)
    }
}
