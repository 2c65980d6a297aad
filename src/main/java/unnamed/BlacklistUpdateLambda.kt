package unnamed

class BlacklistUpdateLambda(val owner: ScopedRepository, val driverId: String) {

    suspend operator fun invoke(): OperationResult {
        val result: OperationResult = owner.repository.addToBlacklist(driverId)
        // A driver that is already blacklisted on the server is still stored locally.
        if (!result.isOk) {
            if (result.error?.code != ErrorCode.ALREADY_IN_BLACKLIST) {
                return result
            }
        }

        val prefs = owner.prefs
        val blockedDrivers = prefs.blockedDrivers
        // A null stored set starts a new one-element set. Adding an id already present leaves the
        // set unchanged.
        prefs.blockedDrivers = blockedDrivers?.plus(driverId) ?: setOf(driverId)
        return result
    }
}
