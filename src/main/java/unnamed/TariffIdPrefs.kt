/*
 * Exposes lastTariffId through MultiModeHolder with key kdti and -1.
 */
package unnamed

import android.content.Context

class TariffIdPrefs(context: Context) : BaseApiClient(context, "tgftpds2") {
    var lastTariffId: Int by MultiModeHolder(this, "kdti", -1)
}
