package unnamed

import android.app.Activity

/** The map screens' entry to AppNotificationView.bind. */
object AppNotificationViews {
    @JvmStatic
    fun attach(activity: Activity) = AppNotificationView.bind(activity)
}
