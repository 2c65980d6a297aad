package unnamed

import android.content.Context

class CryptoPreferences(context: Context) : BaseApiClient(context, "ntwcavb") {
    /**
     * These key names are persisted, so renaming one orphans the values already stored under it.
     */
    private var aesKey by StringPreference(this, "k")
    private var aesKeyId by StringPreference(this, "ik")

    private var aesKeyValidToTimestamp by BlockDriverConfirmFragment(this, "tk")
}
