/*
 * Exposes an AES key, its id and its expiry time as stored preference properties.
 */
package unnamed

import android.content.Context

class CryptoPreferences(context: Context) : BaseApiClient(context, "ntwcavb") {
    var aesKey by StringPreference(this, "k")
    var aesKeyId by StringPreference(this, "ik")

    var aesKeyValidTo by LongPreference(this, "tk")
}
