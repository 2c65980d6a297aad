package unnamed

/**
 * Whether the main screen may ask for a permission group now. Declining a request puts asking off
 * (MainActivity stores the time it is put off until in the group's LastAskTimeHolder); before
 * that time has passed the group is not asked for again.
 */
object PermissionChecker {
    @JvmStatic
    fun canRequest(group: PermissionGroup): Boolean {
        val holder = group.lastAsk
        return System.currentTimeMillis() >= holder.owner.getLong(holder.key, 0L)
    }
}

/** A permission group the main screen asks for, with the store entry of its put-off time. */
enum class PermissionGroup(val lastAsk: LastAskTimeHolder) {
    LOCATION(DefaultPreferences.locationPermissionLastAsk),
    POST_NOTIFICATIONS(DefaultPreferences.postNotificationPermissionLastAsk)
}
