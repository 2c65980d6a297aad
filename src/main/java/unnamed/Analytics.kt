package unnamed

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/** Firebase Analytics for the whole process; GfApplication.onCreate sets it up. */
object Analytics {
    /** Null until init, or when Firebase is not available in this process. */
    @JvmStatic
    var firebaseAnalytics: FirebaseAnalytics? = null

    @JvmStatic
    fun init(context: Context) {
        firebaseAnalytics = try {
            FirebaseAnalytics.getInstance(context)
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun logEvent(event: AnalyticsEvent) {
        firebaseAnalytics?.logEvent(event.eventName, null)
    }
}
