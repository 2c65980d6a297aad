/*
 * Pairs a mutex with an optional session subscriber that can be set later. Equality, hash and text
 * all cover both fields, so assigning subscriber changes the hash.
 */
package unnamed

import com.google.firebase.sessions.api.SessionSubscriber
import kotlinx.coroutines.sync.Mutex

class Dependency(val mutex: Mutex) {

    var subscriber: SessionSubscriber? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Dependency) return false
        return mutex == other.mutex && subscriber == other.subscriber
    }

    override fun hashCode(): Int {
        var result = mutex.hashCode()
        // A null subscriber hashes as 0.
        result = 31 * result + subscriber.hashCode()
        return result
    }

    override fun toString(): String {
        return "Dependency(mutex=$mutex, subscriber=$subscriber)"
    }
}
