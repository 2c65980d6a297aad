/*
 * Handles a bottom-to-top swipe by passing secondary, as a TaskConfig, to onStart of the listener
 * on primary, which is read as an AppNotificationView. Every other direction is ignored.
 */
package unnamed

class DelegatingHandler {
    var primary: Any? = null
    var secondary: Any? = null

    constructor() {
    }
    constructor(primary: Any?, secondary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    fun onSwipe(swipeDirection: SwipeDirection) {
        when (swipeDirection) {
            SwipeDirection.BOTTOM_TO_TOP -> {
                // Throws ClassCastException when primary is not an AppNotificationView, and also
                // when it is null.
                val listener = (primary as AppNotificationView).listener
                if (listener != null) {
                    val info = secondary as TaskConfig
                    listener.onStart(info)
                }
            }
            else -> {
            }
        }
    }
}
