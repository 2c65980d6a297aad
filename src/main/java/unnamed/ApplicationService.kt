package unnamed

/**
 * The application's own listener on the network client (GfApplication registers it): every reply
 * goes to the app log with its kind, so the log files show what the server answered.
 */
class ApplicationService : ResponseHandler {
    override fun onResponse(response: NetworkResponse) {
        AppLogger.log("HttpClient", "response ${response.javaClass.simpleName}", true)
    }

    override fun onNoResponse(response: NetworkResponse, error: String?) {
        AppLogger.log("HttpClient", "$error: ${response.javaClass.simpleName}", true)
    }
}
