package unnamed

import android.content.Context

/** The preference file in which order history keeps its per-order counts ("ort"). */
class AnalyticsTracker(context: Context, fileName: String) : BaseDataWrapper(context, fileName) {
    val sharedPreferences: Any?
        get() = delegate
}
