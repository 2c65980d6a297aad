package unnamed

/** A check_user_code result kept for a few seconds under "phone_code", with the time it came. */
class CheckUserCodeCacheEntry(val time: Long, val value: AuthResult)
