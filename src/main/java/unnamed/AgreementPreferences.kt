/*
 * Stores three agreement flags in the private "client_agr2" preferences through BooleanPref
 * delegates, each defaulting to false.
 */
package unnamed

import android.content.Context

class AgreementPreferences(context: Context) :
    BaseDataWrapper(context.getSharedPreferences("client_agr2", Context.MODE_PRIVATE)) {
    internal var deliveryAgreementAccepted: Boolean by BooleanPref(this, agreementsKey, false)

    internal var auctionAgreementAccepted: Boolean by BooleanPref(this, auctionKey, false)

    internal var agreementsInited: Boolean by BooleanPref(this, initedKey, false)

    companion object {
        // Renaming any key leaves values saved under the old key unread.
        const val initedKey = "ai"
        const val agreementsKey = "a0"
        const val auctionKey = "a1"
    }
}
