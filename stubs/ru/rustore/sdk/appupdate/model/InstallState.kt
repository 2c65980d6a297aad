// Stand-in for the app store SDK's install state (ru.rustore.sdk.appupdate.model.InstallState), read from the store's broadcast extras.
package ru.rustore.sdk.appupdate.model

import android.os.Bundle

class InstallState(
    val installStatus: Int,
    val installErrorCode: Int,
    val bytesDownloaded: Long,
    val totalBytesToDownload: Long,
) {
    companion object {
        /** Null when the extras carry no install status. */
        @JvmStatic
        fun of(extras: Bundle): InstallState? {
            if (!extras.containsKey("INSTALL_STATUS")) return null
            return InstallState(
                extras.getInt("INSTALL_STATUS", 0),
                extras.getInt("INSTALL_ERROR_CODE", 0),
                extras.getLong("BYTES_DOWNLOADED", 0L),
                extras.getLong("TOTAL_BYTES_TO_DOWNLOAD", 0L),
            )
        }
    }
}
