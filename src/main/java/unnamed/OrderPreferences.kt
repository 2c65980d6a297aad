/*
 * Stores the last order's id, timestamp and JSON info in its own preferences file.
 */
package unnamed

import android.content.Context

class OrderPreferences(context: Context) : BaseDataWrapper(context, "tgfodpupr2") {
    /**
     * Each property reads and writes its own key.
     */
    var lastOrderId: Long by LongPreference(this, "loi")

    var addedTimeStamp: Long by LongPreference(this, "lot")

    var jsonLastOrderInfo: String? by StringPreference(this, "loh")
}
