/*
 * Keeps an order consultation id and the time it was saved, both stored through BaseApiClient. The
 * id is handed out only while it is no older than Timeouts.ORDER_CONSULTATION_ID_LIFETIME. Every
 * read and write names its property through PROPERTIES.
 */
package unnamed

import android.content.Context
import kotlin.reflect.KProperty
import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderConsultationPrefs(context: Context) : BaseApiClient(context, "tgfan2p90") {
    val orderConsultationIdPref = StringPreference(this, "ocid")
    val orderConsultationIdAddTimePref = LongPreference(this, "ocidtm")

    /**
     * Returns null for a missing or empty id. An expired id is wiped together with its save time.
     * A save time later than now gives a negative age, so the id still counts as valid.
     */
    fun getValidOrderConsultationId(): String? {
        val orderConsultationId = orderConsultationIdPref.readString(PROPERTIES[0])
        return if (orderConsultationId != null && orderConsultationId.isNotEmpty()) {
            val timeSinceSave = System.currentTimeMillis() - orderConsultationIdAddTimePref.readPreference(PROPERTIES[1])
            if (timeSinceSave > Timeouts.ORDER_CONSULTATION_ID_LIFETIME) {
                orderConsultationIdPref.writeString(PROPERTIES[0], null)
                orderConsultationIdAddTimePref.writePreference(PROPERTIES[1], 0L)
                null
            } else orderConsultationId
        } else null
    }

    /** Drops the consultation id and its save time, as an expired id is dropped. */
    fun clear() {
        orderConsultationIdPref.writeString(PROPERTIES[0], null)
        orderConsultationIdAddTimePref.writePreference(PROPERTIES[1], 0L)
    }

    companion object {
        /**
         * Index 0 must go with the id preference and index 1 with the time preference, matching
         * the property names declared here.
         */
        @JvmField
        val PROPERTIES: Array<KProperty<*>> = arrayOf(
            MutablePropertyReference1Impl(OrderConsultationPrefs::class.java, "orderConsultationId", "getOrderConsultationId()Ljava/lang/String;", 0),
            MutablePropertyReference1Impl(OrderConsultationPrefs::class.java, "orderConsultationIdAddTime", "getOrderConsultationIdAddTime()J", 0)
        )
    }
}
