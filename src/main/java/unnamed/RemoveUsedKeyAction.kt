/*
 * Calls addDriverType1 with the license, and only when the result is ok removes that license from
 * the stored blocked set. A null result is turned into an ERROR result.
 */
package unnamed

class RemoveUsedKeyAction(
    private val repository: ScopedRepository,
    private val driverLicense: String
) {
    suspend operator fun invoke(): OperationResult {
        val result = repository.repository.addDriverType1(driverLicense)
        if (result?.isOk() == true) {
            val prefs = repository.prefs
            val currentBlocked = prefs.blockedDrivers
            prefs.blockedDrivers = currentBlocked?.minus(driverLicense)
        }
        return result ?: OperationResult(ResultStatus.ERROR, null)
    }
}
