package unnamed

/**
 * The user's notification types, bits 0, 1 and 4 of user_notify_type.
 */
data class NotifyTypes(val flag0: Boolean, val flag1: Boolean, val flag4: Boolean)
