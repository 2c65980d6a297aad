package unnamed

import android.view.View

/**
 * A view that shows one in-app notice: it binds the notice and gives its own view. The two notice
 * cards name the binding differently (NotificationCardView showNotification, NotificationCardView2
 * bind); each implements one, and the other name reads through to it.
 */
interface NotificationBindable {
    fun showNotification(notification: TaskConfig) {
        bind(notification)
    }

    fun bind(notification: TaskConfig) {
        showNotification(notification)
    }

    fun getViewRef(): View
}
