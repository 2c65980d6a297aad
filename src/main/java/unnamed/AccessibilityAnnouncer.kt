package unnamed

import android.content.Context
import android.view.accessibility.AccessibilityManager

/** Spoken announcements for a screen; MainActivity sends them through accessibilityManager. */
class AccessibilityAnnouncer(val context: Context) {
    val accessibilityManager: AccessibilityManager? =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

    /** True while an accessibility service such as a screen reader is on. */
    fun isEnabled(): Boolean = accessibilityManager?.isEnabled == true
}
