package unnamed

import android.content.Context

/** Analytics events the about screen sends through [Analytics]. */
object AnalyticsWrapper {
    /** The tap on the licences link of the about screen. */
    fun Context.trackOpenLicence() {
        if (Analytics.firebaseAnalytics == null) Analytics.init(this)
        Analytics.firebaseAnalytics?.logEvent("open_licence", null)
    }
}
