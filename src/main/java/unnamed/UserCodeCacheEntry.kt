package unnamed

/** A get_user_code result kept per phone, with the time it came. */
class UserCodeCacheEntry(val timestamp: Long, val info: AuthInfo)
