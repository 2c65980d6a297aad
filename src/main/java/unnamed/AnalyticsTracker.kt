package unnamed

import android.content.Context

/** The preference file in which order history keeps its per-order counts ("ort"). */
class AnalyticsTracker(context: Context, fileName: String) : BaseDataWrapper(context, fileName) {
    val sharedPreferences: Any?
        get() = delegate

    /** Records [value] for [orderId] as the first "id:value" entry of "ort", replacing an older one. */
    fun saveTimestamp(value: Int, orderId: Long) {
        val prefs = delegate as android.content.SharedPreferences
        val kept = prefs.getString("ort", null)?.split(";")
            ?.filter { it.isNotEmpty() && it.substringBefore(':') != orderId.toString() }.orEmpty()
        prefs.edit().putString("ort", (listOf("$orderId:$value") + kept).joinToString(";")).apply()
    }
}
