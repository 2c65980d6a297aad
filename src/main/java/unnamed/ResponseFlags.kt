package unnamed

import java.util.concurrent.TimeUnit

/**
 * Cache entry of a per-user query: 0 the sign-in settings (get_auth_settings), 1 the user's
 * contacts (get_user_contacts, dropped after they are changed). */
class ResponseFlags(val kind: Int) : CacheDetails() {
    override val name: String
        get() = (if (kind == 0) "get_auth_settings" else "get_user_contacts")

    override fun maxAge(): Long = TimeUnit.HOURS.toMillis(1)
}
