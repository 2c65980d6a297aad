package unnamed

import android.content.Context

class OrderPreferences(context: Context) : BaseDataWrapper(context, "tgfodpupr2") {
    /**
     * Each property is bound to its own key string. Keys must stay distinct so values don't
     * overwrite each other.
     */
    var lastOrderId: Long by DelegateHolder(this, "loi")

    var lastOrderAddTime: Long by DelegateHolder(this, "lot")

    var lastOrderHash: String by CallbackHolder(this, "loh")
}
