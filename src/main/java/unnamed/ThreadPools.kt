package unnamed

/** The app-wide holders; [scope] is the reply cache ResetSessionAction clears on sign-out. */
object ThreadPools {
    val scope: CacheStorage = CacheStorage()
}
