package unnamed

import java.util.Calendar

/**
 * Adds a title and text to BaseMessage's fields. The date may be null.
 */
class LocalNotification2(
        val notificationTitle: String,
        val notificationText: String,
        id: Int,
        isIgnoreBackgroundService: Boolean,
        callbackId: String,
        date: Calendar?) : BaseMessage(id, isIgnoreBackgroundService, callbackId, date)
