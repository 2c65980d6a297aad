package unnamed

import android.app.Activity

/** The screens' entry to AppNotificationView.bind under the names they call. */
object NotificationViewBinder {
    @JvmStatic
    fun create(activity: Activity) = AppNotificationView.bind(activity)

    @JvmStatic
    fun bind(activity: Activity) = AppNotificationView.bind(activity)
}
