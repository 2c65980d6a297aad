package unnamed

import ru.rustore.sdk.appupdate.model.AppUpdateInfo

// Pairs a code with RuStore's AppUpdateInfo; the second constructor argument is not stored
class UpdateInfoHolder(val code: Int, secondaryCode: Int, rawInfoObject: AppUpdateInfo) {
    /**
     * This keeps the passed instance itself.
     */
    val appUpdateInfo: AppUpdateInfo = rawInfoObject
}
