package unnamed

import android.content.Context
import android.view.accessibility.AccessibilityManager

/** Spoken announcements for a screen; MainActivity sends them through accessibilityManager. */
class AccessibilityAnnouncer(val context: Context) {
    val accessibilityManager: AccessibilityManager? =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

    /** True while an accessibility service such as a screen reader is on. */
    fun isEnabled(): Boolean = accessibilityManager?.isEnabled == true

    /** True while a screen reader explores by touch, so spoken descriptions are worth building. */
    fun isAccessibilityEnabled(): Boolean = isEnabled() && accessibilityManager?.isTouchExplorationEnabled == true

    /** Spoken order times: the clock time, and the day with the time for other days. */
    val timeFormat = DateFormatter("HH:mm")
    val dateFormat = DateFormatter("d MMMM, HH:mm")
}
