package unnamed

import ru.rustore.sdk.appupdate.model.AppUpdateInfo

/* Continuation of the launcher's suspending install call: stores the result and resumes the call. */
internal class AppUpdateContinuation(private val outer: FlexibleUpdateLauncher) {
  var result: Any? = null

  suspend fun doResume(result: Any?): Any? {
    this.result = result
    // Resumes the launcher call with null info; the outcome is kept in result.
    return outer.launchInstallWithInfo(null as AppUpdateInfo?)
  }
}
