// Stand-in for the app store SDK's update info (ru.rustore.sdk.appupdate.model.AppUpdateInfo): holds what the store reported.
package ru.rustore.sdk.appupdate.model

class AppUpdateInfo(
    val applicationId: Long,
    val appName: String,
    val iconUrl: String,
    val fileSize: Long,
    val packageName: String,
    val availableVersionCode: Long,
    val installStatus: Int,
    val updateAvailability: Int,
    val updatePriority: Int,
    val updatedAt: String,
) {
    /** Set once an update flow has been started with this info; a used info is not started again. */
    var isUsed: Boolean = false
        private set

    fun markIsUsed() {
        isUsed = true
    }

    /** Builds an info from the fields that the store's reply carries. */
    class Factory(private val converter: Any?) {
        fun create(
            applicationId: Long,
            appName: String,
            iconUrl: String,
            fileSize: Long,
            packageName: String,
            availableVersionCode: Long,
            installStatus: Int,
            updateAvailability: Int,
            updatePriority: Int,
            updatedAt: String,
        ): AppUpdateInfo = AppUpdateInfo(
            applicationId, appName, iconUrl, fileSize, packageName,
            availableVersionCode, installStatus, updateAvailability, updatePriority, updatedAt,
        )
    }
}
