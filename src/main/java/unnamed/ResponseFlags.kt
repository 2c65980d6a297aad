package unnamed

import java.util.concurrent.TimeUnit

/**
 * Cache entry of a per-user query: 0 the sign-in settings (get_auth_settings), 1 the user's
 * contacts (get_user_contacts, dropped after they are changed), 2 the favourite addresses
 * (get_user_address), 3 the favourite trips (get_user_trips); 2 and 3 are dropped after a change. */
class ResponseFlags(val kind: Int) : CacheDetails() {
    override val name: String
        get() = when (kind) {
            0 -> "get_auth_settings"
            2 -> "get_user_address"
            3 -> "get_user_trips"
            else -> "get_user_contacts"
        }

    override fun maxAge(): Long = TimeUnit.HOURS.toMillis(1)
}
