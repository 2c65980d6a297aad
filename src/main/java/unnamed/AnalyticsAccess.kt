/*
 * Returns the default FirebaseApp instance; Firebase must be initialized first or getInstance
 * throws.
 */
package unnamed

import com.google.firebase.FirebaseApp

object AnalyticsAccess {

    /**
     * Exposes FirebaseApp.getInstance through this object.
     */
    fun getAnalytics(): FirebaseApp {
        val analytics = FirebaseApp.getInstance()
        return analytics
    }
}
