/*
 * Handles unanswered requests. Only an ErrorResponse counts: it marks the restored server state as
 * failed, adds one to its attempts and raises the shared retry count.
 */
package unnamed

object AddressResponseListener : ResponseHandler {

    override fun onResponse(response: NetworkResponse) {}

    override fun onNoResponse(response: NetworkResponse, error: String?) {
        if (response !is ErrorResponse) return

        val restored = ServerSettings.restoredState
        if (restored != null) {
            restored.failed = true
            restored.attempts++
            ServerSettings.log("notifyCurrentAddressNotRespond ${ServerSettings.restoredState}")
        }
        // Raised even when no state was restored.
        ServerSettings.retryCount++
    }
}
