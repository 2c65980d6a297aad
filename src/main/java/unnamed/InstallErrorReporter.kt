/*
 * Reports an update install status. When the status is 6, it logs an app_update event that names
 * the error code. In every case it then emits the status to the controller's installStatus.
 */
package unnamed

public class InstallErrorReporter(private val updateInfo: FlowCollector2, private val reporter: AppUpdateController) {

    public suspend fun report() {
        val status = updateInfo.status

        // Only status 6 is logged. The label is built from errorCode, and a code with no mapping
        // falls to the else branch, so 3 gives install_error_code_unknown_3.
        if (status == 6) {
            val errorMessage = "install_error_code_" +
                when (updateInfo.errorCode) {
                    1 -> "no_error"
                    10 -> "no_error_partially_allowed"
                    0 -> "error_unknown"
                    2 -> "error_api_not_available"
                    8 -> "error_invalid_request"
                    6 -> "error_install_unavailable"
                    5 -> "error_install_not_allowed"
                    4 -> "error_download_not_present"
                    7 -> "error_internal_error"
                    else -> "unknown_"+updateInfo.errorCode
                }

            reporter.logger.logEvent(
                "app_update",
                errorMessage
            )
        }

        reporter.installStatus.emit(status)
    }
}
