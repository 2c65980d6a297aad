package unnamed

import android.content.res.Configuration
import android.content.res.Resources

/** The device's screen class, read from the system configuration (no context needed). */
object ScreenInfo {
    /** True on large and extra-large screens (tablets). */
    @JvmStatic
    fun isLargeScreen(): Boolean =
        (Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
}
